package unnamed;

import android.os.Handler;

/**
 * Shows the sleep timer's time left on the dialog's label and bar, every second while the
 * dialog shows. The first run comes from the dialog's constructor, before it shows.
 */
public class SleepTimeUpdater implements Runnable {
    public final SleepTimerDialog dialog;
    public boolean started;

    public SleepTimeUpdater(SleepTimerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // Whole seconds, rounded up: a timer just set shows the time chosen.
        long seconds = (SleepPreferences.getSleepTime(SleepTimerDialog.getPreferences(dialog)) + 999) / 1000;
        SleepTimerDialog.getTimeText(dialog).setText(AppConfig.formatTime(seconds * 1000) + " ");
        SleepTimerDialog.getSeekBar(dialog).setProgress((int) seconds);
        Handler handler = SleepTimerDialog.getHandler(dialog);
        if (dialog.isShowing() || !started) {
            started = true;
            handler.postDelayed(this, 1000);
        }
    }
}
