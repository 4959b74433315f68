/*
 * Robolectric tests of the equalizer screen and EqualizerHelper. The first checks that the screen
 * shows saved settings and saves changes, which a new PlaybackService applies later. The second
 * checks that a service applies saved settings when created and releases its effects when
 * destroyed. The third checks that the screen closes with a toast when no service exists.
 */
package com.dalravik.music.mp3.app.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalravik.music.mp3.app.PlaybackService;
import com.dalravik.music.mp3.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import unnamed.EqualizerHelper;

@RunWith(RobolectricTestRunner.class)
public class EqualizerActivityTest {

    /**
     * Idling after setup lets the screen finish work it posted before the test reads its views.
     */
    static ActivityController<EqualizerActivity> open() {
        ActivityController<EqualizerActivity> c = Robolectric.buildActivity(EqualizerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    static void move(SeekBar bar, int progress) {
        bar.setProgress(progress);
        // setProgress reports fromUser as false, so the listener is called again with true, as for
        // a drag.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    @Test
    public void showsSavedStateAndSavesChanges() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("equalizer_enabled", true).putInt("equalizer_bass_strength", 300).commit();
        // Creating the service sets up the effects that EqualizerHelper.getEqualizer returns, and
        // the next line widens their range.
        Robolectric.buildService(PlaybackService.class).create();
        // Robolectric's bands range over [0, 0]: give them room to move.
        EqualizerHelper.getEqualizer().setParameter(Equalizer.PARAM_LEVEL_RANGE, ByteBuffer.allocate(4)
                .order(ByteOrder.nativeOrder()).putShort((short) -1500).putShort((short) 1500).array());
        ActivityController<EqualizerActivity> c = open();
        EqualizerActivity a = c.get();
        ViewGroup bands = a.findViewById(R.id.equalizer_layout);
        SeekBar bass = a.findViewById(R.id.bassboost_slider);
        // Five band rows are expected, and the saved state shows as the switch on and bass at 300.
        assertEquals(5, bands.getChildCount());
        assertTrue(a.enableSwitch.isChecked());
        assertEquals(300, bass.getProgress());

        move(bands.getChildAt(1).findViewById(R.id.seek_bar), 2100);
        move(bass, 700);
        a.enableSwitch.setChecked(false);
        // With the range -1500..1500, slider progress 2100 maps to level 2100 − 1500 = 600 on band
        // 1.
        assertEquals(600, EqualizerHelper.equalizer.getBandLevel((short) 1));
        assertEquals(700, EqualizerHelper.bassBoost.getRoundedStrength());
        // Unchecking the switch disables both effects and the bass slider, while the values set
        // just before are kept.
        assertFalse(EqualizerHelper.equalizer.getEnabled() || EqualizerHelper.bassBoost.getEnabled());
        assertFalse(bass.isEnabled());
        c.pause().stop().destroy();

        // A new service has a new session: its effects come from the saved settings.
        Robolectric.buildService(PlaybackService.class).create();
        a = open().get();
        bands = a.findViewById(R.id.equalizer_layout);
        // The new service reads band 1's level of 600 back from the saved settings, and the screen
        // shows it as +6dB.
        assertEquals("+6dB", ((TextView) bands.getChildAt(1).findViewById(R.id.level)).getText().toString());
        assertEquals(700, ((SeekBar) a.findViewById(R.id.bassboost_slider)).getProgress());
        assertFalse(a.enableSwitch.isChecked());
    }

    @Test
    public void newServiceAppliesTheSavedSettingsAndReleasesThem() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("equalizer_enabled", true).putInt("equalizer_band_2", 400)
                .putInt("equalizer_bass_strength", 500).commit();
        ServiceController<PlaybackService> s = Robolectric.buildService(PlaybackService.class).create();
        // Creating the service registers it with EqualizerHelper and builds both effects from the
        // saved preferences: band 2 at 400 and bass at 500.
        assertSame(s.get(), EqualizerHelper.service);
        assertTrue(EqualizerHelper.equalizer.getEnabled() && EqualizerHelper.bassBoost.getEnabled());
        assertEquals(400, EqualizerHelper.equalizer.getBandLevel((short) 2));
        assertEquals(500, EqualizerHelper.bassBoost.getRoundedStrength());
        s.destroy();
        // Destroying the service releases the effects and leaves the helper's equalizer null.
        assertNull(EqualizerHelper.equalizer);
    }

    @Test
    public void withoutEffectsSaysSoAndCloses() {
        // With no service instance there are no effects to show, so the screen shows an error
        // toast and finishes.
        PlaybackService.instance = null;
        EqualizerActivity a = open().get();
        assertEquals(a.getString(R.string.error_to_load_equalizer), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
