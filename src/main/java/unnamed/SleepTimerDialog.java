/*
 * Dialog with a seek bar for the sleep timer, measured in seconds, and a text showing the stored
 * sleep time. It reads the time from the default shared preferences and hands seek changes to
 * SleepSeekBarListener. A Handler and a recurring sleepTimeUpdater are held, and static getters
 * expose the fields to those helper classes.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalravik.music.mp3.app.R;

public class SleepTimerDialog extends Dialog {

    public TextView timeText;
    public SeekBar seekBar;
    public Handler handler;
    public SharedPreferences preferences;

    /**
     * Built with this dialog, so it can reach the fields through the static getters below.
     */
    public Runnable sleepTimeUpdater = new SleepTimeUpdater(this);

    public static Runnable getSleepTimeUpdater(SleepTimerDialog dialog) {
        return dialog.sleepTimeUpdater;
    }

    public static Handler getHandler(SleepTimerDialog dialog) {
        return dialog.handler;
    }

    public static SharedPreferences getPreferences(SleepTimerDialog dialog) {
        return dialog.preferences;
    }

    public static TextView getTimeText(SleepTimerDialog dialog) {
        return dialog.timeText;
    }

    public static SeekBar getSeekBar(SleepTimerDialog dialog) {
        return dialog.seekBar;
    }

    public SleepTimerDialog(final Context context) {
        super(context);
        // The title bar is hidden. It has to be requested before setContentView, or the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_sleep_time);
        timeText = findViewById(R.id.tv_time);
        seekBar = findViewById(R.id.seekbar);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        long sleepTime = SleepPreferences.getSleepTime(preferences);
        timeText.setText(AppConfig.formatTime(SleepPreferences.getSleepTime(preferences)) + " ");
        // 2h = 7200s
        seekBar.setMax(7200);
        // The stored time is in milliseconds and the bar in seconds, so 1800000 ms becomes
        // progress 1800.
        seekBar.setProgress((int) sleepTime / 1000);
        seekBar.setOnSeekBarChangeListener(new SleepSeekBarListener(this, context));
        handler = new Handler();
        // Runs once after every field, handler included, is assigned, so anything it reads through
        // the getters is already set.
        sleepTimeUpdater.run();
    }
}
