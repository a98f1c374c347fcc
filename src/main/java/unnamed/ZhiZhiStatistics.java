package unnamed;

import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.StatisticUtil;

/**
 * Statistics of the paid-audio (ZhiZhi) pages: a page view with its ref and source, and the
 * download of an audio resource ("zzdload").
 */
public class ZhiZhiStatistics {

    public static void recordPageView(String pageId, String ref, String src, StatisticUtil.StatisticPageType type) {
        new PageStatistic.Builder().addID(pageId).addRef(ref).addSrc(src).addType(type).builder().runStatistics();
    }

    public static void recordDownload(String resourceId) {
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.zzdload).addId(resourceId)
                .builder().runStatistics();
    }
}
