package unnamed;

import android.media.MediaPlayer;

import com.dalravik.music.mp3.app.activities.RingtoneEditActivity;

/**
 * Stops the playback that playFromPosition started when it reaches the end of its range.
 */
public class SeekCompletionListener implements MediaPlayer.OnCompletionListener {
    public final RingtoneEditActivity activity;

    public SeekCompletionListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        RingtoneEditActivity.stopPlayback(activity);
    }
}
