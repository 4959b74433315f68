package com.dalravik.music.mp3.app;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dalravik.music.mp3.app.model.Song;

import java.util.ArrayList;
import java.util.List;

import unnamed.EqualizerHelper;
import unnamed.SleepPreferences;

/**
 * Plays the queue with a MediaPlayer and tells the screens about it through the
 * "com.dalravik.music.mp3.app.*" broadcasts that BaseMusicActivity listens for.
 */
public class PlaybackService extends Service implements MediaPlayer.OnCompletionListener {
    public static final String META_CHANGED = "com.dalravik.music.mp3.app.META_CHANGED";
    public static final String QUEUE_CHANGED = "com.dalravik.music.mp3.app.QUEUE_CHANGED";
    public static final String PLAYSTATE_CHANGED = "com.dalravik.music.mp3.app.PLAYSTATE_CHANGED";
    public static final String ITEM_ADDED = "com.dalravik.music.mp3.app.ITEM_ADDED";
    public static final String ACTION_STOP = "com.dalravik.music.mp3.app.ACTION_STOP";

    public static PlaybackService instance;

    public final List<Song> queue = new ArrayList<>();
    public int position = -1;
    public MediaPlayer player;
    public String caller;

    public static PlaybackService getInstance() {
        return instance;
    }

    /**
     * Names the screen that asked for the last action, e.g. before the editor opens.
     */
    public void setCaller(String caller) {
        this.caller = caller;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        player = new MediaPlayer();
        player.setOnCompletionListener(this);
        instance = this;
        try {
            // The saved equalizer settings apply to playback from the start.
            EqualizerHelper.getEqualizer();
        } catch (RuntimeException e) {
            // A platform without these effects still plays; the equalizer screen says so.
            Log.w("PlaybackService", "equalizer", e);
        }
        setSleepTimer(SleepPreferences.getSleepTime(PreferenceManager.getDefaultSharedPreferences(this)));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new Binder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        sleepHandler.removeCallbacks(sleepStop);
        EqualizerHelper.release();
        player.release();
        instance = null;
        super.onDestroy();
    }

    /**
     * A song added to an idle queue starts playing.
     */
    public void addToQueue(Song song) {
        queue.add(song);
        notifyChange(ITEM_ADDED);
        notifyChange(QUEUE_CHANGED);
        if (!isPlaying()) {
            play(queue.size() - 1);
        }
    }

    public void play(int index) {
        position = index;
        try {
            player.reset();
            player.setDataSource(queue.get(index).getPath());
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.e("PlaybackService", "play", e);
        }
        notifyChange(META_CHANGED);
        notifyChange(PLAYSTATE_CHANGED);
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public Song getCurrentSong() {
        return position >= 0 && position < queue.size() ? queue.get(position) : null;
    }

    public void stop() {
        if (player.isPlaying()) {
            player.stop();
        }
        notifyChange(PLAYSTATE_CHANGED);
        notifyChange(ACTION_STOP);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (position + 1 < queue.size()) {
            play(position + 1);
        } else {
            notifyChange(PLAYSTATE_CHANGED);
        }
    }

    public void notifyChange(String action) {
        sendBroadcast(new Intent(action).setPackage(getPackageName()));
    }

    // Play URL: a stream plays in place of the queue.

    /** The last stream URL played; it is the one playing while position is -1. */
    public String url;

    /**
     * Plays a stream URL. The queue's position goes to -1, so getCurrentSong is null meanwhile.
     */
    public void playUrl(String url) {
        this.url = url;
        position = -1;
        try {
            player.reset();
            player.setDataSource(url);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                }
            });
            player.prepareAsync();
        } catch (Exception e) {
            Log.e("PlaybackService", "playUrl", e);
        }
        notifyChange(META_CHANGED);
        notifyChange(PLAYSTATE_CHANGED);
    }

    /** The stream URL playing in place of the queue, or null. */
    public String getCurrentUrl() {
        return position == -1 ? url : null;
    }

    // Equalizer and sleep timer.

    /**
     * The session that the equalizer's effects are on.
     */
    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    public final Handler sleepHandler = new Handler(Looper.getMainLooper());
    public final Runnable sleepStop = new Runnable() {
        @Override
        public void run() {
            stop();
        }
    };

    /**
     * The sleep timer: stops the music in delayMillis; 0 turns it off.
     */
    public void setSleepTimer(long delayMillis) {
        sleepHandler.removeCallbacks(sleepStop);
        if (delayMillis > 0) {
            sleepHandler.postDelayed(sleepStop, delayMillis);
        }
    }
}
