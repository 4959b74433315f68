package unnamed;

import android.content.Context;
import android.widget.SeekBar;

import com.dalravik.music.mp3.app.PlaybackService;

/**
 * The sleep timer's seek bar, in seconds: moving it shows the time, letting go sets the timer
 * (0 turns it off) and has the playback service stop the music when it runs out.
 */
public class SleepSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SleepTimerDialog dialog;
    public final Context context;

    public SleepSeekBarListener(SleepTimerDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            SleepTimerDialog.getTimeText(dialog).setText(AppConfig.formatTime(progress * 1000L) + " ");
        }
    }

    /**
     * The count-down pauses while the bar is dragged, so it doesn't move the bar away.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        SleepTimerDialog.getHandler(dialog).removeCallbacks(SleepTimerDialog.getSleepTimeUpdater(dialog));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long millis = seekBar.getProgress() * 1000L;
        SleepPreferences.setSleepTime(SleepTimerDialog.getPreferences(dialog), millis);
        PlaybackService service = PlaybackService.getInstance();
        if (service != null) {
            service.setSleepTimer(millis);
        }
        SleepTimerDialog.getHandler(dialog).removeCallbacks(SleepTimerDialog.getSleepTimeUpdater(dialog));
        SleepTimerDialog.getSleepTimeUpdater(dialog).run();
    }
}
