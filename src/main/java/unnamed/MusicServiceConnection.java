package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dalravik.music.mp3.app.activities.BaseMusicActivity;

/**
 * Tells the activity when the playback service is bound and when it goes away.
 */
public class MusicServiceConnection implements ServiceConnection {
    public final BaseMusicActivity activity;

    public MusicServiceConnection(BaseMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        activity.onServiceConnected();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.onServiceDisconnected();
    }
}
