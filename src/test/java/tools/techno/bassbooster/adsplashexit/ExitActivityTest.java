/*
 * Exercises the exit screen against a local stub server, a faked connectivity state and a JSON
 * string cached in default shared preferences under "exit_json". When online, a background fetch
 * fills the app grid, and a later offline visit expects the same names from the cache. A failed
 * fetch shows no apps and leaves the earlier cache as it was. The helpers run in a fixed order:
 * set the network, optionally cache, open the screen (which delivers a connectivity broadcast),
 * wait for an adapter, then lay out the grid to read its cell names. The static Globals are reset
 * before each test.
 */
package tools.techno.bassbooster.adsplashexit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import tools.techno.bassbooster.R;
import tools.techno.bassbooster.adsplashexit.activity.ExitActivity;
import tools.techno.bassbooster.adsplashexit.global.Globals;
import tools.techno.bassbooster.stubs.MoreAppsServer;

@RunWith(RobolectricTestRunner.class)
public class ExitActivityTest {

    /**
     * A minimal cached answer: status true and a data array holding one app with a name and a
     * market link.
     */
    private static final String CACHED = "{\"status\":true,\"data\":[{\"name\":\"Drum Pad\",\"link\":\"market://details?id=x.drum\"}]}";
    private MoreAppsServer server;

    @Before
    public void resetGlobals() {
        // Globals fields are static and outlive a test, so each is set back here. exitstr defaults
        // to a loopback address, and tests that need a server replace it with the stub's URL.
        Globals.accountLink = "";
        Globals.privacyPolicy = "";
        Globals.exitAppList = new ArrayList<>();
        Globals.exitstr = "http://127.0.0.1:8765/apps";
    }

    @After
    public void stopServer() {
        // server stays null in tests that start no server, so only a started one is stopped.
        if (server != null) {
            server.stop();
        }
    }

    private static void network(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Up installs a connected Wi-Fi network; down sets the active network to null, which the
        // screen treats as offline.
        shadowOf(cm).setActiveNetworkInfo(up ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static void cache(String json) {
        // commit writes synchronously, so the cache is in place before the screen is opened.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("exit_json", json).commit();
    }

    private static void connectivityChange(Activity a) {
        // The screen reacts to connectivity broadcasts, so one is sent and the looper is run to
        // deliver and handle it.
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the exit screen and delivers a connectivity change. */
    private static ExitActivity open() {
        ExitActivity a = Robolectric.buildActivity(ExitActivity.class).setup().get();
        connectivityChange(a);
        return a;
    }

    /** Waits for the background fetch's answer to set an adapter. */
    private static RecyclerView awaitAnswer(Activity a) throws InterruptedException {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rvApplist);
        // Polls up to 200 times at 50 ms, about 10 seconds, idling the main looper each time so
        // that the fetch result posted there can set the adapter; the test fails if none appears.
        for (int i = 0; i < 200 && rv.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(rv.getAdapter());
        return rv;
    }

    /** The names shown in the grid's cells. */
    private static List<String> grid(Activity a) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rvApplist);
        // RecyclerView creates child views only after measure and layout, so the grid is laid out
        // in a fixed 480 by 1600 pixel frame, and the names of the cells placed in it are read in
        // child order.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.txtAppName)).getText().toString());
        }
        return names;
    }

