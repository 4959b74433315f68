/*
 * Steps the ringtone end time back by 0.01 seconds and moves the end marker to match. A step that
 * would put the end before the start does nothing.
 */
package unnamed;

import android.view.View;

import com.dalravik.music.mp3.app.activities.RingtoneEditActivity;

public class EndTimeBackClickListener implements View.OnClickListener {

    public final RingtoneEditActivity activity;

    public EndTimeBackClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // If the text doesn't parse, the catch below restores the field from the activity's
            // state.
            double endTime = Double.parseDouble(RingtoneEditActivity.getEndText(activity).getText().toString());
            endTime -= 0.01;

            if (endTime < 0.0)
                endTime = 0.0;

            // For example, with start 3.00 and end 3.00 the new end is 2.99. That is below the
            // start, so the method returns and nothing changes.
            if (endTime < Double.parseDouble(RingtoneEditActivity.getStartText(activity).getText().toString().trim())) {
                return;
            }
            RingtoneEditActivity.setEndPos(activity, RingtoneEditActivity.getWaveform(activity).secondsToPixels(endTime));
            // A locale may format with a comma, which Double.parseDouble can't read back on the
            // next click, so commas are swapped for dots.
            String endTimeString = String.format("%.2f", endTime).replace(",", ".");
            RingtoneEditActivity.getEndText(activity).setText(endTimeString);
            RingtoneEditActivity.updateSizePreview(activity);
            RingtoneEditActivity.updateLayout(activity);
        } catch (Exception ignored) {
            RingtoneEditActivity.updateEndText(activity);
        }
    }
}
