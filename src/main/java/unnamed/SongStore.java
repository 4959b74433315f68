package unnamed;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.dalravik.music.mp3.app.R;
import com.dalravik.music.mp3.app.model.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds shared song lists and sets songs as the default ringtone
 */
public class SongStore {

    /**
     * Shared across callers; setSongs refills this same list instance instead of replacing it, so
     * a reference obtained from getSongs keeps seeing the current contents.
     */
    public static List<Song> songs = new ArrayList<Song>();

    public static List<Song> pendingSongs = new ArrayList<Song>();
    /**
     * Sets a song as the default ringtone
     * @param context the context used to update the media store and the ringtone setting
     * @param song the song to set as the default ringtone
     */
    public static void setDefaultRingtone(Context context, Song song) {
        long songId = song.getId();
        // Ids of -1 or below are rejected with a failure toast, and the media store and ringtone
        // setting are left untouched.
        if (songId <= -1) {
            Toast.makeText(context, R.string.default_ringtone_fail_message, Toast.LENGTH_SHORT).show();
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, true);
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(song.getPath());
        // Flags every media row whose DATA column equals the song path as a ringtone that is also
        // still music.
        context.getContentResolver().update(
                uri,
                values,
                MediaStore.MediaColumns.DATA + " =?",
                new String[]{song.getPath()});

        // The song id is appended to the content URI chosen for its path, and that URI becomes the
        // default ringtone.
        Uri newUri = ContentUris.withAppendedId(uri, song.getId());
        RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);

        Toast.makeText(context, R.string.default_ringtone_success_message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Reads the media store's songs that match the selection, by title.
     */
    public static List<Song> loadSongs(Context context, String selection, String[] selectionArgs) {
        List<Song> result = new ArrayList<Song>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                Song.COLUMNS, selection, selectionArgs, MediaStore.Audio.Media.TITLE);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                result.add(Song.fromCursor(cursor));
            }
            cursor.close();
        }
        return result;
    }

    /**
     * Returns the list of songs stored
     * @return the list of songs stored
     */
    public static List<Song> getSongs() {
        return songs;
    }

    /**
     * Sets the list of songs to store
     * @param songs the list of songs to store
     */
    public static void setSongs(List<Song> songs) {
        // Clears before copying, so a null argument throws only after the stored list has already
        // been emptied.
        SongStore.songs.clear();
        SongStore.songs.addAll(songs);
    }

    /**
     * Returns the stored pending songs
     * @return the stored pending songs
     */
    public static List<Song> getPendingSongs() {
        return pendingSongs;
    }

    /**
     * Replaces the stored pending songs
     * @param pendingSongs the pending songs to store
     */
    public static void setPendingSongs(List<Song> pendingSongs) {
        // Same in-place refill as setSongs, keeping the instance returned by getPendingSongs
        // valid.
        SongStore.pendingSongs.clear();
        SongStore.pendingSongs.addAll(pendingSongs);
    }
}
