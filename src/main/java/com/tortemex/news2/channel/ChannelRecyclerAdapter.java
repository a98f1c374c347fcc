/*
 * Drives a channel's feed list in a RecyclerView. Each ChannelItemBean picks a view type; a
 * ChannelItemFactory builds and binds the holder when one exists for that type, and otherwise an
 * AdapterEventHelper does. After binding, most items send an exposure report built with
 * NormalExposure, keyed by channel id, a position adjusted for offset and channel kind, and tokens
 * taken from the item or from Args. Listeners, callback, offset, channel id and the exposure flag
 * are read at bind time, so they must be set before items bind.
 */
package com.tortemex.news2.channel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.manager.ChannelId;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.BaseMediaController;
import com.jaltavia.form.CommenRecyclerAdapter;

import unnamed.AdapterEventHelper;
import unnamed.ChannelItemFactory;
import unnamed.ChannelRecordManager;
import unnamed.ItemCallbacks;
import unnamed.InfoFlowUtils;
import unnamed.VideoPlayerListener;
import unnamed.SubscribeManager;

public class ChannelRecyclerAdapter extends CommenRecyclerAdapter<ChannelItemBean> {

    private Channel channel;
    /**
     * Channel id used in exposure reports; if it is empty at report time it is filled from channel
     * once and then kept.
     */
    private String channelId;
    /**
     * Added to each bound position when positive, shifting both the bound index and the reported
     * position; zero or a negative value leaves positions unchanged.
     */
    private int offset = 0;
    /**
     * When true, items with a recommendation token also get their exposure report bean attached to
     * the holder.
     */
    private boolean exposureEnabled;

    private Args args;

    private VideoPlayerListener listener;
    private BaseMediaController.OnVideoControllerListener mediaListener;
    private AdapterEventHelper.ModuleListener moduleListener;
    private ItemCallbacks.Callback callback;

    public ChannelRecyclerAdapter(Context context) {
        this(context, null);
    }

    public ChannelRecyclerAdapter(Context context, Channel channel) {
        this(context, channel, null);
    }

