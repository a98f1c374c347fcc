/*
 * Receives a dragged item's old and new adapter positions from ChannelItemTouchCallback.onMove.
 */
package unnamed;

public interface ItemMoveListener {

    void onItemMove(int fromPosition, int toPosition);

}
