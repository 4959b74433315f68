/*
 * Binds to the music playback service on create. Once connected, it registers a broadcast receiver
 * for ten playback actions and turns each broadcast into a call on a hook method. Service connect
 * and disconnect, metadata and play-state changes are forwarded to every registered listener; the
 * other hooks do nothing here, so subclasses override them. The receiverRegistered flag keeps
 * registration and unregistration paired across the connect, disconnect and destroy paths, and the
 * binding token from onCreate is handed back on destroy.
 */
package com.dalravik.music.mp3.app.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.MusicServiceConnection;
import unnamed.MusicStateListener;
import unnamed.SongAddHelper;

public class BaseMusicActivity extends BaseActivity implements MusicStateListener {
    /**
     * Listeners are kept in insertion order and may be added more than once. A listener added
     * twice receives each event once per entry.
     */
    public final ArrayList<MusicStateListener> listeners = new ArrayList<>();
    public SongAddHelper.ServiceToken playbackBinding;
    public PlaybackReceiver receiver;
    /**
     * True between registerReceiver and the matching unregisterReceiver. It prevents a second
     * registration on reconnect and an unregister of a receiver that was never registered.
     */
    public boolean receiverRegistered;

    /**
     * Holds the activity only weakly, so the registered receiver does not keep the activity
     * reachable. A broadcast arriving after the activity has been collected is dropped.
     */
    private static final class PlaybackReceiver extends BroadcastReceiver {
        public final WeakReference<BaseMusicActivity> activityRef;

        public PlaybackReceiver(BaseMusicActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final BaseMusicActivity activity = activityRef.get();

            if (activity == null)
                return;

            // Each case matches one action added to the filter in onServiceConnected. An action
            // added there without a case here is received but ignored.
            switch (action) {
                case "com.dalravik.music.mp3.app.META_CHANGED":
                    activity.onMetaChanged();
                    break;
                case "com.dalravik.music.mp3.app.QUEUE_CHANGED":
                    activity.onQueueChanged();
                    break;
                case "com.dalravik.music.mp3.app.PLAYSTATE_CHANGED":
                    activity.onPlayStateChanged();
                    break;
                case "com.dalravik.music.mp3.app.REPEAT_MODE_CHANGED":
                    activity.onRepeatModeChanged();
                    break;
                case "com.dalravik.music.mp3.app.SHUFFLE_MODE_CHANGED":
                    activity.onShuffleModeChanged();
                    break;
                case "com.dalravik.music.mp3.app.MEDIA_STORE_CHANGED":
                    activity.onMediaStoreChanged();
                    break;

                case "com.dalravik.music.mp3.app.POSITION_CHANGED":
                    activity.onPositionChanged();
                    break;

                case "com.dalravik.music.mp3.app.ITEM_ADDED":
                    activity.onItemAdded();
                    break;
                case "com.dalravik.music.mp3.app.ORDER_CHANGED":
                    activity.onOrderChanged();
                    break;

                case "com.dalravik.music.mp3.app.ACTION_STOP":
                    activity.onStopAction();
                    break;
            }
        }
    }

    public void onStopAction() {
        //do nothing by default
    }

    public void onRepeatModeChanged() {
        //do nothing by default
    }

    public void onShuffleModeChanged() {
        //do nothing by default
    }

    public void onItemAdded() {
        //do nothing by default
    }

    public void onMediaStoreChanged() {
        //do nothing by default
    }

    public void onPositionChanged() {
        //do nothing by default
    }

    public void onQueueChanged() {
        //do nothing by default
    }

    public void onOrderChanged() {
        //do nothing by default
    }

    public void addListener(MusicStateListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * Removes only the first matching entry, so a listener added twice stays registered once.
     */
    public void removeListener(MusicStateListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public void onServiceDisconnected() {
        // Unregistered on disconnect so no playback broadcasts are delivered while the service is
        // gone. onServiceConnected registers a fresh receiver on reconnect.
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
        // Null entries are skipped, though addListener never adds one.
        for (MusicStateListener l : listeners) {
            if (l != null) {
                l.onServiceDisconnected();
            }
        }
    }

    @Override
    public void onMetaChanged() {
        for (MusicStateListener l : listeners) {
            if (l != null) {
                l.onMetaChanged();
            }
        }
    }

    @Override
    public void onServiceConnected() {
        // A new receiver instance is created on each registration. It replaces the reference to
        // any earlier receiver, which was unregistered on disconnect.
        if (!receiverRegistered) {
            receiver = new PlaybackReceiver(this);
            final IntentFilter filter = new IntentFilter();
            filter.addAction("com.dalravik.music.mp3.app.PLAYSTATE_CHANGED");
            filter.addAction("com.dalravik.music.mp3.app.SHUFFLE_MODE_CHANGED");
            filter.addAction("com.dalravik.music.mp3.app.REPEAT_MODE_CHANGED");
            filter.addAction("com.dalravik.music.mp3.app.META_CHANGED");
            filter.addAction("com.dalravik.music.mp3.app.QUEUE_CHANGED");
            filter.addAction("com.dalravik.music.mp3.app.MEDIA_STORE_CHANGED");
            filter.addAction("com.dalravik.music.mp3.app.POSITION_CHANGED");
            filter.addAction("com.dalravik.music.mp3.app.ITEM_ADDED");
            filter.addAction("com.dalravik.music.mp3.app.ORDER_CHANGED");
            filter.addAction("com.dalravik.music.mp3.app.ACTION_STOP");
            registerReceiver(receiver, filter);
            receiverRegistered = true;
        }
        for (MusicStateListener l : listeners) {
            if (l != null) {
                l.onServiceConnected();
            }
        }
    }

    @Override
    public void onPlayStateChanged() {
        for (MusicStateListener l : listeners) {
            if (l != null) {
                l.onPlayStateChanged();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The returned token must be kept for onDestroy, which hands it back to unbind.
        playbackBinding = SongAddHelper.bindToService(this, new MusicServiceConnection(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SongAddHelper.unbindFromService(playbackBinding);
        // Covers destruction while still connected, when the receiver registered in
        // onServiceConnected is still in place.
        if (receiverRegistered) {
            unregisterReceiver(receiver);
            receiverRegistered = false;
        }
    }

}
