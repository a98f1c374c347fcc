package unnamed;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.VideoAdData;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.ArrayList;

/**
 * What the article page knows about the article it shows and how it was reached: the detail state
 * the article view reads (document id, channel, tokens, page ref, ad item, video ads) plus the
 * list item's thumbnail, introduction and position.
 */
public class PageInfo extends DocDetailState {

    private String thumbnail;
    private String introduction;
    private int position;
    private ArrayList<VideoAdData> videoAds;

    /**
     * The channel the page's statistics name: the channel it was opened from, Channel.NULL when
     * none.
     */
    public Channel getStatChannel() {
        return getChannel() != null ? getChannel() : Channel.NULL;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getRef() {
        return getPageRef();
    }

    public void setRef(String ref) {
        setPageRef(ref);
    }

    public ArrayList<VideoAdData> getVideoAds() {
        return videoAds;
    }

    public void setVideoAds(ArrayList<VideoAdData> videoAds) {
        this.videoAds = videoAds;
    }

    /**
     * The ads kept under the page's key, or else the article's own video ads.
     */
    @Override
    public ArrayList<VideoAdData> getVideoAds(String key) {
        ArrayList<VideoAdData> ads = super.getVideoAds(key);
        return ads != null ? ads : videoAds;
    }

    public ChannelItemBean getAdData() {
        return getAdItem();
    }

    public void setAdData(ChannelItemBean adData) {
        setAdItem(adData);
    }
}
