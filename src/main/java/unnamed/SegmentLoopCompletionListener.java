package unnamed;

import android.media.MediaPlayer;

import com.dalravik.music.mp3.app.activities.RingtoneEditActivity;

/**
 * Preview of editMode 2 (and of editMode 0, without loop): after 0..end, plays start..total, so the
 * selection is heard twice, then stops.
 */
public class SegmentLoopCompletionListener implements MediaPlayer.OnCompletionListener {
    public final RingtoneEditActivity activity;
    /**
     * True while the first part plays: its end starts the second part instead of stopping.
     */
    public final boolean loop;

    public SegmentLoopCompletionListener(RingtoneEditActivity activity, boolean loop) {
        this.activity = activity;
        this.loop = loop;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (!loop) {
            RingtoneEditActivity.stopPlayback(activity);
            return;
        }
        // The preview bar and timer go on from the length of the first part.
        RingtoneEditActivity.getPlaybackController(activity).setOffset(
                RingtoneEditActivity.getWaveform(activity).pixelsToMillisecs(RingtoneEditActivity.getEndPos(activity)));
        RingtoneEditActivity.setPlaying(activity, false);
        RingtoneEditActivity.playSegment(activity, false, 0,
                RingtoneEditActivity.getStartPos(activity), RingtoneEditActivity.getMaxPos(activity));
    }
}
