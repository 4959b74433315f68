/*
 * Opens a themed popup menu of song options from a row's more button. The holder's menuReady flag
 * blocks a second popup while one is being built.
 */
package unnamed;

import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.widget.PopupMenu;

import com.dalravik.music.mp3.app.R;

public class SongMoreClickListener implements View.OnClickListener {

    public final SongListFragment.SongViewHolder holder;
    public final SongListFragment fragment;

    public SongMoreClickListener(SongListFragment.SongViewHolder holder, SongListFragment fragment) {
        this.holder = holder;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored until menuReady is true again, which prevents stacked popups.
        if (!holder.menuReady) {
            return;
        }
        // The wrapper applies CustomPopupTheme to the popup without changing the activity's theme.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(holder.fragment.getActivity(), R.style.CustomPopupTheme);
        holder.popupMenu = new PopupMenu(wrapper, SongListFragment.SongViewHolder.getMoreButton(holder));
        holder.menuReady = false;
        holder.popupMenu.getMenuInflater().inflate(R.menu.menu_option_song, holder.popupMenu.getMenu());
        holder.popupMenu.show();
        // Listeners are attached after show(); menu events only arrive on later UI callbacks, so
        // none are missed.
        holder.popupMenu.setOnDismissListener(new MenuDismissListener(this));
        holder.popupMenu.setOnMenuItemClickListener(new SongMoreMenuListener(this));
    }
}
