/*
 * Builds a page statistic from the id and page type and runs it at once; no state is kept between
 * calls.
 */
package unnamed;

import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.StatisticUtil;

public class PageStatisticHelper {

    public static void  reportPage(String id, String pageRef, StatisticUtil.StatisticPageType type) {

        PageStatistic.Builder builder = new PageStatistic.Builder();
        builder.addID(id).addType(type);
        builder.builder().runStatistics();
    }
}
