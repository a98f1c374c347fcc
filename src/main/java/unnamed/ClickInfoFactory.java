/*
 * Builds click descriptors from video beans: VideoItemInfo for opening a video, AdClickInfo for ad
 * clicks. Each call copies fields into a new object, and ad descriptors are always marked
 * clickable and reportable.
 */
package unnamed;

import com.tortemex.news2.video_module.domain.HomeVideoBean;
import com.tortemex.news2.video_module.domain.WeMediaBean;

/**
 * 点击信息工厂类
 **/
public class ClickInfoFactory {

    /**
     * bean and bean.memberItem must be non-null. The video id is the member item's guid, and
     * pageRef comes from the caller.
     */
    public static VideoItemInfo fromBodyItem(WeMediaBean.BodyListBean bean, String channelStatistic) {
        VideoItemInfo info = new VideoItemInfo();
        info.videoId = bean.memberItem.guid;
        info.title = bean.title;
        info.playTime = bean.memberItem.playTime;
        info.pageRef = channelStatistic;
        return info;
    }

    /**
     * Copies guid (as videoId), title, playTime and pageRefId (as pageRef) directly from the home bean.
     */
    public static VideoItemInfo fromHomeVideo(HomeVideoBean bean) {

        VideoItemInfo info = new VideoItemInfo();
        info.videoId = bean.guid;
        info.title = bean.title;
        info.playTime = bean.playTime;
        info.pageRef = bean.pageRefId;
        return info;
    }

    public static AdClickInfo adClickInfo(HomeVideoBean bean) {

        AdClickInfo clickInfo = new AdClickInfo();
        clickInfo.clickUrl = bean.adClickUrl;
        clickInfo.clickType = bean.adClickType;
        clickInfo.clickable = true;
        clickInfo.reportable = true;
        clickInfo.pageRefId = bean.pageRefId;
        clickInfo.weMediaId = bean.weMediaId;
        return clickInfo;
    }

    /**
     * Differs from adClickInfo in two fields: the url comes from adappUrl and pageRefId from
     * groupId.
     */
    public static AdClickInfo adAppClickInfo(HomeVideoBean bean) {

        AdClickInfo clickInfo = new AdClickInfo();
        clickInfo.clickUrl = bean.adappUrl;
        clickInfo.clickType = bean.adClickType;
        clickInfo.clickable = true;
        clickInfo.reportable = true;
        clickInfo.pageRefId = bean.groupId;
        clickInfo.weMediaId = bean.weMediaId;
        return clickInfo;
    }
}
