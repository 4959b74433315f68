package unnamed;

import android.view.View;

import com.dalravik.music.mp3.app.activities.RingtoneEditActivity;
import com.dalravik.music.mp3.app.cutfile.WaveformView;

/**
 * Zooms the waveform in once a file is loaded; the view rescales the markers and the scroll
 * offset, and the editor takes them over.
 */
public class ZoomInClickListener implements View.OnClickListener {
    public final RingtoneEditActivity activity;

    public ZoomInClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WaveformView waveform = RingtoneEditActivity.getWaveform(activity);
        if (!waveform.isInitialized()) {
            return;
        }
        waveform.zoomIn();
        takeOverZoom(activity, waveform);
    }

    /**
     * The editor takes over the markers, the length and the scroll offset that the view rescaled.
     */
    public static void takeOverZoom(RingtoneEditActivity activity, WaveformView waveform) {
        RingtoneEditActivity.setStartPos(activity, waveform.getStart());
        RingtoneEditActivity.setEndPos(activity, waveform.getEnd());
        RingtoneEditActivity.setMaxPos(activity, waveform.getMaxPos());
        RingtoneEditActivity.setTargetOffset(activity,
                RingtoneEditActivity.setScrollOffset(activity, waveform.getOffset()));
        RingtoneEditActivity.updateZoomButtons(activity);
        RingtoneEditActivity.updateLayout(activity);
    }
}
