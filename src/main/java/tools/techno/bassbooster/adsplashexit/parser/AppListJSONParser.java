/*
 * Downloads the list as text on a new thread, then posts parsing and the reply to the main thread.
 * For the exit screen, the raw body is stored in preferences before any parsing. On the main
 * thread, a body with status true updates Globals' links when the body gives them, and then builds
 * the list. The listener is called once per SelectAllApps call, on the main thread, whether the
 * fetch succeeds or fails.
 */
package tools.techno.bassbooster.adsplashexit.parser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tools.techno.bassbooster.adsplashexit.global.Globals;
import tools.techno.bassbooster.adsplashexit.model.AppList;

/**
 * Fetches the "more apps" list: {"status": true, "ac_link": "...", "privacy_link": "...",
 * "data": [{"name": "...", "link": "..."}, ...]}.
 */
public class AppListJSONParser {

    public interface AppListListener {
        void OnAppListReceived(ArrayList<AppList> list, boolean isSuccess);
    }

    /**
     * Fetches the list off the main thread and answers the listener on the main thread, with an
     * empty list and isSuccess false when the fetch or the parse fails. The exit screen's answer
     * is kept in preference "exit_json" for its offline visits.
     */
    public <T extends Context & AppListListener> void SelectAllApps(final T activity, final String url, final boolean isExit) {
        // The handler is bound to the main looper, so the reply reaches the UI thread whichever
        // thread calls this method.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String response = fetch(url);
                // The body is stored before it is parsed, so a body that later fails to parse, or
                // has status false, still replaces the stored copy.
                if (response != null && isExit) {
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("exit_json", response).apply();
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<AppList> list = new ArrayList<>();
                        boolean isSuccess = false;
                        // A null body skips parsing, so the listener gets an empty list with
                        // false.
                        if (response != null) {
                            try {
                                JSONObject resObj = new JSONObject(response);
                                // A missing "status" throws a JSONException and ends as a failure.
                                // A status of false gives an empty list, and the links are left
                                // unchanged.
                                if (resObj.getBoolean("status")) {
                                    // optString gives "" for a missing key, so a missing or empty
                                    // link keeps the value already in Globals.
                                    if (!TextUtils.isEmpty(resObj.optString("ac_link"))) {
                                        Globals.accountLink = resObj.optString("ac_link");
                                    }
                                    if (!TextUtils.isEmpty(resObj.optString("privacy_link"))) {
                                        Globals.privacyPolicy = resObj.optString("privacy_link");
                                    }
                                    // If any entry lacks a name or link, this throws, so the list
                                    // stays empty and isSuccess stays false. The links set just
                                    // above have already been changed at that point.
                                    list = SetAppListPropertiesFromJSONArray(resObj.getJSONArray("data"));
                                    isSuccess = true;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        activity.OnAppListReceived(list, isSuccess);
                    }
                });
            }
        }).start();
    }

    /** Each entry needs a name and a link, or the whole array is refused. */
    public ArrayList<AppList> SetAppListPropertiesFromJSONArray(JSONArray array) throws JSONException {
        ArrayList<AppList> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject app = array.getJSONObject(i);
            list.add(new AppList(app.getString("name"), app.getString("link")));
        }
        return list;
    }

    /** The body of a successful GET, or null. */
    private static String fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The connect and read limits are 10 s each. The read limit applies to each read, so a
            // slow body can take longer in total.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Only 200 counts: any other code, including other 2xx codes such as 204, returns
            // null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // The body is copied in 4096-byte chunks until read returns -1 at the end of the
            // stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The bytes are decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // The finally block disconnects on every path, including the early return for a
            // non-200 code.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
