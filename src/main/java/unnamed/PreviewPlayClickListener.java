package unnamed;

import android.view.View;

import com.dalravik.music.mp3.app.activities.RingtoneEditActivity;
import com.dalravik.music.mp3.app.cutfile.WaveformView;

/**
 * Toggles the preview, which plays what the save would write: editMode 0 the selection, 1 the
 * parts before and after it, 2 the file up to the end and then from the start on. The seek bar
 * spans the whole preview.
 */
public class PreviewPlayClickListener implements View.OnClickListener {
    public final RingtoneEditActivity activity;

    public PreviewPlayClickListener(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (RingtoneEditActivity.isPlaying(activity)) {
            RingtoneEditActivity.stopPlayback(activity);
            return;
        }
        WaveformView waveform = RingtoneEditActivity.getWaveform(activity);
        int start = RingtoneEditActivity.getStartPos(activity);
        int end = RingtoneEditActivity.getEndPos(activity);
        int max = RingtoneEditActivity.getMaxPos(activity);
        RingtoneEditActivity.setPreviewMode(activity, true);
        RingtoneEditActivity.setPlaybackLoop(activity, 1);
        PlaybackController controller = RingtoneEditActivity.getPlaybackController(activity);
        controller.setOffset(0);
        controller.setActive(true);
        switch (RingtoneEditActivity.getEditMode(activity)) {
            case 1:
                RingtoneEditActivity.playSegmentAtMarker(activity, true,
                        waveform.pixelsToMillisecs(max - (end - start)), 0, start);
                break;
            case 2:
                RingtoneEditActivity.playSegment(activity, true,
                        waveform.pixelsToMillisecs(max + (end - start)), 0, end);
                break;
            default:
                RingtoneEditActivity.playSegment(activity, false, waveform.pixelsToMillisecs(end - start), start, end);
                break;
        }
    }
}
