/*
 * Holds one audio row of the media store in final fields. A query that projects COLUMNS yields
 * rows that fromCursor turns into songs, reading each column by position rather than by name.
 */
package com.dalravik.music.mp3.app.model;

import android.database.Cursor;
import android.provider.MediaStore;

/**
 * A song of the device's media store.
 */
public class Song {
    public final long id;
    public final String path;
    public final String title;
    public final String artist;
    public final long albumId;

    public Song(long id, String path, String title, String artist, long albumId) {
        this.id = id;
        this.path = path;
        this.title = title;
        this.artist = artist;
        this.albumId = albumId;
    }

    /**
     * Reads the row the cursor stands on; the cursor holds the columns of {@link #COLUMNS}.
     */
    public static Song fromCursor(Cursor cursor) {
        // Positions 0 to 4 follow the order of COLUMNS, so COLUMNS and these indices must be
        // reordered together or the fields get the wrong values.
        return new Song(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getLong(4));
    }

    public static final String[] COLUMNS = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM_ID,
    };

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public long getAlbumId() {
        return albumId;
    }
}
