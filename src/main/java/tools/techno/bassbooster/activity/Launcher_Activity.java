/*
 * Asks for storage-write and audio-record permissions as soon as the screen opens, shows a
 * full-screen launcher layout, and moves on to MainActivity when the start image is tapped. The
 * permission dialog's answer comes back through onRequestPermissionsResult. If either permission
 * is refused there, the screen either closes or sends the user to the app's system settings page.
 * Returning from that page re-runs the permission check, so any permission still missing is
 * requested again.
 */
package tools.techno.bassbooster.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import tools.techno.bassbooster.R;

public class Launcher_Activity extends AppCompatActivity {
    /**
     * The order matters: onRequestPermissionsResult reads index 0 as storage and index 1 as audio.
     */
    private String[] PERMISSIONS_ARRAY = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    /**
     * Request code for the settings screen; onActivityResult rechecks permissions no matter which
     * code comes back.
     */
    private int REQUEST_PERMISSION_SETTING = 1;

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The request dialog is shown asynchronously, so the layout below is still set while it is
        // up.
        check_permission_status();
        setContentView(R.layout.launcher);
        // Full-screen is applied only above API 14.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        ((ImageView) findViewById(R.id.start)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
                // Finishing removes the launcher from the back stack, so Back from MainActivity
                // does not return here.
                finish();
            }
        });
    }

    public boolean isInMultiWindowMode() {
        return super.isInMultiWindowMode();
    }

    /**
     * One request covers both permissions when either one is missing; the request code is 0.
     */
    public void check_permission_status() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS_ARRAY, 0);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results with a length outside 1 to 2 are skipped entirely.
        if (grantResults.length > 0 && grantResults.length <= 2) {
            // Rationale checks only run on API 23 and up.
            if ((grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1]!= PackageManager.PERMISSION_GRANTED) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Check if we should show request permission rationale for any of the permission
                // A granted permission has no rationale, so it counts as one that may be asked again.
                boolean showRationaleExternalStorage = grantResults[0] == PackageManager.PERMISSION_GRANTED || shouldShowRequestPermissionRationale(permissions[0]);
                boolean showRationaleRecordAudio = grantResults[1] == PackageManager.PERMISSION_GRANTED || shouldShowRequestPermissionRationale(permissions[1]);

                // Both permissions may still be asked again, so the screen just closes. For
                // example, storage granted and audio denied with rationale true gives true and
                // true, so it finishes. If audio was denied with rationale false, it goes to
                // settings instead.
                if (showRationaleExternalStorage && showRationaleRecordAudio) {
                    finish();
                } else {
                    // Otherwise open the app's settings screen.
                    Intent settingIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A package URI makes the settings screen open on this app's own details page.
                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                    settingIntent.setData(uri);
                    startActivityForResult(settingIntent, REQUEST_PERMISSION_SETTING);
                }
            }
            Log.e("Launcher","permission accepted " +grantResults[0]);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from settings, any permission still missing is requested again.
        check_permission_status();
    }
}
