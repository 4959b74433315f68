package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;

/**
 * Title and artist (subtitle) of an audio file from its media store row; without a row the title
 * is the file name and there is no subtitle.
 */
public class FileMetadata {
    public String title;
    public String subtitle;

    public FileMetadata(Context context, String path) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST},
                MediaStore.Audio.Media.DATA + "=?", new String[]{path}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                title = cursor.getString(0);
                subtitle = cursor.getString(1);
            }
            cursor.close();
        }
        if (title == null) {
            title = new File(path).getName();
        }
    }
}
