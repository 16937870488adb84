/*
 * Forwards every broadcast it receives to the ExitActivity given at construction, calling
 * setNetworkdetail without reading the intent. Which broadcasts arrive depends on where the
 * receiver is registered.
 */
package tools.techno.bassbooster.adsplashexit.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tools.techno.bassbooster.adsplashexit.activity.ExitActivity;

/**
 * Refreshes the exit screen's app grid on each connectivity change.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private final ExitActivity activity;

    public NetworkChangeReceiver(ExitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.setNetworkdetail();
    }
}
