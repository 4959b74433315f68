/*
 * Robolectric tests of the ringtone editor on real MP3 and WAV fixtures. Each test opens the
 * editor with an edit intent for a file path and polls the main looper until the file is loaded.
 * The tests then check the shown info, typed and zoomed markers, playback and preview timing, and
 * screen measures with cleanup on destroy. They also cover saving each edit mode through the
 * rename dialog into an in-memory media store, and the rate and error dialogs for files that
 * cannot be edited.
 */
package com.dalravik.music.mp3.app.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.dalravik.music.mp3.app.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import unnamed.AppConfig;
import unnamed.RateDialog;
import unnamed.RenameDialog;
import unnamed.SoundFile;

/** Fixtures: soundfile/tone.mp3 (29 frames of 1152 samples at 32 kHz), tone.wav (5 frames at 8 kHz). */
@RunWith(RobolectricTestRunner.class)
public class RingtoneEditActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The values of every insert into the media authority, in order; all tests share this list, so
     * they read its last entry.
     */
    static final List<ContentValues> inserts = new ArrayList<>();
    /**
     * The controller of the editor opened last, kept so a test can drive its lifecycle, such as
     * destroy.
     */
    static ActivityController<RingtoneEditActivity> opened;

    /** The host's media store refuses a _data set by the app; this one keeps the inserts. */
    public static class Store extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        /**
         * Each insert is recorded and answered with the given URI plus "/1"; the other calls do
         * nothing.
         */
        public Uri insert(Uri u, ContentValues v) { inserts.add(v); return Uri.withAppendedPath(u, "1"); }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        // Every source reports one second of sound, and Store serves the "media" authority in each
        // test.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Robolectric.setupContentProvider(Store.class, "media");
    }

    static void until(BooleanSupplier done) throws Exception {
        // Polls at most 250 times, 20 ms apart (about 5 seconds), idling the main looper each time
        // so work from other threads can post back; a condition still false at the end fails the
        // test.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    static RingtoneEditActivity open(String path) {
        Intent i = new Intent(Intent.ACTION_EDIT, Uri.parse(path)).putExtra("song_name", "Tone");
        // The intent carries the file path as data, the song name "Tone" and album id 7.
        opened = Robolectric.buildActivity(RingtoneEditActivity.class, i.putExtra("album_id", 7L)).setup();
        return opened.get();
    }

    static RingtoneEditActivity load(String name) throws Exception {
        RingtoneEditActivity a = open(new File(RingtoneEditActivityTest.class.getResource("/soundfile/" + name).toURI()).getPath());
        // Loading is done once a waveform length exists and a media player is set.
        until(() -> a.maxPos > 0 && a.mediaPlayer != null);
        return a;
    }

    static String text(RingtoneEditActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(RingtoneEditActivity a, int id) {
        a.findViewById(id).performClick();
    }

    static void idle(int ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void loadsMp3AndWavAndShowsTheirInfo() throws Exception {
        RingtoneEditActivity a = load("tone.mp3");
        // 29 frames of 1152 samples at 32000 Hz last 33408 / 32000 = 1.044 seconds, shown as 1.04;
        // the end marker starts at that end.
        assertEquals("MP3, 32000 Hz, 32 kbps, 1.04 seconds", text(a, R.id.info));
        assertEquals("Tone", text(a, R.id.audio_name));
        assertEquals("0.00", text(a, R.id.starttext));
        assertEquals("1.04", text(a, R.id.endtext));
        assertFalse(a.progressDialog.isShowing());
        a = load("tone.wav");
        assertEquals("WAV, 8000 Hz, 128 kbps, 0.64 seconds", text(a, R.id.info));
    }

    @Test
    public void markersPlaybackAndPreview() throws Exception {
        RingtoneEditActivity a = load("tone.mp3");
        click(a, R.id.zoom_in);
        // After one zoom in, the 29 frames span 58 positions.
        assertEquals(58, a.endPos);
        a.startText.requestFocus();
        a.startText.setText("0.25");
        // 0.25 / 1.044 × 58 ≈ 13.9, which gives 14; the field moves its marker only while it has
        // focus.
        assertEquals(14, a.startPos);
        a.endText.requestFocus();
        // A typed time past the end stops at the end of the file.
        a.endText.setText("99");
        assertEquals(58, a.endPos);
        a.endText.setText("0.75");
        // 0.75 / 1.044 × 58 ≈ 41.7, which gives 42.
        assertEquals(42, a.endPos);
        click(a, R.id.start_time_ahead);
        assertEquals("0.26", text(a, R.id.starttext));
        click(a, R.id.btn_middle);
        assertEquals("0:54", text(a, R.id.time_size_preview));

        click(a, R.id.play);
        assertTrue(a.mediaPlayer.isPlaying());
        click(a, R.id.play);
        idle(300);
        assertEquals(View.INVISIBLE, a.playButton.getVisibility());
        click(a, R.id.stop);
        assertEquals(View.VISIBLE, a.playButton.getVisibility());

        // Mode 1 previews 0..start, then end..total, the bar going on from the first part's end.
        click(a, R.id.play_preview);
        // After 1.1 s the controller's offset is 252, and later progress must pass it, so the bar
        // does not restart at zero for the second part; a second after that, the preview has
        // ended.
        assertTrue(a.playing && a.playbackController.isLooping());
        idle(1100);
        assertTrue(a.playing);
        assertEquals(252, a.playbackController.getOffset());
        idle(200);
        assertTrue(a.previewSeekBar.getProgress() > 252);
        idle(1000);
        assertFalse(a.playing);

        // A released marker is scrolled to, as in a file longer than the screen.
        a.maxPos = 1000;
        a.markerTouchStart(a.endMarker, 0);
        a.markerTouchMove(a.endMarker, 500);
        a.markerTouchEnd(a.endMarker);
        // After the drag, the scroll target centres the end marker: its position minus half the
        // waveform width.
        assertEquals(a.endPos - a.waveformWidth / 2, a.targetOffset);
        assertTrue(a.targetOffset > 0);
    }

    @Test
    public void measuresTheScreenWithoutAdsAndStopsItsLoopsOnDestroy() throws Exception {
        // Ads are switched off only for this load and restored in finally, because the flag is
        // static and other tests expect it on.
        AppConfig.adsEnabled = false;
        RingtoneEditActivity a;
        try {
            a = load("tone.mp3");
        } finally {
            AppConfig.adsEnabled = true;
        }
        assertTrue(a.density > 0);
        // The marker top offset is 10 density-independent pixels scaled by the screen density.
        assertEquals((int) (10 * a.density), a.markerTopOffset);
        click(a, R.id.play_preview);
        Handler handler = a.handler;
        // The preview runs a focus check on one handler and the timer on the UI handler; destroy
        // must remove both, so neither runs after the editor is gone.
        assertTrue(handler.hasCallbacks(a.focusChecker) && a.uiHandler.hasCallbacks(a.timerUpdater));
        opened.destroy();
        assertFalse(handler.hasCallbacks(a.focusChecker) || a.uiHandler.hasCallbacks(a.timerUpdater));
    }

    @Test
    public void savesEachModeWithItsType() throws Exception {
        String[] flags = {"is_alarm", "is_notification", "is_ringtone"};
        for (int mode = 0; mode < 3; mode++) {
            RingtoneEditActivity a = load("tone.mp3");
            a.startPos = 6;
            a.endPos = 20;
            a.editMode = mode;
            click(a, R.id.btn_save_preview);
            RenameDialog d = (RenameDialog) ShadowDialog.getLatestDialog();
            d.nameField.setText("cut");
            // Spinner position mode + 1 is chosen, and the stored entry must carry the flag at
            // index mode.
            d.typeSpinner.setSelection(mode + 1);
            d.saveButton.performClick();
            // Saving completes asynchronously, hence the polling until the editor finishes.
            until(a::isFinishing);
            // The "result" extra is the new file's path, which is reopened to count its frames: 14
            // = 20 − 6, 15 = 29 − 14, and 43 = 20 + (29 − 6).
            String out = shadowOf(a).getResultIntent().getStringExtra("result");
            // Frames 6..20 of 29: the selection, the rest, or 0..20 then 6..29.
            assertEquals(new int[]{14, 15, 43}[mode], SoundFile.create(out, f -> true).getNumFrames());
            ContentValues v = inserts.get(inserts.size() - 1);
            // The media store entry must point at the written file.
            assertEquals(out, v.getAsString("_data"));
            assertTrue(v.getAsBoolean(flags[mode]));
        }
    }

    @Test
    public void rateOnceAndErrorsEndInErrorDialog() throws Exception {
        File txt = tmp.newFile("notes.txt");
        File bad = tmp.newFile("bad.mp3");
        // The text file is refused by its extension, and an MP3 with no frames fails to read; each
        // case ends in its own error dialog.
        Files.write(bad.toPath(), "no frames".getBytes());
        String[] messages = {"This file type cannot be edited: txt", "The file could not be read."};
        File[] files = {txt, bad};
        for (int k = 0; k < 2; k++) {
            // Clearing the dialog record leaves only this editor's dialogs for the check below.
            ShadowDialog.reset();
            RingtoneEditActivity a = open(files[k].getPath());
            Dialog rate = null;
            // Keeps the last RateDialog shown, if there is one.
            for (Dialog d : ShadowDialog.getShownDialogs()) rate = d instanceof RateDialog ? d : rate;
            // The first editor asks for a rating; once rated, none asks again.
            assertEquals(k == 0, rate != null);
            // Rating starts an intent for the app's market page.
            if (k == 0) {
                ((AlertDialog) rate).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                shadowOf(getMainLooper()).idle();
                assertEquals("market://details?id=com.dalravik.music.mp3.app", shadowOf(a).getNextStartedActivity().getDataString());
            }
            // The error dialog may come after the rate dialog, so polling waits for an alert
            // dialog that is not a RateDialog.
            until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof RateDialog));
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(messages[k], shadowOf(d).getMessage().toString());
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(getMainLooper()).idle();
            // Confirming the error closes the editor.
            assertTrue(a.isFinishing());
        }
    }
}
