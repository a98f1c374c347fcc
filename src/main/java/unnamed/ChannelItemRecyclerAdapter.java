/*
 * Binds channel feed items into a RecyclerView, reports an exposure statistic for bound rows, and
 * records the ids of the documents it reported. A holder comes from ChannelItemBinder when the
 * binder returns one, otherwise from a ChannelListDelegate that inflates its own layout. Binding
 * follows the same split: it uses a BaseChannelItemRenderer, or a delegate when no renderer is
 * returned. The listeners set before binding are passed to each renderer or delegate. The stat
 * key, set by setStatKey or derived from the channel on the first report, labels every exposure,
 * and getExposureRecord hands back the recorded document ids.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.activity.VideoDetailActivity;
import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.bean.statistics.AdExposure;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.manager.ChannelId;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.BaseMediaController;
import com.tortemex.news2.widget.WidgetNoviceReadNewsTip;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class ChannelItemRecyclerAdapter extends RenderRecyclerAdapter {
    private ChannelListener config;
    private ChannelListDelegate.ActionListener itemListener;
    private Channel channel;
    private String statKey;// 统计使用的广告曝光统计 key
    private Args args;
    private ViewHolderListener eventListener;
    private VideoPlayerView.PlayerCallback videoListener;
    private BaseMediaController.OnVideoControllerListener mediaListener;
    private VideoDetailActivity.OnVideoItemClickListener detailListener;
    /** Document ids whose exposure this list reported, kept for the channel record. */
    private final java.util.LinkedHashSet<String> exposureRecord = new java.util.LinkedHashSet<String>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * In the video detail channel the key also becomes the channel id, so later reads of the
     * channel id see this key.
     */
    public void setStatKey(String statKey) {
        this.statKey = statKey;
        IfengNewsApp.getInstance().getDataCache().sendChannelShow(statKey);
        AdvertDispatcher.getInstance().onChannelSelected(statKey);
        if (channel != null && "video_detail".equals(channel.getName())) {
            channel.setId(statKey);
        }
    }

    public void setEventListener(ViewHolderListener callback) {
        this.eventListener = callback;
    }

    public void setMediaListener(BaseMediaController.OnVideoControllerListener listener) {
        this.mediaListener = listener;
    }

    public void setVideoListener(VideoPlayerView.PlayerCallback videoListener) {
        this.videoListener = videoListener;
    }

    public void setDetailListener(VideoDetailActivity.OnVideoItemClickListener detailListener) {
        this.detailListener = detailListener;
    }

    public ChannelItemRecyclerAdapter(Context context, Channel channel) {
        this(context, channel, null);
    }

    public ChannelItemRecyclerAdapter(Context context, Channel channel, Args args) {
        super(context);
        this.channel = channel;
        this.args = args;
        init();
    }

    private void init() {
        // Stable ids let RecyclerView match rows across data changes using getItemId, which here
        // comes from each item's hashCode.
        setHasStableIds(true);
    }

    public void setConfig(ChannelListener config) {
        this.config = config;
    }

    public void setItemListener(ChannelListDelegate.ActionListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Live text items get show type "2" only in the live channel; elsewhere a "2" becomes "1".
        // The item is changed in place before the superclass picks the view type.
        ChannelItemBean item = (ChannelItemBean) getItemAt(position);
        if ("text_live".equals(item.getType())) {
            if (channel != null && ChannelId.live.toString().equals(channel.getId())) {
                item.setShowType("2");
            } else if ("2".equals(item.getShowType())) {
                item.setShowType("1");
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        // The binder is tried first, and a null holder falls back to the delegate. The delegate's
        // layout is inflated against parent without attaching it, because RecyclerView adds the
        // view itself.
        BaseViewHolder viewHolder = ChannelItemBinder.createViewHolder(getContext(), viewType);
        if (viewHolder == null) {
            ChannelListDelegate delegate = ChannelListDelegate.createDelegate(viewType);
            int resId = delegate.getLayoutResId();
            View view = LayoutInflater.from(getContext()).inflate(resId, parent, false);
            viewHolder = delegate.createViewHolder(view);
        }

        return viewHolder;
    }

    @Override
    public void bindView(View convertView, BaseViewHolder holder, int position) {
        int viewType = ((ChannelItemBean) getItemAt(position)).getAdapterType();
        // When the binder returns a renderer, that renderer gets every listener and does the
        // binding. Otherwise the delegate path runs and receives the stat key as its source.
        BaseChannelItemRenderer render = ChannelItemBinder.createListItem(getContext(), viewType);
        if (render != null) {
            render.setCallback(eventListener);
            render.setMediaListener(mediaListener);
            render.setClickListener(videoListener);
            render.setArgs(args);
            render.putChannelCache(channel, itemListener);
            render.bindItem(holder, position, (ChannelItemBean) getItemAt(position), channel);
        } else {
            ChannelListDelegate delegate = ChannelListDelegate.forType(((ChannelItemBean) getItemAt(position)).getAdapterType(), config);
            delegate.setArgsWithSource(args, statKey);
            delegate.setListener(channel, itemListener);
            delegate.bindItem(getContext(), convertView, holder, position, getItemAt(position), channel);

            // Only delegate-bound phvideo rows in the video detail channel get this click handler.
            // A click builds a VideoInfo and passes the position captured at bind time, and does
            // nothing when no detail listener is set.
            if (channel != null && "video_detail".equals(channel.getName())) {
                final ChannelItemBean bean = (ChannelItemBean) getItemAt(position);
                if (bean.getLink() != null && "phvideo".equals(bean.getLink().getType())) {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            if (detailListener != null) {
                                VideoInfo info = VideoUtils.buildVideoInfo(bean);
                                detailListener.onVideoItemClick(info, position);
                            }
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    });
                }
            }
        }
        WidgetNoviceReadNewsTip.showTipIfNeeded(convertView, channel,position,this);
        // Rows whose item adapter type is 49 are bound without an exposure report.
        if (49 != viewType) {
            reportItemExposure(position);
        }
    }

    /**
     * Returns a copy in first-report order, so callers cannot change the record. Each id appears
     * once, however many times its row was bound.
     */
    public java.util.ArrayList<String> getExposureRecord() {
        return new java.util.ArrayList<String>(exposureRecord);
    }

    /** The list was refreshed: its items were replaced, so every row is bound again. */
    public void onRefreshed() {
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        ChannelItemBean item = (ChannelItemBean) getItemAt(position);
        // The int hash widens to a long, and a missing item gets -1. Ids stay stable only as long
        // as each item's hashCode does.
        return item != null ? item.hashCode() : -1;
    }

    /**
     * 上报item曝光
     */
    private void reportItemExposure(int position) {
        ChannelItemBean item = (ChannelItemBean) getItemAt(position);
        // Adverts also derive the stat key from the channel when it is empty and use it as their
        // label. The first reporting row therefore fixes the key for all later rows.
        if (StatisticUtil.isPlainAdvert(item.getType())) {
            String adId = item.getAdId();
            String adPos = item.getPid();
            if (TextUtils.isEmpty(statKey) && channel != null) {
                if ("theme".equals(channel.getType())) {
                    statKey = UrlUtils.prefixWithEncoded(channel.getName(), "htkey_", "#");
                } else {
                    statKey = channel.getId();
                }
            }
            AdExposure.newAdExposure().addDocID(adId).addPosition(adPos).addChannelStatistic(statKey).start();
        } else if (!"marquee".equals(item.getType()) && !"solecolumn".equals(item.getType())) {
            if (TextUtils.isEmpty(statKey) && channel != null) {
                if ("theme".equals(channel.getType())) {
                    statKey = UrlUtils.prefixWithEncoded(channel.getName(), "htkey_", "#");
                } else if ("search".equals(channel.getType())) {
                    statKey = UrlEncodeUtil.encodeOrEmpty(StatisticUtil.SpecialPageId.srhkey.toString() + "_" + channel.getName());
                } else {
                    statKey = channel.getId();
                }
            }

            //订阅、栏目cateId
            String cateId = "";
            // An item with a subscribe type never falls back to the video column id, even when its
            // category id ends up empty.
            if (item.getSubscribe() != null && !TextUtils.isEmpty(item.getSubscribe().getType())) {
                String subscribeType = item.getSubscribe().getType();
                if (SubscribeManager.isCategoryType(subscribeType) && !TextUtils.isEmpty(item.getSubscribe().getCateid())) {
                    cateId = item.getSubscribe().getCateid();
                }
            } else if (item.getPhvideo() != null) {
                String columnId = item.getPhvideo().getColumnid();
                if (!TextUtils.isEmpty(columnId)) {
                    cateId = columnId;
                }
            }

            String position2 = position + "";
            // 特殊处于短视频频道中
            if (channel != null && "shortvideo".equals(channel.getType())) {
                // Short video rows report the index halved and its remainder: position 5 gives
                // "2_1" and position 4 gives "2_0".
                position2 = (position / 2) + "_" + (position % 2);
            }
            //特殊处理处于视频详情页中
            if (channel != null && "video_detail".equals(channel.getName())) {
                // This check runs last, so it wins even in a short video channel. It gives the t51
                // tag id, an underscore and the index.
                position2 = StatisticUtil.TagId.t51.toString() + "_" + position;
            }

            // The id is recorded before the report is sent, and the set keeps only its first
            // insertion.
            exposureRecord.add(String.valueOf(item.getStaticId()));
            // When args are present, their xtoken replaces the item's own.
            NormalExposure.newNormalExposure().addDocID(item.getStaticId()).addPosition(position2).addChannelStatistic(statKey)
                    .addEditorType(item.getReftype())
                    .addRecomToken(item.getRecomToken())
                    .addXtoken(args == null ? item.getXtoken() : args.getXToken())
                    .addSimid(item.getSimId())
                    .addBsId(item.getBs())
                    .addSrc(cateId)
                    .addShowtype(InfoFlowUtils.getImageStyle(item))
                    .addPayload(item.getPayload())
                    .addPagetype(InfoFlowUtils.getPageType(item.getLink().getType()))
                    .start();
        }
    }
}
