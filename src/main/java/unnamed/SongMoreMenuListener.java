/*
 * Handles a song row's popup choices by looking up the song at the row's current adapter position
 * and acting on the menu item id. The actions cover info, delete (after confirmation), tag
 * editing, properties, sharing, adding to the queue, opening the ring editor and setting the
 * ringtone. It reaches the fragment, activity and adapter through the SongMoreClickListener it was
 * built with.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.media.R;

import com.dalravik.music.mp3.app.MainActivity;
import com.dalravik.music.mp3.app.activities.RingtoneEditActivity;
import com.dalravik.music.mp3.app.model.Song;

public class SongMoreMenuListener implements PopupMenu.OnMenuItemClickListener {

    public final SongMoreClickListener menuHolder;

    public SongMoreMenuListener(SongMoreClickListener menuHolder) {
        this.menuHolder = menuHolder;
    }

    @Override
    public boolean onMenuItemClick(final MenuItem item) {
        // The position is re-read at click time, because rows can move or vanish while the popup
        // is open.
        final Song song = SongListFragment.getAdapter(menuHolder.holder.fragment).getItem(menuHolder.holder.getAdapterPosition());
        // If no song is found, the position is logged and reported, and nothing else is done.
        if (song == null) {
            int position = menuHolder.holder.getAdapterPosition();
            Logger.log(menuHolder.holder.fragment.getContext(), "ArtistFragment_mIconMore_MenuItemClick", "ArtistFragment mIconMore MenuItemClick, getAdapterPosition(): " + position, "[1]");
            Logger.report("ArtistFragment_mIconMore_MenuItemClick", menuHolder.holder.fragment.getContext());
            return false;
        }
        switch (item.getItemId()) {
            case R.string.status_bar_notification_info_overflow:
                SongListFragment.showSongInfo(menuHolder.holder.fragment, song);
                break;

            case com.dalravik.music.mp3.app.R.id.action_delete:
                if (song != null) {
                    // The prompt reads as the delete text, a space, then the quoted title and a
                    // question mark. For a title Song A it ends in "Song A"?. The actual removal
                    // happens in DeleteSongConfirmListener.
                    new ConfirmDialog(SongListFragment.getActivity(menuHolder.holder.fragment), menuHolder.holder.fragment.getString(com.dalravik.music.mp3.app.R.string.delete_song_title),
                            menuHolder.holder.fragment.getString(com.dalravik.music.mp3.app.R.string.delete_song_content)
                                    + " "
                                    + "\""
                                    + song.getTitle()
                                    + "\"?",
                            new DeleteSongConfirmListener(this, song)).show();
                }
                break;

            case com.dalravik.music.mp3.app.R.id.action_edit_tags:
                SongListFragment.editTags(menuHolder.holder.fragment, song);
                break;

            case com.dalravik.music.mp3.app.R.id.action_navigation_item_properties:
                new SongPropertiesDialog(SongListFragment.getActivity(menuHolder.holder.fragment), song).show();
                break;

            case com.dalravik.music.mp3.app.R.id.action_navigation_item_share:
                AppConfig.share(SongListFragment.getActivity(menuHolder.holder.fragment), song);
                break;

            case com.dalravik.music.mp3.app.R.id.action_add_to_queue:
                ((MainActivity) menuHolder.holder.fragment.getActivity()).addToQueue(song);
                Toast.makeText(menuHolder.holder.fragment.getContext(),
                        song.getTitle() + " " + menuHolder.holder.fragment.getActivity().getString(com.dalravik.music.mp3.app.R.string.add_to_nowplaying_success), Toast.LENGTH_SHORT).show();
                break;

            case com.dalravik.music.mp3.app.R.id.action_edit_song:
                ((MainActivity) menuHolder.holder.fragment.getActivity()).prepareForSongEdit();
                // Sends an explicit ACTION_EDIT to RingtoneEditActivity in this package, with the
                // song path as the data URI and its title, artist and album id as extras. Request
                // code 1 sends the result back to this fragment.
                Intent intent = new Intent(Intent.ACTION_EDIT, Uri.parse(song.getPath()));
                intent.putExtra("song_name", song.getTitle());
                intent.putExtra("artist_name", song.getArtist());
                intent.putExtra("album_id", song.getAlbumId());
                intent.setClassName(menuHolder.holder.fragment.getActivity().getPackageName(), RingtoneEditActivity.class.getName());
                menuHolder.holder.fragment.startActivityForResult(intent, 1);
                break;

            case com.dalravik.music.mp3.app.R.id.action_set_as_default_ringtone:
                // The ringtone is set only if the permission check passes; otherwise nothing
                // happens here.
                if (MainActivity.checkRingtonePermission(menuHolder.holder.fragment.getActivity())) {
                    SongStore.setDefaultRingtone(menuHolder.holder.fragment.getActivity(), song);
                }
                break;

            default:
                break;
        }
        // Returns false for every item, including the handled ones.
        return false;
    }
}
