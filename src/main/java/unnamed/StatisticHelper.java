package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.StatisticUtil;

public class StatisticHelper {
    public static String adLocation = "";
    public static String adChannel = "";
    public static void recordEnd(StatisticUtil.EndStatus status) {
        StatisticUtil.recordEnd(status.toString());
    }
    /**
     * For example, adLoc "top", adId "5" and channelId null give "loc=top$id=5$ch=". The keys are
     * always present, and null or empty values become empty strings.
     */
    public static void recordAdClick(String adLoc,String adId,String channelId){
        StringBuilder sw = new StringBuilder();
        sw.append("loc=").append(TextUtils.isEmpty(adLoc) ? "":adLoc);
        sw.append("$id=").append(TextUtils.isEmpty(adId) ? "":adId);
        sw.append("$ch=").append(TextUtils.isEmpty(channelId) ? "":channelId);
        StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.adclick, sw.toString());
    }

    /**
     * A page view: the page id, the page it was opened from, its source and its type.
     */
    public static void recordPage(String pageId, String ref, String src, StatisticUtil.StatisticPageType type) {
        new PageStatistic.Builder().addID(pageId).addRef(ref).addSrc(src).addType(type).builder().runStatistics();
    }

    /**
     * An action on the item id.
     */
    public static void recordAction(String id, StatisticUtil.StatisticRecordAction action) {
        new ActionStatistic.Builder().addType(action).addId(id).builder().runStatistics();
    }

    /**
     * Following (or no longer following) the item id.
     */
    public static void recordFavorite(String id, boolean followed) {
        new ActionStatistic.Builder().addType(followed ? StatisticUtil.StatisticRecordAction.btnsub
                : StatisticUtil.StatisticRecordAction.btnunsub).addId(id).builder().runStatistics();
    }

    /**
     * Storing the item id in the collection, from the page source src.
     */
    public static void recordSource(String id, String src) {
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.store).addId(id).addSrc(src).builder()
                .runStatistics();
    }

    /**
     * Records the value under the given statistic action name.
     */
    public static void record(String action, String value) {
        NetUtils.record(action, value);
    }

    /**
     * The statistic id of the page now shown, "" before any.
     */
    public static String getPageName() {
        return StatisticUtil.currentPageId == null ? "" : StatisticUtil.currentPageId;
    }
}
