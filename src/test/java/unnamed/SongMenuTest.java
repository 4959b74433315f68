/*
 * Tests each action of a song's popup menu in MainActivity's list, with the default media provider
 * seeded with two songs, Alpha and Beta by Band. choose opens the menu for row 0, which is Alpha,
 * picks an item and idles the looper, and press answers the latest dialog. Each test then checks
 * the effect outside the menu: files on disk, media rows, started intents, the playback queue or
 * the default ringtone.
 */
package unnamed;

import static android.app.AppOpsManager.*;
import static android.content.DialogInterface.*;
import static android.media.RingtoneManager.*;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.*;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore.Audio.Media;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.*;

import com.dalravik.music.mp3.app.*;
import com.dalravik.music.mp3.app.model.Song;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SongMenuTest {
    MainActivity activity;
    PopupMenu menu;
    Song alpha;

    @Before
    public void setUp() {
        for (String title : new String[]{"Alpha", "Beta"}) {
            ContentValues v = new ContentValues();
            v.put(Media.TITLE, title);
            v.put(Media.ARTIST, "Band");
            v.put(Media.IS_MUSIC, 1);
            RuntimeEnvironment.getApplication().getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, v);
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        // alpha is read from SongStore once the activity has loaded the songs; the tests compare
        // its path, title and id with what each action produced.
        alpha = SongStore.getSongs().get(0);
    }

    /** Chooses the item in Alpha's menu, opened anew by the more button. */
    void choose(int id) {
        RecyclerView list = activity.findViewById(R.id.list);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_more).performClick();
        // The left operand reads the previous menu before the assignment, so this fails if the
        // click did not open a new popup.
        assertNotSame(menu, menu = ShadowPopupMenu.getLatestPopupMenu());
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(id));
        // Dismissing the menu and idling leave no menu or posted work behind before the next
        // choose.
        menu.dismiss();
        shadowOf(getMainLooper()).idle();
    }

    AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void infoAndPropertiesShowPath() {
        // Both items show a dialog whose message includes Alpha's file path.
        for (int id : new int[]{androidx.media.R.string.status_bar_notification_info_overflow, R.id.action_navigation_item_properties}) {
            choose(id);
            TextView text = dialog().findViewById(android.R.id.message);
            assertTrue(text.getText().toString().contains(alpha.getPath()));
        }
    }

    @Test
    public void deleteWhenConfirmed() throws Exception {
        File file = new File(alpha.getPath());
        // The media row names a path but no file exists there, so one is created in order to
        // observe the deletion.
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        choose(R.id.action_delete);
        // Cancelling keeps the file; only the positive button deletes it and drops the song from
        // SongStore, leaving 1.
        press(BUTTON_NEGATIVE);
        assertTrue(file.exists());
        choose(R.id.action_delete);
        press(BUTTON_POSITIVE);
        assertFalse(file.exists());
        assertEquals(1, SongStore.getSongs().size());
    }

    @Test
    public void editTagsChangesTheRow() {
        choose(R.id.action_edit_tags);
        ((EditText) dialog().findViewById(R.id.tag_title)).setText("Omega");
        ((EditText) dialog().findViewById(R.id.tag_album)).setText("Best");
        press(BUTTON_POSITIVE);
        // The row keeps artist Band while taking the new title and album.
        assertEquals(1, SongStore.loadSongs(activity, "title='Omega' AND artist='Band' AND album='Best'", null).size());
        // The list is reloaded, and with two songs the renamed one now sits at index 1.
        assertEquals("Omega", SongStore.getSongs().get(1).getTitle());
    }

    @Test
    public void shareSendsTheFile() {
        choose(R.id.action_navigation_item_share);
        // Sharing starts a chooser that wraps a send intent whose stream is a file URI for Alpha's
        // path.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(alpha.getPath())), send.getExtras().get(Intent.EXTRA_STREAM));
    }

    @Test
    public void addToQueueGrowsQueue() {
        // The service exists before the item is chosen so the song has a queue to join; onDestroy
        // ends the service after the checks.
        PlaybackService service = Robolectric.buildService(PlaybackService.class).create().get();
        choose(R.id.action_add_to_queue);
        assertEquals(alpha.getPath(), service.queue.get(0).getPath());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Alpha "));
        service.onDestroy();
    }

    @Test
    public void editSongOpensTheEditor() {
        choose(R.id.action_edit_song);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The editor is started by explicit class name, with the path as its data and the title
        // and album id as extras.
        assertEquals(activity.getPackageName() + ".activities.RingtoneEditActivity", intent.getComponent().getClassName());
        assertEquals(alpha.getPath(), intent.getDataString());
        assertEquals("Alpha", intent.getStringExtra("song_name"));
        assertTrue(intent.hasExtra("album_id"));
    }

    @Test
    public void ringtoneIsSetWhenAllowed() {
        choose(R.id.action_set_as_default_ringtone);
        // The default ringtone URI ends in Alpha's media id.
        assertEquals(alpha.getId(), ContentUris.parseId(getActualDefaultRingtoneUri(activity, TYPE_RINGTONE)));
    }

    @Test
    public void ringtoneDeniedOpensSettings() {
        // Marking WRITE_SETTINGS as errored for this app makes the ringtone action ask first
        // instead of writing.
        shadowOf((AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(OPSTR_WRITE_SETTINGS, Process.myUid(), activity.getPackageName(), MODE_ERRORED);
        choose(R.id.action_set_as_default_ringtone);
        assertNull(getActualDefaultRingtoneUri(activity, TYPE_RINGTONE));
        // Agreeing opens the system screen for managing write settings, addressed to this package.
        press(BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
    }
}
