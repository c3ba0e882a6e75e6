package app.widget.drag.adapter;

/**
 * Implemented by adapters of drag-sorted lists: a dragged row moves from one position to another.
 */
public interface OnItemMoveListener {
    /**
     * Gets the dragged row's old and new position in the list.
     */
    void onItemMove(int fromPosition, int toPosition);
}
