package unnamed;

import android.text.TextUtils;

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
}
