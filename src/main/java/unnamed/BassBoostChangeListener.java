/*
 * Forwards each progress change of the slider to EqualizerHelper, which first creates the effects
 * if needed.
 */
package unnamed;

import android.widget.SeekBar;

import com.dalravik.music.mp3.app.activities.EqualizerActivity;

/**
 * The bass boost slider: its progress is the strength, 0–1000.
 */
public class BassBoostChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final EqualizerActivity activity;

    public BassBoostChangeListener(EqualizerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This runs for programmatic changes too, since fromUser is not checked. It throws when no
        // playback service runs.
        EqualizerHelper.setBassBoostStrength((short) progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
