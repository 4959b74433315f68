/*
 * Clears preview mode before startPlayback only when nothing is playing. A click during playback
 * therefore leaves the current mode as it is and hands the toggle to startPlayback.
 */
package unnamed;

import android.view.View;

import com.dalravik.music.mp3.app.activities.RingtoneEditActivity;

/**
 * Toggles playback of the whole file (not the preview).
 */
public class PlayClickListener implements View.OnClickListener {
    public final RingtoneEditActivity activity;

    public PlayClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!RingtoneEditActivity.isPlaying(activity)) {
            RingtoneEditActivity.setPreviewMode(activity, false);
        }
        RingtoneEditActivity.startPlayback(activity);
    }
}
