package unnamed;

/**
 * Remembers the channel whose list is on screen, for the records made while reading it.
 */
public class ChannelRecordManager {

    private static final ChannelRecordManager instance = new ChannelRecordManager();

    private volatile String channelId;

    public static ChannelRecordManager getInstance() {
        return instance;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
