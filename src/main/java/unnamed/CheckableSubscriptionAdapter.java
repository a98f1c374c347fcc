/*
 * Renders one followable subscription row and drives the follow toggle behind its check area.
 * bindCheckableItem fills the holder from a SubscriptionCategoryInfo and reads the current follow
 * state from SubscribeManager. It then wires a click listener that calls subscribe or unsubscribe
 * with a callback. On success the callback flips the holder's state and updates the local
 * subscription record. For a new follow it also logs a statistic, plays the adapter's check
 * animation and shows the push guide dialog, and only when that animation ends does it call the
 * adapter listener's onComplete.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.SubscriptionCategoryInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class CheckableSubscriptionAdapter extends CommentItemDelegate {

    @Override
    protected BaseViewHolder createViewHolder(View itemView) {
        return newHolder(itemView);
    }

    @Override
    protected void bindItem(Context context, View view, SubscriptionAdapter adapter, BaseViewHolder holder, int position, Object item) {
        // The cast assumes the holder came from newHolder, so an override of newHolder must return
        // a ChannelFollowHolder or this throws ClassCastException.
        bindCheckableItem(context, view, adapter, (ChannelFollowHolder) holder, position, item);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.ifeng_subscription_my_checkable_item;
    }

    /**
     * Hook function. Override this funtion to create another view holder implements.
     *
     * @return ChannelFollowHolder
     */
    protected ChannelFollowHolder newHolder(View view) {
        return new ChannelFollowHolder(view);
    }

    /**
     * Hook function. Override this funtion to bind data.
     *
     * @param context   context
     * @param view      item view
     * @param adapter   adapter
     * @param holder    user defined view holder
     * @param position  position
     * @param item      item
     */
    protected void bindCheckableItem(final Context context, final View view, final SubscriptionAdapter adapter, final ChannelFollowHolder holder, final int position, final Object item) {
        ChannelItemBinder.loadImageWithMode(context, holder.thumbnail);
        ChannelItemBinder.loadImageWithMode(context, holder.thumbnailBg);

        // The shade follows the global night-mode flag read at bind time, so a row already on
        // screen keeps its shade until it is bound again.
        if (AppConfig.isNightMode) {
            holder.shade.setImageResource(R.drawable.sub_shade_night);
        } else {
            holder.shade.setImageResource(R.drawable.sub_shade);
        }

        // The row itself is made unclickable so only the check area wired below reacts to taps.
        view.setClickable(false);
        final SubscriptionCategoryInfo info;
        holder.dividerLine.setVisibility(View.VISIBLE);
        if (item != null) {
            // The item must be a SubscriptionCategoryInfo; any other non-null type fails this
            // cast.
            info = (SubscriptionCategoryInfo) item;
            holder.name.setText(info.getName());
            holder.description.setText(info.getDesc());
            holder.checkBox.setVisibility(View.VISIBLE);
            if (info.getFans_num() != null) {
                holder.orderNum.setVisibility(View.VISIBLE);
                // formatCount shortens the raw fan count before a fixed suffix is appended; a null
                // count hides the label instead of showing it empty.
                String fansStr = DeviceInfo.formatCount(info.getFans_num()) + "关注";
                holder.orderNum.setText(fansStr);
            } else {
                holder.orderNum.setVisibility(View.GONE);
            }

            // The follow state is read by id on every bind, so a recycled holder is reset to this
            // row's state.
            holder.setFollowed(SubscribeManager.isSubscribed(info.getId()));
            holder.successText.setVisibility(View.INVISIBLE);

            holder.checkBoxContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // This marks the request as in progress; both callback paths reset it to false
                    // before doing anything else.
                    holder.setFollowedAnimated(true);

                    SubscribeManager.SubscribeCallback loadCallback = new SubscribeManager.SubscribeCallback() {

                        @Override
                        public void loadComplete() {
                            holder.setFollowedAnimated(false);
                            // toggleFollowed flips the state that was read before the request, so
                            // after a subscribe it reads followed and after an unsubscribe it
                            // reads not followed, and the branch below keys off this new value.
                            holder.toggleFollowed();

                            if (holder.isFollowed()) {
                                SubscribeManager.addLocalSubscription(info.getId());
                                new ActionStatistic.Builder()
                                        .addType(StatisticUtil.StatisticRecordAction.btnsub)
                                        .addPty(StatisticUtil.StatisticPageType.other.toString())
                                        .addId(info.getId())
                                        .addSrc(StringUtil.encodeGetParamsByUTF_8(info.getName()))
                                        .builder()
                                        .runStatistics();

                                // onComplete is deferred until the animation ends, so the listener
                                // runs only after the success text has been shown and hidden
                                // again.
                                Animation animation = adapter.createCheckAnimation();
                                holder.successText.setVisibility(View.VISIBLE);

                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {}

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {}

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        holder.successText.setVisibility(View.INVISIBLE);
                                        adapter.getListener().onComplete();
                                    }
                                });

                                holder.successText.startAnimation(animation);
                                PushGuideManager guideManager = new PushGuideManager(context);
                                guideManager.showSubscribeDialog();
                            } else {
                                // An unfollow has no animation, so the text is hidden and the
                                // listener is notified at once.
                                SubscribeManager.removeLocalSubscription(info.getId());
                                holder.successText.setVisibility(View.INVISIBLE);
                                adapter.getListener().onComplete();
                            }
                        }

                        @Override
                        public void loadFail() {
                            holder.setFollowedAnimated(false);
                            // toggleFollowed is not called on failure, so isFollowed still holds
                            // the state from before the click, and applying it again restores the
                            // check box display.
                            holder.setFollowed(holder.isFollowed());
                        }
                    };

                    // The direction comes from the state before the click: a followed row sends
                    // unsubscribe, otherwise subscribe, and the push flag is true only when
                    // getPush equals "1".
                    if (holder.isFollowed()) {
                        SubscribeManager.unsubscribe(info.getId(), "1".equals(info.getPush()), info.getType(), loadCallback);
                    } else {
                        SubscribeManager.subscribe(info.getId(), "1".equals(info.getPush()), info.getType(), loadCallback);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            String logoStr = info.getLogo();
            // There are three cases. If the photo mode is not VISIBLE_PATTERN and the logo is not
            // cached, a fixed placeholder is shown and nothing is downloaded. If the logo is
            // empty, both images are hidden. Otherwise both images are shown and the logo is
            // loaded into the thumbnail through the net manager.
            if (PhotoModeUtil.getPhotoMode(context) != PhotoModeUtil.PhotoMode.VISIBLE_PATTERN
                    && !ImageUrlUtil.isCached(logoStr)) {
                holder.thumbnail.setVisibility(View.VISIBLE);
                holder.thumbnail.setImageResource(R.drawable.channel_list_new_default_normal_nophoto_writer);
            } else if (TextUtils.isEmpty(logoStr)) {
                holder.thumbnail.setVisibility(View.GONE);
                holder.thumbnailBg.setVisibility(View.GONE);
            } else {
                holder.thumbnail.setVisibility(View.VISIBLE);
                holder.thumbnailBg.setVisibility(View.VISIBLE);
                IfengNewsApp.getNetManager().load(new ImageRequest(logoStr, holder.thumbnail,
                        Drawable.class, 258, context));
            }
        }
    }
}
