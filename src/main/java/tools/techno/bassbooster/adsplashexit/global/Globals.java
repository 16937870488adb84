package tools.techno.bassbooster.adsplashexit.global;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import tools.techno.bassbooster.adsplashexit.model.AppList;

/**
 * State shared by the exit screen: the links and app list of the last "more apps" answer.
 */
public class Globals {

    public static String accountLink = "";
    public static String privacyPolicy = "";
    public static ArrayList<AppList> exitAppList = new ArrayList<>();
    // Setting: the URL of the app list. By default the stand-in server (stubs/MoreAppsServer) on
    // this machine.
    public static String exitstr = "http://127.0.0.1:8765/apps";

    public static boolean CheckNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** A value of the app's default preferences, "" when it is not set. */
    public static String getPrefString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }
}
