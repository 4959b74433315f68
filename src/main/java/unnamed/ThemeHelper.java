package unnamed;

import android.content.Context;
import android.content.res.Configuration;

public class ThemeHelper {

    /**
     * The dark variant of a theme follows the system's night mode.
     */
    public static boolean isDarkTheme(Context context) {
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return night == Configuration.UI_MODE_NIGHT_YES;
    }
}
