/*
 * Hands the editor it was built with to RingtoneEditActivity's static stopPlayback on each click;
 * the editor reference is the only state it keeps.
 */
package unnamed;

import android.view.View;

import com.dalravik.music.mp3.app.activities.RingtoneEditActivity;

/**
 * Stops playback; the next play starts from the beginning.
 */
public class StopClickListener implements View.OnClickListener {
    public final RingtoneEditActivity activity;

    public StopClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RingtoneEditActivity.stopPlayback(activity);
    }
}
