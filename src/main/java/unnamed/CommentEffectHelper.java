package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.RecomReason;
import com.tortemex.news2.util.StatisticUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Item actions of the channel lists that ChannelItemBinder does not cover: opening an item whose
 * ad link carries the tapped position, reporting ad clicks, and the recommendation reason.
 */
public class CommentEffectHelper {

    /**
     * Opens the item like ChannelItemBinder.openItem; an ad link first gets the position the user
     * tapped, as recorded by the recorder.
     */
    public static void openItem(Context context, Object item, TextView titleView, Channel channel, View clickable,
                                int position, AdClickPositionRecorder recorder) {
        if (recorder != null && item instanceof ChannelItemBean && ((ChannelItemBean) item).getLink() != null) {
            ChannelItemBean bean = (ChannelItemBean) item;
            bean.setLink(recorder.parseAdExtension(bean.getLink()));
        }
        ChannelItemBinder.openItem(context, item, titleView, channel, clickable, position);
    }

    /**
     * Calls the ad's asynchronous click report addresses.
     */
    public static void sendAsyncClick(List<String> urls, Object link) {
        if (urls != null) {
            ChannelItemBinder.downloadUrlsInBackground(new ArrayList<String>(urls));
        }
    }

    public static RecomReason getRecomReason(ChannelItemBean bean) {
        ChannelStyle style = bean == null ? null : bean.getStyle();
        return style == null ? null : style.getRecomReason();
    }

    /**
     * Records a click on the channel entry with this id.
     */
    public static void recordAction(Context context, String id) {
        new ActionStatistic.Builder()
                .addType(StatisticUtil.StatisticRecordAction.cdr)
                .addId(id)
                .builder()
                .runStatistics();
    }

    /**
     * The level effect picture beside a commenter. A new-style comment carries no level, so the
     * picture stays hidden.
     */
    public static void bindLevelEffect(android.widget.ImageView view, com.tortemex.news2.comment.new_comment.CommentNewItemBean bean) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The comment effect shown over a short video row. A list item carries no comment effect, so
     * the view stays hidden.
     */
    public static void bindCommentEffect(Context context, ChannelItemBean item, View effectView) {
        if (effectView != null) {
            effectView.setVisibility(View.GONE);
        }
    }
}
