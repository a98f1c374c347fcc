/*
 * One ad event: the ad and position ids that the dispatcher validates, and tracking URLs that the
 * task queue turns into GET tasks.
 */
package unnamed;

import java.util.ArrayList;

public class AdvertRequest {
    private String adId;
    private String positionId;
    /**
     * May be null, in which case no URL tasks are queued.
     */
    private ArrayList<String> urls;

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdId() {
        return this.adId;
    }

    public void setUrls(ArrayList<String> urls) {
        this.urls = urls;
    }

    public ArrayList<String> getUrls() {
        return this.urls;
    }

    public String getPositionId() {
        return this.positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }
}
