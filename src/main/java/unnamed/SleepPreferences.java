package unnamed;

import android.content.SharedPreferences;

/**
 * The sleep timer's end, stored as a wall-clock time in milliseconds.
 */
public class SleepPreferences {
    public static final String KEY_SLEEP_END = "sleep_end_time";

    /**
     * @return the time left in milliseconds, 0 when no timer runs
     */
    public static long getSleepTime(SharedPreferences preferences) {
        long left = preferences.getLong(KEY_SLEEP_END, 0) - System.currentTimeMillis();
        return left > 0 ? left : 0;
    }

    /**
     * Sets the timer to end in millis from now; 0 turns it off.
     */
    public static void setSleepTime(SharedPreferences preferences, long millis) {
        if (millis > 0) {
            preferences.edit().putLong(KEY_SLEEP_END, System.currentTimeMillis() + millis).apply();
        } else {
            preferences.edit().remove(KEY_SLEEP_END).apply();
        }
    }
}
