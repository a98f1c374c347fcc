package unnamed;

/**
 * Hears that the items of a channel changed, e.g. after one was disliked and removed.
 */
public interface ChannelListener {

    void onChannelChanged(boolean changed);
}
