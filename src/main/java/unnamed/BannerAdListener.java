package unnamed;

import android.view.View;

import com.dalravik.music.mp3.app.activities.BaseActivity;
import com.google.android.gms.ads.AdListener;

/**
 * Shows the shared banner once an ad is loaded and hides it when none is.
 */
public class BannerAdListener extends AdListener {
    public final BaseActivity activity;

    public BannerAdListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        AdCache.banner.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        AdCache.banner.setVisibility(View.GONE);
    }
}
