/*
 * Runs the sleep timer end to end: a PlaybackService plays a two-hour track, the activity's menu
 * opens SleepTimerDialog, and the tests drag its seek bar. They then advance the main looper's
 * clock to watch the countdown text and the moment playback stops. Main subclasses MainActivity
 * only to record that the stop action reached it.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.SeekBar;

import com.dalravik.music.mp3.app.MainActivity;
import com.dalravik.music.mp3.app.PlaybackService;
import com.dalravik.music.mp3.app.R;
import com.dalravik.music.mp3.app.model.Song;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
// SleepPreferences reads System.currentTimeMillis: instrumented, it follows the looper's clock.
@Config(instrumentedPackages = "unnamed")
public class SleepTimerDialogTest {
    public static class Main extends MainActivity {
        boolean stopHeard;

        @Override
        public void onStopAction() {
            stopHeard = true;
        }
    }

    PlaybackService service;
    Main main;

    @Before
    public void playAndOpenDialog() {
        // Every source reports a duration of 7,200,000 ms with no preparation delay, so the track
        // outlasts any timer the tests set.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(7_200_000, 0));
        service = Robolectric.buildService(PlaybackService.class).create().get();
        main = Robolectric.buildActivity(Main.class).setup().get();
        // The queued song is what the timer must stop; the tests assert it is still playing before
        // the deadline.
        service.addToQueue(new Song(1, "/music/a.mp3", "A", "B", 0));
        shadowOf(main).clickMenuItem(R.id.action_sleep_timer);
    }

    /**
     * Replays a user drag in order: start tracking, move the bar, report the change as coming from
     * the user, then stop tracking; progress is in seconds, so 600 shows as 10:00.
     */
    static SleepTimerDialog set(int seconds) {
        SleepTimerDialog dialog = (SleepTimerDialog) ShadowDialog.getLatestDialog();
        SeekBar.OnSeekBarChangeListener listener = shadowOf(dialog.seekBar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(dialog.seekBar);
        dialog.seekBar.setProgress(seconds);
        listener.onProgressChanged(dialog.seekBar, seconds, true);
        listener.onStopTrackingTouch(dialog.seekBar);
        return dialog;
    }

    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void timerCountsDownAndStopsMusic() {
        SleepTimerDialog dialog = set(600);
        assertEquals("10:00 ", dialog.timeText.getText().toString());
        idle(Duration.ofSeconds(5));
        assertEquals("09:55 ", dialog.timeText.getText().toString());
        assertEquals(595, dialog.seekBar.getProgress());
        dialog.dismiss();
        // A new dialog shows the same remaining time, so the countdown is kept outside the dialog
        // that set it.
        assertEquals("09:55 ", new SleepTimerDialog(main).timeText.getText().toString());

        assertTrue(service.isPlaying());
        // Ten more minutes pass the 595 s still left, so playback has stopped and the activity has
        // heard the stop action.
        idle(Duration.ofMinutes(10));
        assertFalse(service.isPlaying());
        assertTrue(main.stopHeard);
    }

    @Test
    public void zeroTurnsTimerOff() {
        set(600);
        // Setting 0 after 600 cancels the earlier timer instead of ending playback at once.
        SleepTimerDialog dialog = set(0);
        idle(Duration.ofMinutes(11));
        assertTrue(service.isPlaying());
        assertEquals("00:00 ", dialog.timeText.getText().toString());
    }
}
