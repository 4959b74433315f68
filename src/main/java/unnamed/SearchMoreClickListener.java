/*
 * Pops up a menu for one search result, anchored to the clicked view. It passes itself to
 * SearchMenuItemClickListener, so the item handler gets this listener and the holder it keeps.
 */
package unnamed;

import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.widget.PopupMenu;

import com.dalravik.music.mp3.app.R;
import com.dalravik.music.mp3.app.activities.SearchActivity;

/**
 * Opens a search result's menu, run by SearchMenuItemClickListener.
 */
public class SearchMoreClickListener implements View.OnClickListener {
    public final SearchActivity.SongHolder holder;

    public SearchMoreClickListener(SearchActivity.SongHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The wrapper applies CustomPopupTheme to this menu only and leaves the activity's own
        // theme unchanged.
        PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(holder.activity, R.style.CustomPopupTheme), view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_search_song, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new SearchMenuItemClickListener(this));
        popupMenu.show();
    }
}
