package com.dalravik.music.mp3.app;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.dalravik.music.mp3.app.activities.BaseMusicActivity;
import com.dalravik.music.mp3.app.activities.ChooseBackgroundActivity;
import com.dalravik.music.mp3.app.activities.EqualizerActivity;
import com.dalravik.music.mp3.app.activities.SearchActivity;
import com.dalravik.music.mp3.app.model.Song;

import java.io.File;

import unnamed.MessageDialogs;
import unnamed.SleepTimerDialog;
import unnamed.SongAddHelper;
import unnamed.SongListFragment;

/**
 * The launcher: the song list, and the options menu that opens the other screens.
 */
public class MainActivity extends BaseMusicActivity {
    /** The request for the storage permissions that reading the songs and writing files need. */
    public static final int REQUEST_STORAGE = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new SongListFragment()).commit();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
            }
        }
    }

    /**
     * Once the storage permissions are granted, the song list is read again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE && grantResults.length == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            ((SongListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container)).refresh();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_play_url:
                startActivity(new Intent(this, PlayUrlActivity.class));
                return true;
            case R.id.action_equalizer:
                startActivity(new Intent(this, EqualizerActivity.class));
                return true;
            case R.id.action_background:
                startActivity(new Intent(this, ChooseBackgroundActivity.class));
                return true;
            case R.id.action_sleep_timer:
                new SleepTimerDialog(this).show();
                return true;
            case R.id.action_search:
                startActivity(new Intent(this, SearchActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void addToQueue(Song song) {
        SongAddHelper.addToQueue(song);
    }

    /**
     * Tells the playback service that the editor is opened from the song list.
     */
    public void prepareForSongEdit() {
        PlaybackService service = PlaybackService.getInstance();
        if (service != null) {
            service.setCaller("MainActivity");
        }
    }

    /**
     * Deletes the song's file and its media store row.
     */
    public void removeSong(Song song) {
        removeSong(this, song);
    }

    public static void removeSong(Context context, Song song) {
        new File(song.getPath()).delete();
        context.getContentResolver().delete(
                ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song.getId()), null, null);
    }

    /**
     * @return whether the app may write system settings (the ringtone); when not, says why and
     * opens the system screen that grants it
     */
    public static boolean checkRingtonePermission(final Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(activity)) {
            return true;
        }
        MessageDialogs.showMessage(activity, activity.getString(R.string.write_settings_message), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                        Uri.parse("package:" + activity.getPackageName())));
            }
        });
        return false;
    }
}
