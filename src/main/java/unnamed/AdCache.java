package unnamed;

import com.google.android.gms.ads.AdView;

/**
 * Holds the one banner that the screens share.
 */
public class AdCache {
    public static AdView banner;
}