    @Test
    public void onlineFillsGridFromServerAndLaterOfflineVisitFromCache() throws Exception {
        server = MoreAppsServer.start(0);
        Globals.exitstr = server.url();
        // The expected names are read, in file order, from stubs/more_apps.json relative to the
        // working directory.
        JSONArray data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/more_apps.json")),
                StandardCharsets.UTF_8)).getJSONArray("data");
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            expected.add(data.getJSONObject(i).getString("name"));
        }
        network(true);
        ExitActivity a = open();
        RecyclerView rv = awaitAnswer(a);
        assertEquals(expected, grid(a));
        rv.getChildAt(0).performClick();
        // Tapping the first cell starts an intent whose data is that app's link.
        assertEquals(data.getJSONObject(0).getString("link"), shadowOf(a).getNextStartedActivity().getDataString());

        // The second screen opens offline, so its grid can only come from what the first visit
        // cached.
        network(false);
        assertEquals(expected, grid(open()));
    }

    @Test
    public void failedFetchShowsNothingAndKeepsCache() throws Exception {
        // A server started and then stopped leaves a URL with nothing listening, so the fetch
        // fails.
        MoreAppsServer gone = MoreAppsServer.start(0);
        Globals.exitstr = gone.url();
        gone.stop();
        cache(CACHED);
        network(true);
        ExitActivity a = open();
        awaitAnswer(a);
        // The failed fetch still ends with an adapter, but with no cells, and the bottom bar is
        // shown.
        assertEquals(Collections.emptyList(), grid(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.llBottom).getVisibility());

        network(false);
        // The cache written before the failed fetch survives it, so offline the cached "Drum Pad"
        // is shown.
        assertEquals(Arrays.asList("Drum Pad"), grid(open()));
    }

    @Test
    public void offlineSlidesInBottomBarAndShowsCachedApps() {
        network(false);
        cache(CACHED);
        ExitActivity a = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // Pausing the choreographer holds animation frames, so the bottom bar's slide animation is
        // still attached when it is checked.
        ShadowChoreographer.setPaused(true); // frames wait for the clock: the slide stays under way
        connectivityChange(a);
        View bottom = a.findViewById(R.id.llBottom);
        assertEquals(View.VISIBLE, bottom.getVisibility());
        assertNotNull(bottom.getAnimation());
        assertEquals(Arrays.asList("Drum Pad"), grid(a));
    }

    @Test
    public void offlineWithoutUsableCacheShowsNothing() {
        network(false);
        // With nothing cached and no network, no adapter is ever set.
        ExitActivity a = open(); // nothing cached
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.rvApplist);
        assertNull(rv.getAdapter());
        // Each bad cache is tried in turn on the same screen: status false, empty data, no data
        // field, and text that is not JSON. None may set an adapter, and the JSON string serves as
        // the assertion message.
        for (String json : new String[]{CACHED.replace("true", "false"), "{\"status\":true,\"data\":[]}",
                "{\"status\":true}", "not json"}) {
            cache(json);
            connectivityChange(a);
            assertNull(json, rv.getAdapter());
        }
    }

    @Test
    public void noMoreAppsAndBack() {
        ExitActivity a = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // Back shows the bottom bar instead of finishing the screen.
        a.onBackPressed();
        assertEquals(View.VISIBLE, a.findViewById(R.id.llBottom).getVisibility());
        assertFalse(a.isFinishing());

        Globals.accountLink = "market://search?q=pub:Example";
        a.findViewById(R.id.txtMoreApps).performClick();
        assertEquals(Globals.accountLink, shadowOf(a).getNextStartedActivity().getDataString());

        // "No" finishes the screen directly, with no thank-you dialog.
        a.findViewById(R.id.llNo).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void yesShowsThankYouDialogWithRateAndExit() {
        ExitActivity a = Robolectric.buildActivity(ExitActivity.class).setup().get();
        a.findViewById(R.id.llYes).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        String msg = ((TextView) d.findViewById(R.id.exit_msg)).getText().toString();
        assertTrue(msg, msg.contains(a.getString(R.string.app_name)));

        d.findViewById(R.id.send_feedback).performClick();
        assertEquals("market://details?id=tools.techno.bassbooster", shadowOf(a).getNextStartedActivity().getDataString());
        // checkActivities(true) makes starting an unresolvable intent fail, so the second tap
        // takes the no-store path and shows a toast.
        shadowOf(a.getApplication()).checkActivities(true);
        d.findViewById(R.id.send_feedback).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());

        d.findViewById(R.id.exit_dialog).performClick();
        // The dialog's exit sets RESULT_OK, the result that MainActivityTest feeds back to make
        // the main screen finish.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }
}
