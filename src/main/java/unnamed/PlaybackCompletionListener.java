/*
 * When the editor's media player finishes, asks the activity to stop playback. The editor's
 * playback state is then updated through its own stopPlayback rather than left to the player.
 */
package unnamed;

import android.media.MediaPlayer;

import com.dalravik.music.mp3.app.activities.RingtoneEditActivity;

/**
 * Stops the editor's whole-file playback when it reaches the end.
 */
public class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final RingtoneEditActivity activity;

    public PlaybackCompletionListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        RingtoneEditActivity.stopPlayback(activity);
    }
}
