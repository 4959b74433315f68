/*
 * Drives SearchActivity under Robolectric against a small in-memory SQLite content provider
 * registered under the "media" authority. Every media-store query, insert and delete the activity
 * makes therefore lands in tables the tests can read directly. setUp seeds three songs, types
 * "alpha" into the search field and idles the main looper so the results reach the adapter. Each
 * test then opens the first result's overflow menu through choose, confirms any dialog through ok,
 * and checks either the adapter's titles or the rows left in the database.
 */
package com.dalravik.music.mp3.app.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.database.*;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.*;

import com.dalravik.music.mp3.app.R;
import com.dalravik.music.mp3.app.model.Song;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /** Robolectric's fake media store drops playlist members. */
    public static class Media extends ContentProvider {
        /**
         * Created with a null path, the database lives only in memory, so each test's provider
         * starts with empty tables.
         */
        SQLiteDatabase db = SQLiteDatabase.create(null);

        public boolean onCreate() {
            db.execSQL("create table media(_id integer primary key, _data, title, artist, album_id)");
            db.execSQL("create table playlists(_id integer primary key, name)");
            db.execSQL("create table members(_id integer primary key, playlist_id, audio_id, play_order)");
            return true;
        }

        /** external/audio/{media,playlists}[/id] or external/audio/playlists/id/members */
        static String table(Uri uri) {
            // A path of five segments, such as external/audio/playlists/7/members, maps to
            // members; shorter ones use segment 2, so external/audio/media/3 maps to media.
            return uri.getPathSegments().size() == 5 ? "members" : uri.getPathSegments().get(2);
        }

        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            return db.query(table(uri), columns, where, args, null, null, order);
        }

        public Uri insert(Uri uri, ContentValues values) {
            // The members URI carries the playlist id as segment 3, which the row needs but the
            // caller's values do not hold.
            if (table(uri).equals("members")) values.put("playlist_id", uri.getPathSegments().get(3));
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        public int delete(Uri uri, String where, String[] args) {
            // Rows are removed only by the id at the end of the URI; the where clause and its
            // arguments are ignored.
            return db.delete(table(uri), "_id = " + ContentUris.parseId(uri), null);
        }

        /**
         * No row is ever changed, so callers always see a count of 0.
         */
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }

        public String getType(Uri uri) { return null; }
    }

    Media media;
    SearchActivity activity;

    @Before
    public void setUp() {
        media = Robolectric.setupContentProvider(Media.class, "media");
        // The rows get _id 1, 2 and 3 in order; "alpha" matches Alpha by title and Beta by its
        // artist, Alphaville, but not Gamma.
        media.db.execSQL("insert into media(_data, title, artist) values('/A', 'Alpha', 'Band'), ('/B', 'Beta', 'Alphaville'), ('/G', 'Gamma', 'Band')");
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        activity.searchField.setText("alpha");
        // Runs the work posted to the main looper, so the search for the new text has filled the
        // adapter before any test looks.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Opens the popup of result 0, which after setUp is Alpha, picks the item with the given id
     * and returns whatever dialog that item showed.
     */
    AlertDialog choose(int id) {
        RecyclerView list = activity.findViewById(R.id.results);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_more).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    String titles() {
        return activity.adapter.songs.stream().map(Song::getTitle).collect(Collectors.joining(" "));
    }

    @Test
    public void queryMatchesTitleOrArtist() {
        assertEquals("Alpha Beta", titles());
    }

    @Test
    public void addToNewPlaylist() {
        // Taking position 0 of the chooser's list opens a second dialog that asks for the playlist
        // name.
        choose(androidx.media.R.string.status_bar_notification_info_overflow).getListView().performItemClick(null, 0, 0);
        AlertDialog name = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.playlist_name_field)).setText("Road");
        ok(name);
        // The single member row must point at audio id 1, the _id Alpha got in setUp.
        assertEquals(1, DatabaseUtils.longForQuery(media.db,
                "select audio_id from members join playlists p on playlist_id = p._id where name = 'Road'", null));
    }

    @Test
    public void deleteRemovesTheResult() {
        ok(choose(R.id.action_delete));
        // Only Beta is left, so the result list is refreshed after the confirmed delete.
        assertEquals("Beta", titles());
    }
}
