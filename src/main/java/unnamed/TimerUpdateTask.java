package unnamed;

import com.dalravik.music.mp3.app.activities.RingtoneEditActivity;

/**
 * Moves the preview bar and timer; updatePlaybackPosition posts this task again.
 */
public class TimerUpdateTask implements Runnable {
    public final RingtoneEditActivity activity;

    public TimerUpdateTask(RingtoneEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        RingtoneEditActivity.updatePlaybackPosition(activity);
    }
}
