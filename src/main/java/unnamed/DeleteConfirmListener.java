/*
 * Runs when the user confirms deleting a song from a search result's menu. It reaches the search
 * screen through the menu listener's chain of owners.
 */
package unnamed;

import com.dalravik.music.mp3.app.MainActivity;
import com.dalravik.music.mp3.app.activities.SearchActivity;
import com.dalravik.music.mp3.app.model.Song;

/**
 * Removes a confirmed search result's song, then searches again so it disappears.
 */
public class DeleteConfirmListener implements ConfirmDialog.ConfirmListener {
    public final SearchMenuItemClickListener owner;
    public final Song song;

    public DeleteConfirmListener(SearchMenuItemClickListener owner, Song song) {
        this.owner = owner;
        this.song = song;
    }

    @Override
    public void onConfirm() {
        // Every link of owner, moreClickListener, holder and activity must be set before onConfirm
        // runs.
        SearchActivity activity = owner.moreClickListener.holder.activity;
        MainActivity.removeSong(activity, song);
        activity.refresh();
    }
}
