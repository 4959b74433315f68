/*
 * Applies the spinner position as the equalizer preset, then refreshes the band labels so they
 * show that preset's levels. Clearing the selection changes nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.dalravik.music.mp3.app.activities.EqualizerActivity;

/**
 * The preset spinner: applies the chosen preset, and the band sliders follow.
 */
public class PresetSelectedListener implements AdapterView.OnItemSelectedListener {
    public final EqualizerActivity activity;

    public PresetSelectedListener(EqualizerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position is used directly as the preset number, so the spinner's order must
        // match the helper's presets.
        EqualizerHelper.usePreset(position);
        EqualizerActivity.refreshBandLabels(activity);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
