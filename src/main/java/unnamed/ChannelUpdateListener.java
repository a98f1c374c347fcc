package unnamed;

/**
 * Told when ChannelManager2 has stored a new channel list from the server.
 */
public interface ChannelUpdateListener {
    void onChannelsUpdated();
}