    public ChannelRecyclerAdapter(Context context, Channel channel, Args args) {
        super(context);
        this.channel = channel;
        this.args = args;
        // Stable ids come from getItemId, which uses each bean's hash code.
        this.enableStableIds();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    /**
     * Also pushes the id to the page recorder and ChannelRecordManager, and for a channel named
     * video_detail it overwrites the channel's own id as well.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
        IfengNewsApp.getInstance().getPageRecorder().setCurrentChannelId(channelId);
        ChannelRecordManager.getInstance().setChannelId(channelId);
        if (channel != null) {
            if ("video_detail".equals(channel.getName())) {
                channel.setId(channelId);
            }
        }
    }

    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    public void setMediaListener(BaseMediaController.OnVideoControllerListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void setCallback(ItemCallbacks.Callback callback) {
        this.callback = callback;
    }

    private void enableStableIds() {
        this.setHasStableIds(true);
    }

    public void setExposureEnabled(boolean exposureEnabled) {
        this.exposureEnabled = exposureEnabled;
    }

    public void setModuleListener(AdapterEventHelper.ModuleListener moduleListener) {
        this.moduleListener = moduleListener;
    }

    @Override
    public int getItemViewType(int position) {
        ChannelItemBean bean = getItem(position);
        // Adjusts text_live items before the base class reads the type. In the live channel
        // showType is forced to 2; elsewhere a showType of 2 is lowered to 1, so style 2 appears
        // only in the live channel. The bean itself is changed, so the change persists.
        if ("text_live".equals(bean.getType())) {
            if (channel != null && ChannelId.live.toString().equals(channel.getId())) {
                bean.setShowType("2");
            } else if ("2".equals(bean.getShowType())) {
                bean.setShowType("1");
            }
        }
        return super.getItemViewType(position);
    }


    @NonNull
    @Override
    public BaseChannelViewHolder createHolder(ViewGroup parent, int viewType) {
        // A factory takes precedence; types without one fall back to AdapterEventHelper, which
        // must then support the type because its result is used without a null check.
        ChannelItemFactory factory = ChannelItemFactory.forType(viewType);
        if (factory != null) {
            View itemView = LayoutInflater.from(getContext()).inflate(factory.getLayoutRes(), parent, false);
            return factory.createHolder(itemView);
        }
        AdapterEventHelper eventHelper = AdapterEventHelper.forType(viewType);
        View itemView = LayoutInflater.from(getContext()).inflate(eventHelper.getLayoutId(), parent, false);
        return eventHelper.createHolder(itemView);
    }

    @Override
    public void bindView(View convertView, BaseChannelViewHolder holder, int position) {
        ChannelItemBean bean = getItem(position);
        // Example: with offset 3, position 0 binds and reports as 3.
        int pos = position;
        if (offset > 0) {
            pos += offset;
        }
        // In search result channels, whose id starts with the srh page id, items show full dates.
        if (channel != null && !TextUtils.isEmpty(channel.getId()) && channel.getId().startsWith(StatisticUtil.SpecialPageId.srh.toString())) {
            bean.setShowYYYYMMDD(true);
        }

        int type = bean.getAdapterType();
        ChannelItemFactory factory = ChannelItemFactory.forType(type);
        if (factory != null) {
            // Listeners, callback, args and channel are handed to the factory on every bind, just
            // before bind, so the latest values set on this adapter apply.
            factory.setVideoPlayerListener(listener);
            factory.setMediaListener(mediaListener);
            factory.setCallback(callback);
            factory.setArgs(args);
            factory.bindChannel(channel, moduleListener);
            factory.bind(getContext(), holder, pos, bean, channel);
        } else {
            AdapterEventHelper eventHelper = AdapterEventHelper.forType(type);
            eventHelper.setArgs(args, this.channelId);
            eventHelper.bindChannel(channel, moduleListener);
            eventHelper.bindItem(getContext(), convertView, holder, pos, bean, channel);
        }
        // Type 49 items are bound but never reported as exposed.
        if (49 == type) {
            return;
        }

        reportExposure(pos, bean, holder);
    }

    @Override
    public long getItemId(int position) {
        ChannelItemBean bean = getItem(position);
        // The bean's hash code serves as the stable id, and a null bean gets -1.
        return bean == null ? -1 : bean.hashCode();
    }

    /**
     * 上报曝光量
     */
    private void reportExposure(int position, ChannelItemBean itemBean, BaseChannelViewHolder holder) {
        // These four item types are never reported from here.
        if ("marquee".equals(itemBean.getType()) ||
                "solecolumn".equals(itemBean.getType()) ||
                "videoshortlist".equals(itemBean.getType()) ||
                "soleMarqueeList".equals(itemBean.getType())) {
            return;
        }
        //部分条目通过内部逻辑处理不显示 不需要曝光
        if ("fastmessagescroll3".equals(itemBean.getViewFromStyle())) {
            // A fastmessagescroll3 item with one or two marquee entries is skipped; a null or
            // empty list, or one with three or more entries, is still reported.
            if (itemBean.getMarqueeList() != null && !itemBean.getMarqueeList().isEmpty() && itemBean.getMarqueeList().size() < 3) {
                return;
            }
        }

        // For search channels the id becomes the srhkey page id joined to the channel name and
        // passed through StatisticUtil.encodeUtf8; other channels use the channel id.
        if (TextUtils.isEmpty(channelId) && channel != null) {
            if ("search".equals(channel.getType())) {
                this.channelId = StatisticUtil.encodeUtf8(StatisticUtil.SpecialPageId.srhkey.toString() + "_" + channel.getName());
            } else {
                this.channelId = channel.getId();
            }
        }
        //获取满足类型条件栏目id
        String src = "";
        // src is the subscription category id when the subscription type is a category type. An
        // item with no subscription type uses the video column id instead, and src stays empty
        // otherwise.
        if (itemBean.getSubscribe() != null && !TextUtils.isEmpty(itemBean.getSubscribe().getType())) {
            if (SubscribeManager.isCategoryType(itemBean.getSubscribe().getType())) {
                if (!TextUtils.isEmpty(itemBean.getSubscribe().getCateid())) {
                    src = itemBean.getSubscribe().getCateid();
                }
            }
        } else if (itemBean.getPhvideo() != null) {
            src = itemBean.getPhvideo().getColumnid();
            if (TextUtils.isEmpty(src)) {
                src = "";
            }
        }
        String pos = position + "";
        // Short video channels report a row and a column for two items per row: position 5 becomes
        // 2_1.
        if (channel != null && "shortvideo".equals(channel.getType())) {
            pos = position / 2 + "_" + position % 2;
        }
        // This check comes after the short video one, so its t51-prefixed position wins when both
        // apply.
        if (channel != null && "video_detail".equals(channel.getName())) {
            pos = StatisticUtil.TagId.t51.toString() + "_" + position;
        }
        // When args exist, their xtoken replaces the item's own.
        NormalExposure.Builder builder = NormalExposure.newNormalExposure()
                .addDocID(itemBean.getStaticId())//docid
                .addPosition(pos)//点位
                .addChannelStatistic(channelId)//channelid栏目id
                .addEditorType(itemBean.getReftype())
                .addRecomToken(itemBean.getRecomToken())//recomtoken 营销recommToken
                .addXtoken(args == null ? itemBean.getXtoken() : args.getXToken())//运营模型id
                .addSimid(itemBean.getSimId())//simid
                .addBsId(itemBean.getBs())//模块id
                .addSrc(src)
                .addShowtype(InfoFlowUtils.getImageStyle(itemBean))
                .addPayload(itemBean.getPayload())
                .addPagetype(InfoFlowUtils.getPageType(itemBean.getLink().getType()));
        //上报自定义内容为所有的可上报的实体Bean
        if (exposureEnabled && holder != null && !TextUtils.isEmpty(itemBean.getRecomToken()))
            holder.setExposureReportBean(builder.builder().getExposureReportBean());
        // When exposure is enabled and the item has a recommendation token, a bean built from the
        // same builder is attached to the holder first; the report itself is started in every
        // case.
        builder.start();
    }
}
