/*
 * Selects edit mode 1 in the ringtone editor. It then refreshes the mode buttons' backgrounds and
 * the size preview so both reflect the new mode.
 */
package unnamed;

import android.view.View;

import com.dalravik.music.mp3.app.activities.RingtoneEditActivity;

/**
 * Picks editMode 1: the save removes the selection.
 */
public class MiddleClickListener implements View.OnClickListener {
    public final RingtoneEditActivity activity;

    public MiddleClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RingtoneEditActivity.setEditMode(activity, 1);
        RingtoneEditActivity.updateModeBackgrounds(activity);
        RingtoneEditActivity.updateSizePreview(activity);
    }
}
