/*
 * Steps back in the editor. During playback the player moves five seconds earlier; otherwise the
 * start marker takes focus so the view scrolls to it.
 */
package unnamed;

import android.media.MediaPlayer;
import android.view.View;

import com.dalravik.music.mp3.app.activities.RingtoneEditActivity;

/**
 * While playing, seeks 5 s back; otherwise scrolls to the start marker.
 */
public class RewindClickListener implements View.OnClickListener {
    public final RingtoneEditActivity activity;

    public RewindClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MediaPlayer player = RingtoneEditActivity.getMediaPlayer(activity);
        if (RingtoneEditActivity.isPlaying(activity) && player != null) {
            // The target is floored at zero: from 3,000 ms, the target of -2,000 becomes 0.
            player.seekTo(Math.max(0, player.getCurrentPosition() - 5000));
        } else {
            RingtoneEditActivity.getStartMarker(activity).requestFocus();
            activity.markerFocus(RingtoneEditActivity.getStartMarker(activity));
        }
    }
}
