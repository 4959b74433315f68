package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.dalravik.music.mp3.app.activities.RingtoneEditActivity;

/**
 * Blinks the play button while playback is paused: each run flips its visibility and runs again
 * after the update delay, until setPlaybackLoop(1) cancels it and shows the button.
 */
public class PlaybackUpdateTask implements Runnable {
    public final RingtoneEditActivity activity;

    public PlaybackUpdateTask(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ImageView playButton = RingtoneEditActivity.getPlayButton(activity);
        playButton.setVisibility(playButton.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        RingtoneEditActivity.getPlaybackHandler(activity).postDelayed(
                RingtoneEditActivity.getPlaybackUpdater(activity), RingtoneEditActivity.getUpdateDelay(activity));
    }
}
