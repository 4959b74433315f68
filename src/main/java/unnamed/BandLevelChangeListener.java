package unnamed;

import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalravik.music.mp3.app.activities.EqualizerActivity;

/**
 * A band slider: its progress is the level above the lowest of the range, in millibels; its tag
 * is the band. A move by the user sets the level and selects the custom preset entry (the last).
 */
public class BandLevelChangeListener implements SeekBar.OnSeekBarChangeListener {
    public final EqualizerActivity activity;
    public final short[] range;
    public final TextView label;

    public BandLevelChangeListener(EqualizerActivity activity, short[] range, TextView label) {
        this.activity = activity;
        this.range = range;
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        short level = (short) (progress + range[0]);
        label.setText((level > 0 ? "+" : "") + level / 100 + "dB");
        if (fromUser) {
            EqualizerHelper.setBandLevel((Short) seekBar.getTag(), level);
            Spinner spinner = EqualizerActivity.getPresetSpinner(activity);
            spinner.setSelection(spinner.getCount() - 1);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
