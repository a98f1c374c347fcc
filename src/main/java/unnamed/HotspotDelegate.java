/*
 * Binds a hotspot header card in a channel feed. The card shows a category tag, a title line and a
 * nested list of related items, and it sends an exposure record for the card. bindItem binds only
 * ChannelItemBean items: it fills the header, wires the delete button through ChannelItemBinder
 * and then builds the exposure event. The related items are inflated and bound by the delegates
 * registered for their own adapter types. The list's hash is cached on the container's tag, so a
 * recycled view skips rebuilding when the same list comes back.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelStyle;

import java.util.ArrayList;

/**
 * 热点标题样式
 */
public class HotspotDelegate extends ChannelListDelegate {
    @Override
    public void bindItem(Context context, View itemView, BaseViewHolder baseViewHolder, int position, Object item, Channel channel) {
        bindItem(context, itemView, (HotspotSingleLineHolder) baseViewHolder, position, item, channel);
    }

    @Override
    public BaseViewHolder createViewHolder(View convertView) {
        return createHolder(convertView);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.layout_item_hotspot;
    }

    public HotspotSingleLineHolder createHolder(View convertView) {
        return new HotspotSingleLineHolder(convertView);
    }

    /**
     * Non-ChannelItemBean or null items bind nothing, and the holder keeps its previous content.
     */
    public void bindItem(Context context, View convertView, HotspotSingleLineHolder holder, int position, Object object, Channel mChannel) {
        if (null != object && object instanceof ChannelItemBean) {
            //热点头部
            bindHotspotHeader(context, holder, (ChannelItemBean) object, mChannel, position);
            ChannelItemBinder.bindDeleteButton(getListener(mChannel), convertView, object, context, position, mChannel, null);
            sendExposure((ChannelItemBean) object, mChannel, position);
        }
    }

    private void bindHotspotHeader(Context context, HotspotSingleLineHolder holder, ChannelItemBean item, Channel channel, int position) {

        // Every visibility is set explicitly because holders are recycled; the container is shown
        // again here after an earlier row may have hidden it for an empty title.
        holder.topDriveLine.setVisibility(View.GONE);
        holder.bottomLine.setVisibility(View.VISIBLE);
        if (AppConfig.isNightMode) {
            holder.categoryTag.setBackgroundResource(R.drawable.hotspot_top_category_shape_night);
            holder.categoryTag.setTextColor(Color.parseColor("#cfcfcf"));
        } else {
            holder.categoryTag.setBackgroundResource(R.drawable.hotspot_top_category_shape);
            holder.categoryTag.setTextColor(Color.parseColor("#ffffff"));
        }
        holder.container.setVisibility(View.VISIBLE);
        holder.title.setVisibility(View.VISIBLE);


        //热点字段
        String categoryStr = null;
        ChannelStyle style = item.getStyle();
        if (style != null) {
            categoryStr = style.getAttribute();
        }
        // The tag falls back to "热点" when the item has no style or the style attribute is null or
        // empty.
        if (TextUtils.isEmpty(categoryStr)) {
            categoryStr = "热点";
        }
        holder.categoryTag.setText(categoryStr);

        //热点标题文字
        String title = item.getTitle();
        if (!TextUtils.isEmpty(title)) {
            holder.title.setText(title);
        } else {
            holder.container.setVisibility(View.GONE);

        }

        //相关新闻
        ArrayList<ChannelItemBean> relation = item.getRelation();
        if (relation != null && relation.size() > 0) {
            Object o = holder.bigTopicItem.getTag();
            String oldHashCode = "";
            if (o instanceof String) {
                oldHashCode = (String) o;
            }
            // The tag stores the list's hashCode as a string. If the recycled view already shows a
            // list with the same hash, inflating and binding the children again is skipped; a
            // different hash clears and rebuilds them.
            String newHashCode = String.valueOf(relation.hashCode());
            if (!newHashCode.equals(oldHashCode)) {
                holder.bigTopicItem.setTag(newHashCode);
                holder.bigTopicItem.removeAllViews();
                for (int i = 0; i < relation.size(); i++) {
                    ChannelItemBean relationItem = relation.get(i);
                    // The layout comes from the delegate registered for the related item's adapter
                    // type. A separate delegate is obtained from forType for binding, and it gets
                    // this channel's listener so that its actions reach the same handler.
                    View convertView = View.inflate(context, ChannelListDelegate.getDelegate(relationItem.getAdapterType()).getLayoutResId(), null);
                    final ChannelListDelegate delegate = ((ChannelListDelegate.forType(relationItem.getAdapterType(), null)));
                    delegate.setListener(channel, getListener(channel));
                    delegate.bindView(context, convertView, i, relationItem, channel);
                    holder.bigTopicItem.addView(convertView);
                }
            }
        } else {
            // Resetting the tag to "" ensures that a later non-empty list never matches a stale
            // hash left on this view.
            holder.bigTopicItem.setTag("");
            holder.bigTopicItem.removeAllViews();
        }
    }

    private void sendExposure(ChannelItemBean bean, Channel mChannel, int position) {
        // A theme channel reports its name through prefixWithEncoded with "htkey_" and "#". Any
        // other channel reports its id, and a null channel leaves "".
        String channelStatistic = "";
        if (mChannel != null) {
            if ("theme".equals(mChannel.getType())) {
                channelStatistic = UrlUtils.prefixWithEncoded(mChannel.getName(), "htkey_", "#");
            } else {
                channelStatistic = mChannel.getId();
            }

        }
        String src = "";
        // A subscription with a non-empty type supplies src only when it is a category type with a
        // cateid. Otherwise src stays "", even if phvideo is present, because the phvideo branch
        // runs only when the subscription type is missing or empty.
        if (bean.getSubscribe() != null && !TextUtils.isEmpty(bean.getSubscribe().getType())) {
            if (SubscribeManager.isCategoryType(bean.getSubscribe().getType())) {
                if (!TextUtils.isEmpty(bean.getSubscribe().getCateid())) {
                    src = bean.getSubscribe().getCateid();
                }
            }
        } else if (bean.getPhvideo() != null) {
            String columnid = bean.getPhvideo().getColumnid();
            if (!TextUtils.isEmpty(columnid)) {
                src = columnid;
            }
        }

        NormalExposure.newNormalExposure()
                .addDocID(bean.getStaticId())
                .addPosition(position + "")
                .addChannelStatistic(channelStatistic)
                .addEditorType(bean.getReftype())
                .addRecomToken(bean.getRecomToken())
                .addXtoken(args == null ? bean.getXtoken() : args.getXToken())
                .addSimid(bean.getSimId())
                .addBsId(bean.getBs())
                .addSrc(src)
                .addShowtype(InfoFlowUtils.getImageStyle(bean))
                .addPayload(bean.getPayload())
                .addPagetype(InfoFlowUtils.getPageType(bean.getLink().getType()))
                .start();
    }
}
