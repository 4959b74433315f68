package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Creates the banner and moves it into the screen that shows it.
 */
public class AdHelper {

    public static AdView createBanner(Activity activity, String id, BannerAdListener listener) {
        AdView banner = new AdView(activity.getApplicationContext());
        banner.setAdUnitId(id);
        banner.setAdListener(listener);
        banner.loadAd(new AdRequest.Builder().build());
        return banner;
    }

    /**
     * A view has one parent, so the banner leaves the screen that showed it before.
     */
    public static void addBannerTo(ViewGroup parent, AdView banner) {
        if (parent == null) {
            return;
        }
        if (banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        parent.addView(banner);
    }
}
