package unnamed;

/**
 * Statistics for a video played with an extra id (the ad id of the played news), on top of
 * VideoStatInfo's.
 */
public class VideoExtraInfo extends VideoStatInfo {

    private String id = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id == null ? "" : id;
    }
}
