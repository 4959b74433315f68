package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.dalravik.music.mp3.app.activities.RingtoneEditActivity;

/**
 * Moves a marker to the time typed into its field. Only a change to the focused field counts, so
 * texts the editor writes into the other field move nothing.
 */
public class TimeTextWatcher implements TextWatcher {
    public final RingtoneEditActivity activity;

    public TimeTextWatcher(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        try {
            double seconds = Double.parseDouble(s.toString());
            int pos = activity.clampOffset(RingtoneEditActivity.getWaveform(activity).secondsToPixels(seconds));
            TextView startText = RingtoneEditActivity.getStartText(activity);
            TextView endText = RingtoneEditActivity.getEndText(activity);
            if (startText.hasFocus() && s == startText.getEditableText()) {
                RingtoneEditActivity.setStartPos(activity, pos);
            } else if (endText.hasFocus() && s == endText.getEditableText()) {
                RingtoneEditActivity.setEndPos(activity, pos);
            } else {
                return;
            }
            RingtoneEditActivity.updateSizePreview(activity);
            RingtoneEditActivity.updateLayout(activity);
        } catch (NumberFormatException ignored) {
            // A half-typed time moves nothing.
        }
    }
}
