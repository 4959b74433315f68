package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.preference.PreferenceManager;

import com.dalravik.music.mp3.app.PlaybackService;
import com.dalravik.music.mp3.app.R;

/**
 * The equalizer and bass boost on the playback service's audio session. They are created on
 * first use, with the saved settings applied, and again when the service was created anew.
 */
public class EqualizerHelper {
    public static final String KEY_ENABLED = "equalizer_enabled";
    public static final String KEY_PRESET = "equalizer_preset";
    public static final String KEY_BAND = "equalizer_band_";
    public static final String KEY_BASS = "equalizer_bass_strength";

    public static Equalizer equalizer;
    public static BassBoost bassBoost;
    /** The service whose session the effects are on. */
    public static PlaybackService service;
    /** The chosen preset; the number of presets stands for the custom entry, after them. */
    public static int preset;

    /**
     * Throws when no service runs or the platform has no such effects.
     */
    public static Equalizer getEqualizer() {
        PlaybackService current = PlaybackService.getInstance();
        if (equalizer != null && service == current) {
            return equalizer;
        }
        if (current == null) {
            throw new IllegalStateException("Playback service not running");
        }
        release();
        int session = current.getAudioSessionId();
        Equalizer eq = new Equalizer(0, session);
        BassBoost bass = new BassBoost(0, session);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(current);
        for (short band = 0; band < eq.getNumberOfBands(); band++) {
            eq.setBandLevel(band, (short) prefs.getInt(KEY_BAND + band, 0));
        }
        preset = prefs.getInt(KEY_PRESET, eq.getNumberOfPresets());
        if (preset < eq.getNumberOfPresets()) {
            eq.usePreset((short) preset);
        } else {
            preset = eq.getNumberOfPresets();
        }
        bass.setStrength((short) prefs.getInt(KEY_BASS, 0));
        boolean enabled = prefs.getBoolean(KEY_ENABLED, false);
        eq.setEnabled(enabled);
        bass.setEnabled(enabled);
        equalizer = eq;
        bassBoost = bass;
        service = current;
        return eq;
    }

    public static void release() {
        if (equalizer != null) {
            equalizer.release();
            bassBoost.release();
            equalizer = null;
            bassBoost = null;
        }
    }

    /**
     * False when the effects could not be created.
     */
    public static boolean isEnabled() {
        return equalizer != null && equalizer.getEnabled();
    }

    public static void setEnabled(boolean enabled) {
        getEqualizer().setEnabled(enabled);
        bassBoost.setEnabled(enabled);
    }

    public static short getBassBoostStrength() {
        getEqualizer();
        return bassBoost.getRoundedStrength();
    }

    public static void setBassBoostStrength(short strength) {
        getEqualizer();
        bassBoost.setStrength(strength);
    }

    /**
     * The platform's presets, then the custom entry.
     */
    public static String[] getPresetNames(Context context) {
        Equalizer eq = getEqualizer();
        String[] names = new String[eq.getNumberOfPresets() + 1];
        for (short i = 0; i < names.length - 1; i++) {
            names[i] = eq.getPresetName(i);
        }
        names[names.length - 1] = context.getString(R.string.equalizer_custom);
        return names;
    }

    public static int getCurrentPreset() {
        getEqualizer();
        return preset;
    }

    /**
     * A platform preset sets the band levels; the custom entry keeps them.
     */
    public static void usePreset(int index) {
        Equalizer eq = getEqualizer();
        preset = Math.min(index, eq.getNumberOfPresets());
        if (preset < eq.getNumberOfPresets()) {
            eq.usePreset((short) preset);
        }
    }

    public static short[] getBandLevelRange() {
        return getEqualizer().getBandLevelRange();
    }

    public static short getNumberOfBands() {
        return getEqualizer().getNumberOfBands();
    }

    public static int getCenterFreq(short band) {
        return getEqualizer().getCenterFreq(band);
    }

    public static short getBandLevel(short band) {
        return getEqualizer().getBandLevel(band);
    }

    /**
     * A level set by hand makes the settings custom.
     */
    public static void setBandLevel(short band, short level) {
        Equalizer eq = getEqualizer();
        eq.setBandLevel(band, level);
        preset = eq.getNumberOfPresets();
    }

    /**
     * Stores the settings of the effects, when they were created.
     */
    public static void saveSettings(Context context) {
        if (equalizer == null) {
            return;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_ENABLED, equalizer.getEnabled())
                .putInt(KEY_PRESET, preset)
                .putInt(KEY_BASS, bassBoost.getRoundedStrength());
        for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
            editor.putInt(KEY_BAND + band, equalizer.getBandLevel(band));
        }
        editor.apply();
    }
}
