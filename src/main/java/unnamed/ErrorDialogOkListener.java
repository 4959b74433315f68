/*
 * Closes the ringtone editor when the user confirms its error dialog, using the static
 * closeActivity with the activity captured at construction.
 */
package unnamed;

import android.content.DialogInterface;

import com.dalravik.music.mp3.app.activities.RingtoneEditActivity;

/**
 * OK of the editor's error dialog (showErrorDialog): closes the editor.
 */
public class ErrorDialogOkListener implements DialogInterface.OnClickListener {
    public final RingtoneEditActivity activity;

    public ErrorDialogOkListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RingtoneEditActivity.closeActivity(activity);
    }
}
