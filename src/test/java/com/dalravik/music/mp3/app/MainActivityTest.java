/*
 * Robolectric tests of the main screen. Each starts the screen through StartApp.start, so the
 * playback service is bound and the main looper has run before any check. The tests cover the song
 * list built from a folder or the empty message, the storage request with a reload once it is
 * granted, a queued song that plays and is heard by listeners, and the theme taken from
 * preferences.
 */
package com.dalravik.music.mp3.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import com.dalravik.music.mp3.app.model.Song;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.MusicStateListener;
import unnamed.SongAddHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startListsTheSongsOfTheGivenFolderOrNone() throws Exception {
        // StartApp.start adds each file to the media store under its name without the extension,
        // so these rows read "Alpha" and "Beta".
        folder.newFile("Alpha.mp3");
        folder.newFile("Beta.wav");
        List<String> texts = StartApp.texts(StartApp.start(".MainActivity", null, null,
                folder.getRoot().getPath()).getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Alpha") && texts.contains("Beta"));
        // When songs are listed, the no-songs text must not be among the shown texts.
        assertTrue(!texts.contains(RuntimeEnvironment.getApplication().getString(R.string.no_songs)));
    }

    @Test
    public void startWithoutSongsShowsTheEmptyList() throws Exception {
        // With no folder given, nothing goes into the media store, so only the no-songs text can
        // show.
        List<String> texts = StartApp.texts(StartApp.start(".MainActivity", null, null, null).getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(RuntimeEnvironment.getApplication().getString(R.string.no_songs)));
    }

    @Test
    public void asksForStorageAtStartAndReadsTheListOnceGranted() throws Exception {
        MainActivity activity = (MainActivity) StartApp.start(".MainActivity", null, null, null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Both storage permissions are expected in one request at start, in this order.
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(request.requestedPermissions));
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, "Gamma");
        values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        // The song is added only after the request, so seeing it later shows that the list was
        // read again once the grant arrived.
        activity.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        shadowOf(activity).grantPermissions(request.requestedPermissions);
        // grantPermissions only changes the shadow's state, so the callback is called by hand with
        // both granted, and the looper is idled for the reload to finish.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartApp.texts(activity.getWindow().getDecorView()).contains("Gamma"));
    }

    @Test
    public void queuedSongPlaysAndTheScreenHearsIt() throws Exception {
        // Every source reports 5000 ms of sound, so the queued path can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        MainActivity activity = (MainActivity) StartApp.start(".MainActivity", null, null, null);
        final List<String> heard = new ArrayList<>();
        activity.addListener(new MusicStateListener() {
            public void onServiceConnected() { }
            public void onServiceDisconnected() { }
            public void onMetaChanged() { heard.add("meta"); }
            public void onPlayStateChanged() { heard.add("play"); }
        });
        // The looper is idled so that work queued on the main thread finishes before the service
        // is checked.
        assertTrue(SongAddHelper.addToQueue(new Song(1, "/music/a.mp3", "A", "B", 2)));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlaybackService.getInstance().isPlaying());
        assertEquals("/music/a.mp3", PlaybackService.getInstance().getCurrentSong().getPath());
        // The listener must hear the metadata change once, then the play-state change once, in
        // that order.
        assertEquals("[meta, play]", heard.toString());
    }

    @Test
    @Config(qualifiers = "night")
    public void themeChosenInThePreferenceIsApplied() throws Exception {
        // The night qualifier puts the configuration in night mode; together with theme preference
        // 2, the activity is expected to use AppThemeBlueDark.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(RuntimeEnvironment.getApplication().getString(R.string.pref_theme_key), 2).commit();
        MainActivity activity = (MainActivity) StartApp.start(".MainActivity", null, null, null);
        assertEquals(R.style.AppThemeBlueDark, activity.getThemeResId());
    }
}
