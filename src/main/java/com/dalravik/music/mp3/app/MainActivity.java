package com.dalravik.music.mp3.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.dalravik.music.mp3.app.activities.BaseMusicActivity;
import com.dalravik.music.mp3.app.activities.ChooseBackgroundActivity;
import com.dalravik.music.mp3.app.activities.EqualizerActivity;
import com.dalravik.music.mp3.app.model.Song;

import unnamed.SleepTimerDialog;
import unnamed.SongAddHelper;
import unnamed.SongListFragment;

/**
 * The launcher: the song list, and the options menu that opens the other screens.
 */
public class MainActivity extends BaseMusicActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, new SongListFragment()).commit();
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
}
