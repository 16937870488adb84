/*
 * Drives the main screen in one pass, with the music service bound beforehand. It checks that both
 * tab fragments have views, that the settings control starts SettingPage, and that back goes
 * through the exit screen, whose result decides whether the activity finishes. The order matters:
 * the looper must be idled before the fragments are inspected, and the exit request must be
 * recorded before results are fed back to it.
 */
package tools.techno.bassbooster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import tools.techno.bassbooster.HostShadows;
import tools.techno.bassbooster.R;
import tools.techno.bassbooster.adsplashexit.activity.ExitActivity;
import tools.techno.bassbooster.fragment.EqualiserFragment;
import tools.techno.bassbooster.fragment.VirtualizerFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsBothTabsOpensSettingsAndExitsThroughTheExitScreen() {
        // Arranged before the activity is built, so the service is in place when setup runs.
        HostShadows.bindMusicService();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Idling the main looper runs posted work such as fragment transactions, so the fragment
        // views exist before they are checked.
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        boolean player = false, equaliser = false;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A flag turns true only for a fragment of that type that already has a view, and the
            // |= keeps a true found on an earlier pass.
            player |= fragment instanceof VirtualizerFragment && fragment.getView() != null;
            equaliser |= fragment instanceof EqualiserFragment && fragment.getView() != null;
        }
        assertTrue(player && equaliser);

        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.setting).performClick();
        assertEquals(SettingPage.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        activity.onBackPressed();
        ShadowActivity.IntentForResult exit = shadow.getNextStartedActivityForResult();
        assertEquals(ExitActivity.class.getName(), exit.intent.getComponent().getClassName());
        // Both results are delivered against the same exit intent, cancel first: a cancelled
        // result must leave the activity running, and only the later RESULT_OK makes it finish.
        shadow.receiveResult(exit.intent, Activity.RESULT_CANCELED, new Intent());
        assertTrue(!activity.isFinishing());
        shadow.receiveResult(exit.intent, Activity.RESULT_OK, new Intent());
        assertTrue(activity.isFinishing());
    }
}
