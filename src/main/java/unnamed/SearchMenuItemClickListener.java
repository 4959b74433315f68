/*
 * Handles the choice made in a search result row's popup menu. The row position comes from the
 * holder reached through the more-button listener, and the matching Song is looked up in the
 * SearchActivity adapter. The menu item id then picks one action: add to a playlist or the queue,
 * edit as a ringtone, edit tags, confirm deletion, set as default ringtone, share, or show
 * properties. Each action uses the holder's activity as its Context.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.dalravik.music.mp3.app.MainActivity;
import com.dalravik.music.mp3.app.PlaybackService;
import com.dalravik.music.mp3.app.R;
import com.dalravik.music.mp3.app.activities.RingtoneEditActivity;
import com.dalravik.music.mp3.app.activities.SearchActivity;
import com.dalravik.music.mp3.app.model.Song;

/**
 * The search menu item click listener
 */
public class SearchMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    /**
     * Gives access to the row holder, and through it to the activity, for every action.
     */
    public final SearchMoreClickListener moreClickListener;

    /**
     * Standard constructor
     * @param moreClickListener the listener of the row's more button
     */
    public SearchMenuItemClickListener(SearchMoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The current adapter position of the row, used to fetch the song.
        int position = moreClickListener.holder.getAdapterPosition();
        Song song = (Song) SearchActivity.getAdapter(moreClickListener.holder.activity).getItem(position);
        // With no song at this position, no action runs.
        if (song == null) {
            return false;
        }
        switch (menuItem.getItemId()) {
            case androidx.media.R.string.status_bar_notification_info_overflow:
                SearchActivity.SongHolder.addToPlaylist(moreClickListener.holder, song);
                break;
            case R.id.action_add_to_queue:
                // The toast appears only when the add helper reports success.
                if (SongAddHelper.addToQueue(song)) {
                    Toast.makeText(moreClickListener.holder.activity, song.getTitle() + " " + moreClickListener.holder.activity.getString(R.string.add_to_nowplaying_success), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_edit_song:
                // The caller is set on the playback service before the edit screen opens.
                PlaybackService.getInstance().setCaller("SearchActivity");
                // The song's file path becomes the intent data, and the extras carry its title,
                // artist and album id.
                Intent intent =
                        new Intent(Intent.ACTION_EDIT, Uri.parse(song.getPath()));
                intent.putExtra("song_name", song.getTitle());
                intent.putExtra("artist_name", song.getArtist());
                intent.putExtra("album_id", song.getAlbumId());
                // An explicit class in the app's own package opens RingtoneEditActivity.
                intent.setClassName(
                        moreClickListener.holder.activity.getPackageName(),
                        RingtoneEditActivity.class.getName());
                // Request code 1 is what the activity receives back in its result callback.
                moreClickListener.holder.activity.startActivityForResult(intent, 1);
                break;
            case R.id.action_edit_tags:
                SearchActivity.SongHolder.editTags(moreClickListener.holder, song);
                break;
            case R.id.action_delete:
                if (song != null) {
                    // Nothing is deleted here; the DeleteConfirmListener gets this listener and
                    // the song, and acts only when the dialog is confirmed.
                    new ConfirmDialog(moreClickListener.holder.activity, moreClickListener.holder.activity.getString(R.string.delete_song_title), moreClickListener.holder.activity.getString(R.string.delete_song_content) + " \"" + song.getTitle() + "\"?",
                            new DeleteConfirmListener(SearchMenuItemClickListener.this, song)).show();
                }
                break;
            case R.id.action_set_as_default_ringtone:
                // The ringtone is set only when the permission check passes. SongStore then
                // rejects ids of -1 or lower with a failure toast.
                if (MainActivity.checkRingtonePermission(moreClickListener.holder.activity)) {
                    SongStore.setDefaultRingtone(moreClickListener.holder.activity, song);
                }
                break;
            case R.id.action_navigation_item_share:
                AppConfig.share(moreClickListener.holder.activity, song);
                break;
            case R.id.action_navigation_item_properties:
                new SongPropertiesDialog(moreClickListener.holder.activity, song).show();
                break;
        }
        // Returns false in every case, including after an action has run.
        return false;
    }
}
