package unnamed;

/**
 * The choice dialogs (avatar source, sharing actions) report the picked action through its
 * listener.
 */
public class ActionDialog {

    public interface ShareActionListener {
        void onActionSelected(int actionId);
    }
}
