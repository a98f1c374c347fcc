/*
 * Binds a title-only row with no image into a NormalItemHolder. bindHolder calls ChannelItemBinder
 * in order for click, recommendation reason, source or logo, small icon, ad label and type name,
 * title, time and comment, comment click, delete button, divider and subscribe header. It finishes
 * by submitting an ad exposure for ad-type items. A shown recommendation reason takes precedence
 * over the ad label and type name.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 频道列表 仅单标题无图
 * @see ChannelListDelegate
 */
public class SingleTitleItem extends ChannelListDelegate implements CallbackAware {

    private WeakReference<ChannelListener> listenerRef;

    @Override
    public void bindItem(Context context, View itemView, BaseViewHolder holder, int position, Object data, Channel channel) {
        bindHolder(context, itemView, (NormalItemHolder) holder,position, data, channel);
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return createHolder(view);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.channel_list_new_sing_title;
    }

    public NormalItemHolder createHolder(View view){
        return new NormalItemHolder(view);
    }

    public void bindHolder(Context context, View itemView, NormalItemHolder holder, int position, Object channelItemBean, Channel channel){
        // main title
        ChannelItemBinder.bindClickOpenItemDefault(context,channelItemBean,holder.title,channel,itemView,position);
        // 推荐原因
        boolean showRecomReason = ChannelItemBinder.bindRecomReason(context,channelItemBean,holder.recomReasonLayout,holder.recomReasonIcon,holder.recomReasonName);

        // naming-ad 或 logo 二选一
        ChannelItemBinder.bindSourceAndLogo(context,channelItemBean,holder.namingAdvIcon,holder.sourceIconLayout,holder.sourceIcon,holder.sourceText);
        // 小图标
        ChannelItemBinder.bindSmallIcon(context,channelItemBean,holder.smallIcon);
        // 广告标签
        if(showRecomReason){
            // With a reason shown, both views are hidden directly and their binders are not
            // called.
            holder.advLabel.setVisibility(View.GONE);
            holder.itemType.setVisibility(View.GONE);
        }else{
            ChannelItemBinder.bindAttributeTag(context,channelItemBean,holder.advLabel);
            ChannelItemBinder.bindTypeName(context,channelItemBean,holder.itemType);
        }
        // title
        ChannelItemBinder.bindTitle(context,channelItemBean,holder.title);
        // time & comment
        ChannelItemBinder.bindTimeAndComment(context,channelItemBean,holder.itemTime,holder.itemComment);
        // comment click
        ChannelItemBinder.bindClickOpenItem(context,channelItemBean,holder.title,channel,itemView,position,holder.itemComment);
        // 删除按钮
        ChannelItemBinder.bindDeleteButton(getListener(channel),itemView, channelItemBean,context,position,channel,getListener());
        // top divider
        ChannelItemBinder.setDividerVisibility(holder.topDivider,channelItemBean);
        // subscribe header
        ChannelItemBinder.bindSubscribeHeader(context,channelItemBean,holder.itemHeader,holder.sourceIconLayout
                ,holder.sourceText,channel,position);
        // report exposure
        if (channelItemBean != null) {
            // Only a ChannelItemBean supplies these values. For any other data, type stays null
            // and no exposure is submitted.
            String type = null, aid = null, pid = null;
            ArrayList<String>pvUrlPid=null;//pid所在的收集地址；
            ArrayList<String>adpvurl=null;//pid所在的收集地址；
            if (channelItemBean instanceof ChannelItemBean) {
                ChannelItemBean itemBean = (ChannelItemBean) channelItemBean;
                type = itemBean.getType();
                aid = itemBean.getAdId();
                pid = itemBean.getPid();
                pvUrlPid = itemBean.getPvurls();
                adpvurl= itemBean.getAdpvurl();
            }
            // Here ad detection uses the type alone, matching the ADVERTISEMENT or ADVERT
            // abbreviation. The show type is not read, unlike in the slide and app rows.
            if (StatisticUtil.ArticleType.ADVERTISEMENT.getAbbreviation().equals(type) ||
                    StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(type)) {
                StatisticUtil.submitConditional(aid, pid, pvUrlPid, adpvurl, channel);
            }
        }
    }

    /**
     * Null when unset or when the weakly held listener has been collected.
     */
    public ChannelListener getListener() {
        return listenerRef == null ? null : listenerRef.get();
    }

    @Override
    public void setListener(WeakReference<ChannelListener> listener) {
        listenerRef = listener;
    }
}
