package unnamed;

/**
 * Told when an item of a list is acted on: its position and the kind of action.
 */
public interface ItemActionListener {

    void onItemAction(int position, int type);

    /**
     * Told of a click on one of a row's controls: the control's view id, the row position and the
     * row's data.
     */
    interface Listener {
        void onItemAction(int actionId, int position, Object data);
    }
}
