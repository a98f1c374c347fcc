/*
 * Lets a holder react when ChannelItemTouchCallback starts and ends a drag on it.
 */
package unnamed;

public interface ItemSelectionListener {

    void onItemSelected();
    void onItemClear();

}
