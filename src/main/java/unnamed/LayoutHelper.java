package unnamed;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;

/**
 * Applies the background that the user chose in the background chooser.
 */
public class LayoutHelper {

    /**
     * The chosen drawable is stored by its resource name, which stays valid across builds.
     */
    public static final String PREF_BACKGROUND = "pref_background";

    public static void setBackground(Context context, int resId) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(PREF_BACKGROUND, context.getResources().getResourceEntryName(resId)).apply();
    }

    /**
     * Leaves the view as it is when no background was chosen.
     */
    public static void applyBackground(Activity activity, View view) {
        String name = PreferenceManager.getDefaultSharedPreferences(activity).getString(PREF_BACKGROUND, null);
        int resId = name == null ? 0 : activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
        if (resId != 0 && view != null) {
            view.setBackgroundResource(resId);
        }
    }
}
