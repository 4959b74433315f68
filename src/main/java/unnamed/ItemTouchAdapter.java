package unnamed;

import com.dalravik.music.mp3.app.custom.dragrecyclerview.DragRecyclerView;

/**
 * An adapter whose rows a DragRecyclerView lets the user drag and swipe.
 */
public interface ItemTouchAdapter {

    /** Called by the DragRecyclerView this adapter is set on. */
    void setRecyclerView(DragRecyclerView recyclerView);

    void moveItem(int fromPosition, int toPosition);

    void removeItem(int position);

    /** The row the user picked up. */
    void setFocusedPosition(int position);

    void onMove(int indexFrom, int indexTo);
}
