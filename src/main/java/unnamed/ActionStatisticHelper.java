/*
 * Builds an action statistic from yn and the given action type and runs it at once; nothing is
 * kept between calls.
 */
package unnamed;

import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;

public class ActionStatisticHelper {

    public static void reportAction(String yn, StatisticUtil.StatisticRecordAction action) {

        ActionStatistic.Builder builder = new ActionStatistic.Builder();
        builder.addYn(yn).addType(action);
        builder.builder().runStatistics();
    }
}
