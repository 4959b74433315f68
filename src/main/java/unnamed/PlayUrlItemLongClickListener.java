/*
 * On long press, opens the item menu for this URL entry.
 */
package unnamed;

import android.view.View;

import com.dalravik.music.mp3.app.PlayUrlActivity;

public class PlayUrlItemLongClickListener implements View.OnLongClickListener {

    public final PlayUrlActivity.PlayUrlItemHolder holder;
    public final PlayUrlItem item;

    public PlayUrlItemLongClickListener(PlayUrlActivity.PlayUrlItemHolder holder, PlayUrlItem item) {
        this.holder = holder;
        this.item = item;
    }

    @Override
    public boolean onLongClick(View view) {
        PlayUrlActivity.showItemMenu(holder.activity, item);
        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
