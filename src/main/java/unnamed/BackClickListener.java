/*
 * A click on any view it is set on ends the editor passed in at construction, through the
 * activity's static closeActivity helper.
 */
package unnamed;

import android.view.View;

import com.dalravik.music.mp3.app.activities.RingtoneEditActivity;

/**
 * Closes the editor.
 */
public class BackClickListener implements View.OnClickListener {
    public final RingtoneEditActivity activity;

    public BackClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RingtoneEditActivity.closeActivity(activity);
    }
}
