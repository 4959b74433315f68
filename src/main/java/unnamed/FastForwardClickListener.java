/*
 * Skips ahead in the editor. During playback it moves the player five seconds forward; when
 * nothing plays, it focuses the end marker so the view scrolls to it.
 */
package unnamed;

import android.media.MediaPlayer;
import android.view.View;

import com.dalravik.music.mp3.app.activities.RingtoneEditActivity;

/**
 * While playing, seeks 5 s ahead (at most to the source's end); otherwise scrolls to the end marker.
 */
public class FastForwardClickListener implements View.OnClickListener {
    public final RingtoneEditActivity activity;

    public FastForwardClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MediaPlayer player = RingtoneEditActivity.getMediaPlayer(activity);
        if (RingtoneEditActivity.isPlaying(activity) && player != null) {
            // The target is clamped to the duration: at 58,000 ms in a 60,000 ms file, 63,000
            // becomes 60,000.
            player.seekTo(Math.min(player.getDuration(), player.getCurrentPosition() + 5000));
        } else {
            RingtoneEditActivity.getEndMarker(activity).requestFocus();
            activity.markerFocus(RingtoneEditActivity.getEndMarker(activity));
        }
    }
}
