package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.dalravik.music.mp3.app.PlaybackService;
import com.dalravik.music.mp3.app.model.Song;

/**
 * Binds screens to the playback service and hands it songs.
 */
public class SongAddHelper {

    public static class ServiceToken {
        public final Context context;
        public final ServiceConnection connection;

        public ServiceToken(Context context, ServiceConnection connection) {
            this.context = context;
            this.connection = connection;
        }
    }

    /**
     * Starts the service, so it outlives the screen, and binds to it.
     */
    public static ServiceToken bindToService(Activity activity, ServiceConnection connection) {
        Context context = activity.getApplicationContext();
        Intent intent = new Intent(context, PlaybackService.class);
        context.startService(intent);
        if (context.bindService(intent, connection, 0)) {
            return new ServiceToken(context, connection);
        }
        return null;
    }

    public static void unbindFromService(ServiceToken token) {
        if (token != null) {
            token.context.unbindService(token.connection);
        }
    }

    /**
     * @return false when the service is not running
     */
    public static boolean addToQueue(Song song) {
        PlaybackService service = PlaybackService.getInstance();
        if (service == null) {
            return false;
        }
        service.addToQueue(song);
        return true;
    }
}
