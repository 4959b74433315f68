/*
 * Moves the start 0.01 s later by parsing the start field, checking it against the end field, then
 * setting the start position in waveform pixels, rewriting the field and updating the preview and
 * layout.
 */
package unnamed;

import android.view.View;

import com.dalravik.music.mp3.app.activities.RingtoneEditActivity;

/**
 * Moves the start 0.01 s later, as StartTimeBackClickListener moves it earlier.
 */
public class StartTimeAheadClickListener implements View.OnClickListener {

    public final RingtoneEditActivity activity;

    public StartTimeAheadClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            // Text that isn't a number, such as an empty field, throws here, and the catch
            // rewrites the field from the current start.
            double startTime = Double.parseDouble(RingtoneEditActivity.getStartText(activity).getText().toString());
            startTime += 0.01;

            // If the new start would fall after the end, nothing changes.
            if (startTime > Double.parseDouble(RingtoneEditActivity.getEndText(activity).getText().toString().trim())) {
                return;
            }
            RingtoneEditActivity.setStartPos(activity, RingtoneEditActivity.getWaveform(activity).secondsToPixels(startTime));
            // The default locale may use a comma; the replace keeps the text readable by the next
            // parseDouble, e.g. "1,25" becomes "1.25".
            String startTimeString = String.format("%.2f", startTime).replace(",", ".");
            RingtoneEditActivity.getStartText(activity).setText(startTimeString);
            RingtoneEditActivity.updateSizePreview(activity);
            RingtoneEditActivity.updateLayout(activity);
        } catch (Exception ignored) {
            RingtoneEditActivity.updateStartText(activity);
        }
    }
}
