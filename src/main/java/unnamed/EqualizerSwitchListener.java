/*
 * Turns the shared equalizer effects on or off when the toolbar switch flips. It records the new
 * state on the activity and enables or disables every control under the equalizer layout to match.
 */
package unnamed;

import android.widget.CompoundButton;

import com.dalravik.music.mp3.app.R;
import com.dalravik.music.mp3.app.activities.EqualizerActivity;

/**
 * The toolbar switch: turns the effects on or off, and the controls with them.
 */
public class EqualizerSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final EqualizerActivity activity;

    public EqualizerSwitchListener(EqualizerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        EqualizerHelper.setEnabled(isChecked);
        activity.equalizerEnabled = isChecked;
        // The activity and the layout root are both passed, so the whole view tree under the
        // equalizer layout follows isChecked.
        EqualizerActivity.setViewTreeEnabled(activity, activity.findViewById(R.id.layout_equalizer), isChecked);
    }
}
