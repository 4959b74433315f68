/*
 * When a URL row is clicked, plays its URL, refreshes the activity's list and marks the row
 * selected.
 */
package unnamed;

import android.view.View;

import com.dalravik.music.mp3.app.PlayUrlActivity;

public class PlayUrlItemClickListener implements View.OnClickListener {

    public final PlayUrlActivity.PlayUrlItemHolder holder;
    public final PlayUrlItem item;
    public final int position;

    public PlayUrlItemClickListener(PlayUrlActivity.PlayUrlItemHolder holder, PlayUrlItem item, int position) {
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        PlayUrlActivity.play(item.getUrl());
        PlayUrlActivity.refreshList(holder.activity);
        // position is the value captured when this listener was built, not re-read from the
        // holder.
        holder.onItemSelected(position);
    }
}
