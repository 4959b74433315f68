/*
 * Builds a text from the song's own title, artist and path, two columns of its media store row
 * read by id (album and duration), and the file's size on disk, and shows it in an alert with only
 * an OK button. readColumns is static, so the tag editor also uses it to read the album.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;

import com.dalravik.music.mp3.app.R;
import com.dalravik.music.mp3.app.model.Song;

import java.io.File;

/**
 * Shows a song's title, artist, album, duration, path and file size.
 */
public class SongPropertiesDialog {
    public final Activity activity;
    public final Song song;

    public SongPropertiesDialog(Activity activity, Song song) {
        this.activity = activity;
        this.song = song;
    }

    public void show() {
        String[] row = readColumns(activity, song, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION);
        // The duration column is in milliseconds; a missing row gives null and so an empty
        // duration.
        String duration = row[1] == null ? "" : AppConfig.formatTime(Long.parseLong(row[1]));
        String text = activity.getString(R.string.song_properties_text, song.getTitle(), song.getArtist(), row[0],
                duration, song.getPath(), Formatter.formatFileSize(activity, new File(song.getPath()).length()));
        new AlertDialog.Builder(activity).setTitle(R.string.song_properties).setMessage(text)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Reads columns of the song's media store row; all null when the row is gone.
     */
    public static String[] readColumns(Context context, Song song, String... columns) {
        String[] values = new String[columns.length];
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                MediaStore.Audio.Media._ID + " = ?", new String[]{String.valueOf(song.getId())}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                for (int i = 0; i < columns.length; i++) {
                    // The projection is the columns array, so cursor index i matches columns[i];
                    // only the first row is read.
                    values[i] = cursor.getString(i);
                }
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }
        return values;
    }
}
