package unnamed;

import android.media.MediaPlayer;
import android.widget.SeekBar;

import com.dalravik.music.mp3.app.activities.RingtoneEditActivity;

/**
 * Seeks the player when the user drags the preview bar. The bar shows the player's position plus
 * the controller's offset, so the offset is taken off again.
 */
public class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final RingtoneEditActivity activity;

    public SeekBarChangeListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        MediaPlayer player = RingtoneEditActivity.getMediaPlayer(activity);
        if (fromUser && player != null && RingtoneEditActivity.isPlaying(activity)) {
            player.seekTo(Math.max(0, progress - RingtoneEditActivity.getPlaybackController(activity).getOffset()));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
