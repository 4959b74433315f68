package unnamed;

/**
 * Hears the moves and removals of a list's items.
 */
public interface ItemMoveListener {

    /** The item at fromPosition was moved to toPosition in the list. */
    void moveItem(int fromPosition, int toPosition);

    void removeItem(int position);

    /** A row is moved on screen from indexFrom to indexTo. */
    void onMove(int indexFrom, int indexTo);
}
