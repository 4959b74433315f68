package unnamed;

import android.widget.PopupMenu;

/**
 * Lets the row's more button open its menu again once the menu is gone.
 */
public class MenuDismissListener implements PopupMenu.OnDismissListener {
    public final SongMoreClickListener listener;

    public MenuDismissListener(SongMoreClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(PopupMenu menu) {
        listener.holder.menuReady = true;
    }
}
