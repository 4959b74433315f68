/*
 * Keeps the rating state in a private preferences file under two keys: a "rated" flag and a show
 * "count", defaulting to false and 0.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the user has rated the app and how often the rating dialog has been shown.
 */
public class RatePrefs {
    public static final String PREFS = "rate_prefs";

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean hasRated(Context context) {
        return prefs(context).getBoolean("rated", false);
    }

    public static int getCount(Context context) {
        return prefs(context).getInt("count", 0);
    }

    public static void setRated(Context context) {
        prefs(context).edit().putBoolean("rated", true).apply();
    }

    public static void addCount(Context context) {
        // Reads the stored count and writes it back plus one; on a fresh file it reads 0 and
        // stores 1.
        prefs(context).edit().putInt("count", getCount(context) + 1).apply();
    }
}
