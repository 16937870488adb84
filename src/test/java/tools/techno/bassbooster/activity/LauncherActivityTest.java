/*
 * Robolectric tests for Launcher_Activity: the start button leads to a working MainActivity, and
 * the launcher asks for both permissions and then takes one path or the other when they are
 * denied.
 */
package tools.techno.bassbooster.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import tools.techno.bassbooster.HostShadows;
import tools.techno.bassbooster.R;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    /**
     * The order matters, because assertArrayEquals compares the requested permissions element by
     * element.
     */
    private static final String[] BOTH = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    @Test
    public void startOpensTheMainScreen() {
        Launcher_Activity launcher = Robolectric.setupActivity(Launcher_Activity.class);
        launcher.findViewById(R.id.start).performClick();

        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The launcher finishes itself after starting the main screen.
        assertTrue(launcher.isFinishing());

        // The service's binder is registered before setup, so any bindService call made while
        // MainActivity is created gets this service.
        HostShadows.bindMusicService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Two tabs show that MainActivity's onCreate ran to the end.
        assertEquals(2, ((TabLayout) main.findViewById(R.id.tab_layout)).getTabCount());
    }

    @Test
    public void asksForBothPermissionsAndHandlesDenials() {
        Launcher_Activity launcher = Robolectric.setupActivity(Launcher_Activity.class);
        ShadowActivity shadow = shadowOf(launcher);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertArrayEquals(BOTH, request.requestedPermissions);

        // denied for good: no rationale, so the app's settings page opens
        launcher.onRequestPermissionsResult(request.requestCode, BOTH, DENIED);
        // getNextStartedActivity removes the intent it returns, so later checks see only
        // activities started after this one.
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", launcher.getPackageName(), null), settings.getData());
        assertFalse(launcher.isFinishing());

        // denied with a rationale: the screen closes
        PackageManager pm = launcher.getPackageManager();
        // Both permissions need the rationale flag, because the same denial result covers both.
        shadowOf(pm).setShouldShowRequestPermissionRationale(BOTH[0], true);
        shadowOf(pm).setShouldShowRequestPermissionRationale(BOTH[1], true);
        // The same request code is used again, so the second result takes the rationale path on
        // the same request.
        launcher.onRequestPermissionsResult(request.requestCode, BOTH, DENIED);
        assertTrue(launcher.isFinishing());
    }
}
