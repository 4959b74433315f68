/*
 * Steps the ringtone start time back by 0.01 seconds, never going below zero, and moves the start
 * marker and size preview to match.
 */
package unnamed;

import android.view.View;

import com.dalravik.music.mp3.app.activities.RingtoneEditActivity;

public class StartTimeBackClickListener implements View.OnClickListener {

    public final RingtoneEditActivity activity;

    public StartTimeBackClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // Text that doesn't parse falls into the catch, which restores the field from the
            // activity's state.
            double startTime = Double.parseDouble(RingtoneEditActivity.getStartText(activity).getText().toString());
            startTime -= 0.01;

            // For example, 0.005 minus 0.01 is -0.005, which is clamped to 0.00.
            if (startTime < 0.0)
                startTime = 0.0;

            RingtoneEditActivity.setStartPos(activity, RingtoneEditActivity.getWaveform(activity).secondsToPixels(startTime));
            // Commas that some locales produce are turned into dots so the next parse succeeds.
            String startTimeString = String.format("%.2f", startTime).replace(",", ".");
            RingtoneEditActivity.getStartText(activity).setText(startTimeString);
            RingtoneEditActivity.updateSizePreview(activity);
            RingtoneEditActivity.updateLayout(activity);
        } catch (Exception ignored) {
            RingtoneEditActivity.updateStartText(activity);
        }
    }
}
