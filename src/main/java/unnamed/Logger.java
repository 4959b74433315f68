package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Writes problems to the log; there is no crash service, so a report is an error line.
 */
public class Logger {

    public static void log(Context context, String tag, String message, String extra) {
        Log.w(tag, message + " " + extra);
    }

    public static void report(String tag, Context context) {
        Log.e(tag, "reported by " + (context == null ? null : context.getPackageName()));
    }
}
