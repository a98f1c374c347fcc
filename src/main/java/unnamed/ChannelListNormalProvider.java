/*
 * Binds a standard news-feed list row by casting the generic holder to ChannelItemHolder and
 * filling it through ChannelItemBinder: thumbnail, recommendation reason, source, tags, title,
 * time and comment text, and subscribe header. When the item's type is one of the ad
 * abbreviations, it also submits an ad page-view report. setListener stores a weak reference to a
 * ChannelListener, and getPresenter reads it back for the dislike popup. For ChannelItemBean rows
 * in channels that show negative feedback, the feedback button's position is chosen only after
 * layout, once the title's line count is known, through a pre-draw listener that removes itself on
 * its first call.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.VideoListItem;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.util.StatisticUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ChannelListNormalProvider extends ChannelListDelegate implements CallbackAware {

    /**
     * Held weakly so the provider does not keep the listener alive; it stays null until
     * setListener is called.
     */
    private WeakReference<ChannelListener> listenerRef;

    @Override
    public void bindItem(Context context, View view, BaseViewHolder holder, int position, Object t, Channel channel) {
        bindNormalItem(context, view, (ChannelItemHolder) holder, position, t, channel);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.channel_list_new_normal;
    }

    @Override
    public BaseViewHolder createViewHolder(View itemView) {
        return newHolder(itemView);
    }

    public ChannelItemHolder newHolder(View itemView) {
        return new ChannelItemHolder(itemView);
    }

    /**
     * The binding order matters because the labels found first decide what is bound later. Whether
     * a recommendation reason, a type name and a source were shown controls whether the ad label,
     * type name, time and comment are bound at all.
     */
    public void bindNormalItem(Context context, View view, ChannelItemHolder holder, int position, Object t, Channel channel) {
        ChannelItemBinder.bindClickOpenItemDefault(context, t, holder.leftText, channel, view, position);
        ChannelItemBinder.bindThumbnail(t, context, holder);
        boolean recomReasonExists = ChannelItemBinder.bindRecomReason(context, t, holder.recomReasonLayout, holder.recomReasonIcon, holder.recomReasonName);
        boolean sourceTextExists = ChannelItemBinder.bindSourceAndLogo(context, t, holder.namingAdvIcon, holder.sourceIconLayout, holder.sourceIcon, holder.sourceText);
        ChannelItemBinder.bindSmallIcon(context, t, holder.smallIcon);
        boolean typeNameExists = false;
        // A recommendation reason takes the place of the ad label and the type name, so those two
        // views are hidden instead of bound.
        if (recomReasonExists) {
            holder.advLabel.setVisibility(View.GONE);
            holder.itemType.setVisibility(View.GONE);
        } else {
            ChannelItemBinder.bindAttributeTag(context, t, holder.advLabel);
            typeNameExists = ChannelItemBinder.bindTypeName(context, t, holder.itemType);
        }
        ChannelItemBinder.bindLiveTag(context, t, holder.livingText, holder.loadingGif);
        ChannelItemBinder.bindLiveSubscribe(context, t, holder.livingSubscribeIcon);
        ChannelItemBinder.bindTitle(context, t, holder.leftText);
        // Time and comment are dropped when the row has a reason, or has both a type name and a
        // source. For example, reason=false, type=true and source=true hides both. Otherwise the
        // last argument tells the binder whether any other label is present, and the click handler
        // that also covers the comment view is attached only in this branch.
        if (recomReasonExists || (typeNameExists && sourceTextExists)) {
            holder.itemTime.setVisibility(View.GONE);
            holder.itemComment.setVisibility(View.GONE);
        } else {
            ChannelItemBinder.bindTimeAndCommentText(context, t, holder.itemTime, holder.itemComment, recomReasonExists || typeNameExists || sourceTextExists);
            ChannelItemBinder.bindClickOpenItem(context, t, holder.leftText, channel, view, position, holder.itemComment);
        }
        ChannelItemBinder.bindFmProgramIcon(t, holder.fmIcon);
        ChannelItemBinder.bindSportsLive(context, t, holder);
        ChannelItemBinder.bindSlideCount(context, holder.slideDescription, t);
        ChannelItemBinder.setDividerVisibility(holder.topDividerLine, t);
        ChannelItemBinder.bindSubscribeHeader(context, t, holder.itemHeader, holder.sourceIconLayout, holder.sourceText, channel, position);
        bindMultiLineFeedback(context, view, holder, position, t, channel);

        // Ad page-view reporting reads the type, ids and page-view URL lists from either a
        // ChannelItemBean or a VideoListItem. Any other type leaves them null, so the type check
        // fails and nothing is submitted.
        if (t != null) {
            String adv_type = null;
            String adv_id = null;
            String pid = null;
            ArrayList<String> pvStats = null;
            ArrayList<String> adpvurl = null;
            if (t instanceof ChannelItemBean) {
                ChannelItemBean item = (ChannelItemBean) t;
                adv_type = item.getType();
                adv_id = item.getAdId();
                pid = item.getPid();
                pvStats = item.getPvurls();
                adpvurl = item.getAdpvurl();
            } else if (t instanceof VideoListItem) {
                VideoListItem item = (VideoListItem) t;
                adv_type = item.getType();
                adv_id = item.getAdId();
                pid = item.getPid();
                pvStats = item.getPvUrls();
                adpvurl = item.getAdpvurl();
            }
            if (StatisticUtil.ArticleType.ADVERTISEMENT.getAbbreviation().equals(adv_type)
                    || StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(adv_type)) {
                StatisticUtil.submitConditional(adv_id, pid, pvStats, adpvurl, channel);
            }
        }
    }

    /**
     * Returns null when no listener was set or when the referent has been garbage-collected;
     * callers such as the popup builder receive that null unchanged.
     */
    public ChannelListener getPresenter() {
        if (listenerRef == null) {
            return null;
        } else {
            return listenerRef.get();
        }
    }

    @Override
    public void setListener(WeakReference<ChannelListener> presenterRef) {
        this.listenerRef = presenterRef;
    }

    /**
     * Only ChannelItemBean items get feedback. All four feedback views are hidden first so that a
     * recycled holder does not keep the button from its previous item when this channel shows no
     * feedback.
     */
    private void bindMultiLineFeedback(final Context context, final View view, final ChannelItemHolder holder,
                                       final int position, final Object t, final Channel channel) {
        if (t == null || !(t instanceof ChannelItemBean)) {
            return;
        }
        holder.feedbackBottomImage.setVisibility(View.GONE);
        holder.feedbackBottomClickArea.setVisibility(View.GONE);
        holder.feedbackLeftImage.setVisibility(View.GONE);
        holder.feedbackLeftClickArea.setVisibility(View.GONE);
        final ChannelItemBean bean = (ChannelItemBean) t;
        // The bean is stored as the title's tag so the deferred callback can confirm the holder
        // still shows this same item.
        if (bean != null && channel != null && !TextUtils.isEmpty(channel.getId()) && channel.isShowNegativeFeedback()) {
            holder.leftText.setTag(bean);
            holder.leftText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself so the check runs once per bind, on the first
                    // pre-draw after the title has been laid out.
                    holder.leftText.getViewTreeObserver().removeOnPreDrawListener(this);
                    // This is a reference comparison. If the holder was rebound to another item
                    // before it drew, this stale callback does nothing.
                    if (holder.leftText.getTag() == bean) {
                        // Exactly three title lines put the feedback button beneath the text. Any
                        // other count, such as 1, 2 or 4, uses the left-side button.
                        switch (holder.leftText.getLineCount()) {
                            case 3:
                                holder.feedbackBottomImage.setVisibility(View.VISIBLE);
                                holder.feedbackBottomClickArea.setVisibility(View.VISIBLE);
                                DislikePopup.newBuilder(context).
                                        setActionListener(getPresenter()).
                                        setCallback(getListener(channel)).
                                        setView(view).
                                        setAnchor(holder.feedbackBottomImage).
                                        setFeedbackView(holder.feedbackBottomClickArea).
                                        setPosition(position).
                                        setChannel(channel).
                                        setItem(bean).
                                        bind();
                                break;
                            default:
                                holder.feedbackLeftImage.setVisibility(View.VISIBLE);
                                holder.feedbackLeftClickArea.setVisibility(View.VISIBLE);
                                DislikePopup.newBuilder(context).
                                        setActionListener(getPresenter()).
                                        setCallback(getListener(channel)).
                                        setView(view).
                                        setAnchor(holder.feedbackLeftImage).
                                        setFeedbackView(holder.feedbackLeftClickArea).
                                        setPosition(position).
                                        setChannel(channel).
                                        setItem(bean).
                                        bind();
                                break;
                        }
                    }
                    // Returning false cancels the current drawing pass, so the view is drawn again
                    // with the feedback visibility that was just set.
                    return false;
                }
            });
        }
    }

}
