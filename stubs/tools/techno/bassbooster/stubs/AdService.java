/*
 * Stand-in for the ad service (ads are not rebuilt): it takes ad requests and never has an ad to
 * show, so the screens run as they do when no ad is filled.
 */
package tools.techno.bassbooster.stubs;

import android.view.View;

public class AdService {

    public void load() {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public View getAdView() {
        return null;
    }
}
