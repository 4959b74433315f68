package com.dalravik.music.mp3.app.custom.dragrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;

import unnamed.ItemTouchAdapter;

/**
 * A RecyclerView whose rows are dragged (long press) and swiped away, both reported to its
 * ItemTouchAdapter.
 */
public class DragRecyclerView extends RecyclerView {

    private final TouchHelperCallback touchHelperCallback = new TouchHelperCallback();

    public DragRecyclerView(Context context) {
        this(context, null);
    }

    public DragRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        new ItemTouchHelper(touchHelperCallback).attachToRecyclerView(this);
    }

    public TouchHelperCallback getTouchHelperCallback() {
        return touchHelperCallback;
    }

    /**
     * An ItemTouchAdapter gets this view and the drags and swipes of its rows.
     */
    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        touchHelperCallback.adapter = adapter instanceof ItemTouchAdapter ? (ItemTouchAdapter) adapter : null;
        if (touchHelperCallback.adapter != null) {
            touchHelperCallback.adapter.setRecyclerView(this);
        }
    }

    /**
     * Drags rows up and down and swipes them sideways, while each is enabled.
     */
    public static class TouchHelperCallback extends ItemTouchHelper.Callback {

        public ItemTouchAdapter adapter;
        public boolean swipeEnabled = true;
        public boolean dragEnabled = true;

        public void setSwipeEnabled(boolean enable) {
            swipeEnabled = enable;
        }

        public void setDragEnabled(boolean enable) {
            dragEnabled = enable;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            return dragEnabled;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            return swipeEnabled;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
            if (adapter == null) {
                return 0;
            }
            return makeMovementFlags(dragEnabled ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0,
                    swipeEnabled ? ItemTouchHelper.START | ItemTouchHelper.END : 0);
        }

        /** Moves the item in the adapter's list, then the row on screen. */
        @Override
        public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
            if (!dragEnabled) {
                return false;
            }
            int from = viewHolder.getAdapterPosition();
            int to = target.getAdapterPosition();
            adapter.moveItem(from, to);
            adapter.onMove(from, to);
            return true;
        }

        @Override
        public void onSwiped(ViewHolder viewHolder, int direction) {
            adapter.removeItem(viewHolder.getAdapterPosition());
        }

        /** The row picked up for a drag or swipe becomes the focused one. */
        @Override
        public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (viewHolder != null) {
                adapter.setFocusedPosition(viewHolder.getAdapterPosition());
            }
        }
    }
}
