package unnamed;

/**
 * Told of the user data the message managers fetched: message counts, message items, user
 * centre ads or the user's real-time info.
 */
public interface OnDataReceivedListener {

    void onDataReceived(Object message);
}
