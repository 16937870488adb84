/*
 * Builds a settings screen with a toolbar that has Up navigation. The screen shows the installed
 * version name, a privacy notice with a tappable link, and a check-update label. onCreate wires
 * these views together, and fromHtml turns the notice markup into styled text according to the API
 * level. onClick handles the update label by opening the app's own store page, but only when some
 * installed app can handle that store intent.
 */
package tools.techno.bassbooster.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import tools.techno.bassbooster.R;

public class SettingPage extends AppCompatActivity implements View.OnClickListener {

    TextView txt_update;
    private String myVersionName;
    private TextView tvVersionName;
    private TextView txt_link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


            super.onCreate(savedInstanceState);
            setContentView(R.layout.setting_page);
            Toolbar myToolbar = findViewById(R.id.toolbar);
            setSupportActionBar(myToolbar);

        tvVersionName = findViewById(R.id.versionNo);
        txt_update = findViewById(R.id.check_update);
        txt_update.setOnClickListener(this);

        try {
            // Looks up this package's own versionName; if the lookup fails, the field stays null.
            myVersionName = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // On null, the version view keeps whatever text the layout gives it.
        if (myVersionName != null) {
            tvVersionName.setText(getResources().getString(R.string.version_no)+myVersionName);
        }
           txt_link = findViewById(R.id.hyperlink);
            txt_link.setClickable(true);
            // Without LinkMovementMethod, the anchor inside the Spanned text would render but
            // would not respond to taps.
            txt_link.setMovementMethod(LinkMovementMethod.getInstance());

            // The text is parsed as HTML, so its newlines and indentation collapse into single
            // spaces.
            String text = "Protecting your privacy is important\n" +
                    "        to us so we has developed this Privacy Policy to help you\n" +
                    "        understand how we collect, use and protect the information. \n" +
                    "        We may ask you for permission regarding camera, microphone,\n" +
                    "        accounts, contacts, or phone for seamless use of our application.\n" +
                    "        We never share your personal data to any public domain. You can deny\n" +
                    "        the permission while staring the application. You can use our application\n" +
                    "        completely offline without any issue. We always believe to provide best service for our users.\n" +
                    "Please <a href='https://privacy.example/Privacy-Policy.php'>visit for more information on privacy policy</a> .";

           txt_link.setText(fromHtml(text));
        // The action bar exists here because the toolbar was installed as the support action bar
        // above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle(getResources().getString(R.string.setting));

    }

    @SuppressWarnings("deprecation")
    public Spanned fromHtml(String html) {
        Spanned result;
        // API 24 and up need the flagged overload, where the LEGACY mode keeps the older parsing
        // behaviour; older APIs only have the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(html);
        }
        return result;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.check_update:
                    // The market scheme URI targets this app's own package id.
                    Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));

                    // open the store page only if some app can handle it
                    if (getPackageManager().queryIntentActivities(storeIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                        startActivity(storeIntent);
                    }
                    break;

        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Returns to the parent activity declared for this screen, inside the same task.
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        // Any other menu item gets the default handling.
        return super.onOptionsItemSelected(item);
    }
}
