/*
 * Opens an alert dialog with the editor's guide title and message, building a new dialog on each
 * click. Its OK button has no listener, so pressing it only dismisses the dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.dalravik.music.mp3.app.R;
import com.dalravik.music.mp3.app.activities.RingtoneEditActivity;

/**
 * Shows a dialog that explains the editor's screen.
 */
public class GuideClickListener implements View.OnClickListener {
    public final RingtoneEditActivity activity;

    public GuideClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.guide_title)
                .setMessage(R.string.guide_message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
