/*
 * Once the user confirms, asks the activity behind the song list fragment to remove the song, then
 * refreshes that fragment so its list stops showing the song.
 */
package unnamed;

import com.dalravik.music.mp3.app.model.Song;

public class DeleteSongConfirmListener implements ConfirmDialog.ConfirmListener {

    public final Song song;
    public final SongMoreMenuListener owner;

    public DeleteSongConfirmListener(SongMoreMenuListener owner, Song song) {
        this.owner = owner;
        this.song = song;
    }

    @Override
    public void onConfirm() {
        SongListFragment.getActivity(owner.menuHolder.holder.fragment).removeSong(song);
        owner.menuHolder.holder.fragment.refresh();
    }
}
