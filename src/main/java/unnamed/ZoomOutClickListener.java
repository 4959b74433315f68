package unnamed;

import android.view.View;

import com.dalravik.music.mp3.app.activities.RingtoneEditActivity;
import com.dalravik.music.mp3.app.cutfile.WaveformView;

/**
 * Zooms the waveform out once a file is loaded; the view rescales the markers and the scroll
 * offset, and the editor takes them over.
 */
public class ZoomOutClickListener implements View.OnClickListener {
    public final RingtoneEditActivity activity;

    public ZoomOutClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WaveformView waveform = RingtoneEditActivity.getWaveform(activity);
        if (!waveform.isInitialized()) {
            return;
        }
        waveform.zoomOut();
        ZoomInClickListener.takeOverZoom(activity, waveform);
    }
}
