/*
 * Switches the editor it holds to edit mode 0 on a click, then refreshes the mode buttons and the
 * size preview.
 */
package unnamed;

import android.view.View;

import com.dalravik.music.mp3.app.activities.RingtoneEditActivity;

/**
 * Picks editMode 0: the save keeps only the selection.
 */
public class TrimClickListener implements View.OnClickListener {
    public final RingtoneEditActivity activity;

    public TrimClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The mode is set first because both refreshes below read it.
        RingtoneEditActivity.setEditMode(activity, 0);
        RingtoneEditActivity.updateModeBackgrounds(activity);
        RingtoneEditActivity.updateSizePreview(activity);
    }
}
