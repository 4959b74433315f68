/*
 * Abstract RecyclerView adapter over a raw List that reorders and removes rows for a drag-and-drop
 * list. It forwards each change to an optional ItemMoveListener. moveItem only changes the list,
 * while onMove and removeItem also notify RecyclerView. Swipe and drag switches go through the
 * attached DragRecyclerView's touch helper callback, so setRecyclerView must run before either of
 * them.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import com.dalravik.music.mp3.app.custom.dragrecyclerview.DragRecyclerView;

import java.util.List;

public abstract class DragItemAdapter extends RecyclerView.Adapter implements ItemTouchAdapter, ItemMoveListener {

    public List items;
    public ItemMoveListener itemMoveListener;
    public DragRecyclerView recyclerView;

    public DragItemAdapter(List items) {
        this.items = items;
    }

    @Override
    public void setRecyclerView(DragRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void moveItem(int fromPosition, int toPosition) {
        List items = getItems();
        Object src = items.remove(fromPosition);
        items.add(toPosition, src);
        if (itemMoveListener != null) {
            itemMoveListener.moveItem(fromPosition, toPosition);
        }
    }

    public List getItems() {
        return items;
    }

    public void setItems(List items) {
        // Replaces the contents in place, so the list object the adapter holds keeps its identity.
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public void removeItem(final int position) {
        items.remove(position);
        notifyItemRemoved(position);
        if (itemMoveListener != null) {
            itemMoveListener.removeItem(position);
        }
    }

    @Override
    public void setFocusedPosition(final int position) {
        // DragState.focusedPosition is static, so every adapter shares one focused position.
        DragState.focusedPosition = position;
    }

    @Override
    public void onMove(int indexFrom, int indexTo) {
        if (itemMoveListener != null) {
            itemMoveListener.onMove(indexFrom, indexTo);
        }
        notifyItemMoved(indexFrom, indexTo);
    }

    public void setSwipeEnabled(boolean enable) {
        recyclerView.getTouchHelperCallback().setSwipeEnabled(enable);
    }

    public void setDragEnabled(boolean enable) {
        recyclerView.getTouchHelperCallback().setDragEnabled(enable);
    }

    public boolean dragEnabled = true;
}
