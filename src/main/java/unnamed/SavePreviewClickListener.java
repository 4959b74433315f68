/*
 * Forwards the click to the editor's static showSaveDialog, passing the activity captured at
 * construction; the listener holds no other state.
 */
package unnamed;

import android.view.View;

import com.dalravik.music.mp3.app.activities.RingtoneEditActivity;

/**
 * Opens the save dialog.
 */
public class SavePreviewClickListener implements View.OnClickListener {
    public final RingtoneEditActivity activity;

    public SavePreviewClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RingtoneEditActivity.showSaveDialog(activity);
    }
}
