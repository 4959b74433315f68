package unnamed;

import android.media.MediaPlayer;

import com.dalravik.music.mp3.app.activities.RingtoneEditActivity;

/**
 * Preview of editMode 1: after the part before the selection (0..start), plays the part after it
 * (end..total), then stops.
 */
public class SegmentCompletionListener implements MediaPlayer.OnCompletionListener {
    public final RingtoneEditActivity activity;
    /**
     * True while the first part plays: its end starts the second part instead of stopping.
     */
    public final boolean loop;

    public SegmentCompletionListener(RingtoneEditActivity activity, boolean loop) {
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
                RingtoneEditActivity.getWaveform(activity).pixelsToMillisecs(RingtoneEditActivity.getStartPos(activity)));
        RingtoneEditActivity.setPlaying(activity, false);
        RingtoneEditActivity.playSegmentAtMarker(activity, false, 0,
                RingtoneEditActivity.getEndPos(activity), RingtoneEditActivity.getMaxPos(activity));
    }
}
