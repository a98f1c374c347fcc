/*
 * Binds channel feed items into a list adapter and reports an exposure statistic each time it
 * binds a row. Each item's adapter type picks a ChannelListDelegate, first for the row layout and
 * then for binding with the channel, args and item listener. Binding ends with reportItemExposure,
 * which sends an ad exposure for plain adverts and a normal exposure for all other items. Normal
 * exposures are labelled with the stat key, which is either set through setStatKey or derived from
 * the channel the first time it is needed.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.AdExposure;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.manager.ChannelId;
import com.tortemex.news2.util.StatisticUtil;

public class ChannelItemAdapter extends RenderAdapter<ChannelItemBean> {
    private ChannelListener config;
    private ChannelListDelegate.ActionListener itemListener;

    private Channel channel;
    private String statKey;// 统计使用的广告曝光统计 key
    private Args args;

    public ChannelItemAdapter(Context context, Channel channel) {
        super(context);
        this.channel = channel;
    }

    public ChannelItemAdapter(Context context, Channel channel, Args args) {
        super(context);
        this.channel = channel;
        this.args = args;
    }

    /**
     * Storing the key and announcing it happen together. The raw key is sent to both the data
     * cache and the advert dispatcher, even when it is null or empty.
     */
    public void setStatKey(String statKey) {
        this.statKey = statKey;
        IfengNewsApp.getInstance().getDataCache().sendChannelShow(statKey);
        AdvertDispatcher.getInstance().onChannelSelected(statKey);
    }

    /**
     * Prefers the channel id over the stored stat key whenever a channel exists. The key is used
     * only for adapters built without a channel.
     */
    public void reportStatistics() {
        String key = statKey;
        if (channel != null) {
            key = channel.getId();
        }
        IfengNewsApp.getInstance().getDataCache().sendChannelShow(key);
        AdvertDispatcher.getInstance().onChannelSelected(key);
    }

    public void setItemListener(ChannelListDelegate.ActionListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Live text items get show type "2" inside the live channel, and elsewhere a "2" is
        // lowered to "1". The item is changed in place before its adapter type is read.
        ChannelItemBean item = getItemAt(position);
        if ("text_live".equals(item.getType())) {
            if (channel != null && ChannelId.live.toString().equals(channel.getId())) {
                item.setShowType("2");
            } else if ("2".equals(item.getShowType())) {
                item.setShowType("1");
            }
        }
        return item.getAdapterType();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Fixed number of row types. Android list adapters need every value from getItemViewType
        // to be below this count.
        return 51;
    }

    @Override
    public int getLayoutId(int position) {
        int type = getItemAt(position).getAdapterType();
        return ChannelListDelegate.createDelegate(type).getLayoutResId();
    }

    @Override
    public void bindView(View convertView, BaseViewHolder holder, int position) {
        // The delegate is chosen on each bind from the item's adapter type, the same type
        // getLayoutId used. It receives args and listeners before bindView so that binding can use
        // them.
        ChannelListDelegate delegate = ChannelListDelegate.forType(getItemAt(position).getAdapterType(), config);
        delegate.setArgs(args);
        delegate.setListener(channel, itemListener);
        delegate.bindView(context, convertView, position, getItemAt(position), channel);

        reportItemExposure(position);
    }

    /**
     * 上报item曝光
     */
    private void reportItemExposure(int position) {
        ChannelItemBean item = getItemAt(position);
        // Plain adverts report their ad id and use pid as the position. Theme channels are
        // labelled with the channel name run through UrlUtils.prefixWithEncoded with "htkey_" and
        // "#", other channels with their id, and a missing channel gives an empty label.
        if (StatisticUtil.isPlainAdvert(item.getType())) {
            String adId = item.getAdId();
            String adPos = item.getPid();
            String channelId = "";
            if (channel != null) {
                if ("theme".equals(channel.getType())) {
                    channelId = UrlUtils.prefixWithEncoded(channel.getName(), "htkey_", "#");
                } else {
                    channelId = channel.getId();
                }
            }
            AdExposure.newAdExposure().addDocID(adId).addPosition(adPos).addChannelStatistic(channelId).start();
        } else {
            // The stat key is derived from the channel only while it is empty, so the first
            // derived value is kept for all later rows.
            if (TextUtils.isEmpty(statKey) && channel != null) {
                if ("theme".equals(channel.getType())) {
                    statKey = UrlUtils.prefixWithEncoded(channel.getName(), "htkey_", "#");
                } else {
                    statKey = channel.getId();
                }
            }
            //订阅、栏目cateId
            String cateId = "";
            // An item with a subscribe type never falls back to the video column id. If its type
            // is not a category or its category id is empty, cateId stays empty.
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
            // Position is the row index as text, for example "7". When args are present, their
            // xtoken replaces the item's own.
            NormalExposure.newNormalExposure().addDocID(item.getStaticId()).addPosition(position + "").addChannelStatistic(statKey)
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
