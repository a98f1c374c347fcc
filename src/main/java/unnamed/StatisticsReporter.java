/*
 * Sends statistics by building ActionStatistic or PageStatistic records and running them at once.
 * Action helpers set an id and an action type, and the store action also sets a page type and
 * source. Page helpers all go through reportPageDetail, which turns a missing source or show type
 * into an empty string.
 */
package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.StatisticUtil.StatisticPageType;
import com.tortemex.news2.util.StatisticUtil.StatisticRecordAction;

public class StatisticsReporter {
    /**
     * Only this action also records the page type zzplay and the page reference as its source.
     */
    public static void reportStoreAction(String id, String pageRef) {
        new ActionStatistic.Builder()
                .addType(StatisticRecordAction.store)
                .addId(id)
                .addPty(StatisticUtil.StatisticPageType.zzplay.toString())
                .addSrc(pageRef)
                .builder().runStatistics();
    }
    /**
     * false records chunsub and true records chsub. No page type or source is added.
     */
    public static void reportSubscribe(String id, boolean bool) {
        ActionStatistic.Builder builder = new ActionStatistic.Builder()
                .addId(id);
        if (!bool) {
            builder.addType(StatisticRecordAction.chunsub);
        } else {
            builder.addType(StatisticRecordAction.chsub);
        }
        builder.builder().runStatistics();
    }

    /**
     * Shared path for plain actions: id and type only.
     */
    public static void reportAction(String id, StatisticRecordAction action) {
        new ActionStatistic.Builder()
                .addId(id)
                .addType(action)
                .builder().runStatistics();
    }

    public static void reportCache(String id) {
        reportAction(id, StatisticRecordAction.cache);
    }

    /**
     * Passes empty version and tag.
     */
    public static void reportPage(String id, String sw, String src, StatisticPageType type, String showType) {
        reportPageDetail(id, sw, "", "", src, showType, type);
    }

    /**
     * Same as reportPage but with an empty show type.
     */
    public static void reportPageBrief(String id, String sw, String src, StatisticPageType type) {
        reportPageDetail(id, sw, "", "", src, "", type);
    }
    /**
     * 数据统计工具 页面被创建
     */
    public static void reportPageDetail(String id, String sw, String ver, String tag, String src, String showType, StatisticPageType type) {
        // Parameter names and builder slots differ: sw goes to addRef and ver goes to addSw. Null
        // or empty src and showType become empty strings, while id, sw, ver and tag pass through
        // as given.
        new PageStatistic.Builder()
                .addID(id)
                .addRef(sw)
                .addType(type)
                .addSrc(TextUtils.isEmpty(src)?"":src)
                .addSw(ver)
                .addShowType(TextUtils.isEmpty(showType)?"":showType)
                .addTag(tag)
                .builder().runStatistics();
    }

   // 评论相关发送数据
    public static void reportComment(String id) {
        // Records a zz_comment action with only the id.
        new ActionStatistic.Builder()
                .addId(id)
                .addType(StatisticRecordAction.zz_comment)
                .builder().runStatistics();
    }
}
