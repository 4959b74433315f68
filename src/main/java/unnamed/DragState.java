package unnamed;

import android.support.v7.widget.RecyclerView;

/**
 * State shared by all drag lists.
 */
public class DragState {

    /** The row last picked up, or NO_POSITION. */
    public static int focusedPosition = RecyclerView.NO_POSITION;
}
