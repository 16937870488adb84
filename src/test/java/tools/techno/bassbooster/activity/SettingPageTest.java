/*
 * Checks the settings screen: the version text, the privacy text and the URL span it carries, Up
 * with MainActivity as the declared parent, and the update control. The update test clicks twice.
 * The first click comes with no activity able to view a market URI, so nothing may start. Before
 * the second, a store activity with a VIEW/DEFAULT/market filter is registered, so the click must
 * open that store with the app's own details URI.
 */
package tools.techno.bassbooster.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.app.NavUtils;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import tools.techno.bassbooster.R;

@RunWith(RobolectricTestRunner.class)
public class SettingPageTest {

    @Test
    public void showsVersionAndPrivacyLinkAndReturnsUp() {
        SettingPage page = Robolectric.setupActivity(SettingPage.class);
        assertEquals("Version 1.0", ((TextView) page.findViewById(R.id.versionNo)).getText().toString());

        TextView privacy = page.findViewById(R.id.hyperlink);
        assertTrue(privacy.getText().toString().startsWith("Protecting your privacy"));
        // Spans are collected over the whole text, from 0 to its length, and only the first link
        // is checked.
        URLSpan[] links = ((Spanned) privacy.getText()).getSpans(0, privacy.length(), URLSpan.class);
        assertEquals("https://privacy.example/Privacy-Policy.php", links[0].getURL());

        // Up goes to the declared parent (NavUtils throws without one)
        assertTrue(page.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(MainActivity.class.getName(),
                NavUtils.getParentActivityIntent(page).getComponent().getClassName());
    }

    @Test
    public void checkUpdateOpensTheStoreOnlyWhenOneIsThere() {
        SettingPage page = Robolectric.setupActivity(SettingPage.class);
        page.findViewById(R.id.check_update).performClick();
        // Nothing can resolve a market URI yet, so the click starts no activity and the shadow has
        // no intent recorded.
        assertNull(shadowOf(page).getNextStartedActivity());

        ComponentName store = new ComponentName("store.app", "store.app.Details");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        // The activity is registered before its filter, because the filter is attached to an
        // activity the package manager already knows.
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(store);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(store, filter);
        page.findViewById(R.id.check_update).performClick();
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + page.getPackageName()), opened.getData());
    }
}
