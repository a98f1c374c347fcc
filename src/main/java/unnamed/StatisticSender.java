/*
 * Static helpers that each build one action or page statistic record and run it at once.
 */
package unnamed;

import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.StatisticUtil;

public class StatisticSender {
    public static void recordAction(StatisticUtil.StatisticRecordAction actionType, String sw, boolean isVipUser) {
        new ActionStatistic.Builder()
                .addType(actionType)
                .addSw(sw)
                .addYn(isVipUser ? "yes" : "no")
                .builder()
                .runStatistics();
    }


    public static void recordPage(String pageId, String refId, StatisticUtil.StatisticPageType type) {
        // Omitting the tag is the same as passing null, which is sent as an empty tag.
        recordPage(pageId, refId, type, null);
    }

    public static void recordPage(String pageId, String refId, StatisticUtil.StatisticPageType type, StatisticUtil.TagId tagId) {

        new PageStatistic.Builder().addID(pageId).addRef(refId).addType(type).addTag(tagId == null ? "" : tagId.toString()).builder().runStatistics();
    }

}
