/*
 * Removes a URL entry from the activity's list and the player, then redraws the list and its empty
 * state.
 */
package unnamed;

import android.view.View;

import com.dalravik.music.mp3.app.PlayUrlActivity;

public class PlayUrlRemoveClickListener implements View.OnClickListener {

    public final PlayUrlActivity.PlayUrlItemHolder holder;
    public final PlayUrlItem item;

    public PlayUrlRemoveClickListener(PlayUrlActivity.PlayUrlItemHolder holder, PlayUrlItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        PlayUrlActivity.getPlayUrlItems(holder.activity).remove(item);
        // In queue mode the player is given the item's URL to play; otherwise the item is removed
        // from the player.
        if (PlayUrlActivity.isPlayingQueue(holder.activity)) {
            PlayUrlActivity.getPlayer(holder.activity).play(item.getUrl(), false);
        } else {
            PlayUrlActivity.getPlayer(holder.activity).remove(item);
        }
        holder.activity.adapter.notifyDataSetChanged();
        PlayUrlActivity.updateEmptyState(holder.activity);
    }
}
