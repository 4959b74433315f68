package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.dalravik.music.mp3.app.model.Song;

import java.io.File;
import java.util.Locale;

/**
 * App-wide settings and small helpers shared by the screens.
 */
public class AppConfig {

    /**
     * Whether the screens load ads.
     */
    public static boolean adsEnabled = true;

    /**
     * Sends the song's file to another app through the system chooser.
     */
    public static void share(Activity activity, Song song) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(song.getPath())));
        activity.startActivity(Intent.createChooser(intent, song.getTitle()));
    }

    /**
     * Keeps only the characters that are safe in a file name.
     */
    public static String sanitizeName(String name) {
        return name.replaceAll("[^\\p{L}\\p{N} ._-]", "").trim();
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * Formats milliseconds as H:MM:SS, or MM:SS under an hour.
     */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
