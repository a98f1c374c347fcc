package unnamed;

/**
 * A screen told of the messages that reach the user (message counts, new message items, login
 * results).
 */
public interface MessageReceiver {
    void onMessage(Object message);
}
