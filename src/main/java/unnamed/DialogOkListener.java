/*
 * The dialog and button arguments are ignored. Each call ends the editor passed in at
 * construction, through its static closeActivity helper.
 */
package unnamed;

import android.content.DialogInterface;

import com.dalravik.music.mp3.app.activities.RingtoneEditActivity;

/**
 * OK of the editor's alerts (showAlert): closes the editor.
 */
public class DialogOkListener implements DialogInterface.OnClickListener {
    public final RingtoneEditActivity activity;

    public DialogOkListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        RingtoneEditActivity.closeActivity(activity);
    }
}
