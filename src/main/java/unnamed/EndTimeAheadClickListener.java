/*
 * Parses the end field, advances it, and writes the result both to the waveform selection and back
 * to the field. It then refreshes the size preview and layout.
 */
package unnamed;

import android.view.View;

import com.dalravik.music.mp3.app.activities.RingtoneEditActivity;
import com.dalravik.music.mp3.app.cutfile.WaveformView;

/**
 * Moves the end 0.01 s later, clamped at the file's end, as EndTimeBackClickListener moves it
 * earlier.
 */
public class EndTimeAheadClickListener implements View.OnClickListener {

    public final RingtoneEditActivity activity;

    public EndTimeAheadClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            WaveformView waveform = RingtoneEditActivity.getWaveform(activity);
            double endTime = Double.parseDouble(RingtoneEditActivity.getEndText(activity).getText().toString());
            endTime += 0.01;

            // getMaxPos is in pixels at the current zoom, and converting it gives the limit in
            // seconds. For example, 1000 pixels at 50 frames per second and one pixel per frame is
            // 20 s.
            double maxTime = waveform.pixelsToSeconds(RingtoneEditActivity.getMaxPos(activity));
            if (endTime > maxTime)
                endTime = maxTime;

            RingtoneEditActivity.setEndPos(activity, waveform.secondsToPixels(endTime));
            // %.2f follows the default locale, which may write a comma; replacing it keeps the
            // field parseable on the next click.
            String endTimeString = String.format("%.2f", endTime).replace(",", ".");
            RingtoneEditActivity.getEndText(activity).setText(endTimeString);
            RingtoneEditActivity.updateSizePreview(activity);
            RingtoneEditActivity.updateLayout(activity);
        } catch (Exception ignored) {
            // Any failure, such as unparseable text, rewrites the field from the current end
            // position instead.
            RingtoneEditActivity.updateEndText(activity);
        }
    }
}
