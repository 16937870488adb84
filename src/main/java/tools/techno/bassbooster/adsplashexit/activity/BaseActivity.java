package tools.techno.bassbooster.adsplashexit.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import tools.techno.bassbooster.stubs.AdService;

/**
 * Ad calls of the exit screen. They go to the ad service stand-in, which never fills a request,
 * so no interstitial is shown and the native ad container is hidden.
 */
public class BaseActivity extends AppCompatActivity {

    private AdService interstitial;

    public void initAdmobInterstitial() {
        interstitial = new AdService();
    }

    public void loadAdmobInterstitial() {
        interstitial.load();
    }

    public void showAdmobIntrestitial() {
        // Shows a loaded ad; otherwise asks for one for the next time.
        if (interstitial.isLoaded()) {
            interstitial.show();
        } else {
            loadAdmobInterstitial();
        }
    }

    public void showAdmobAdvanceMedium(LinearLayout container) {
        AdService nativeAd = new AdService();
        nativeAd.load();
        if (nativeAd.isLoaded()) {
            container.removeAllViews();
            container.addView(nativeAd.getAdView());
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
    }
}
