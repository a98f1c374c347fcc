package unnamed;

/**
 * Listener for an integer operation code with a text message.
 */
public interface OperationCallback {
    void onEvent(int operation, String msg);
}
