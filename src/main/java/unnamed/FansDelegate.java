/*
 * Renders one follower row in a follow list and lets the user follow or unfollow that person from
 * the row's check box. The adapter casts its holder and calls bindFansItem, which stores the
 * context in mContext before anything reads it. bindFanInfo then fills the avatar, name and
 * description, and bindFollowButton picks the check box icon from the subscription state.
 * setFollowClickListener sends the subscribe or unsubscribe request. The callbacks then update the
 * icon and record a statistic.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.FollowItemBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

class FansDelegate extends SubscribeItemDelegate {
    /**
     * Set on each bind and read by bindFanInfo for the image load mode, so it holds the context of
     * the latest bound row.
     */
    private Context mContext;

    @Override
    protected BaseViewHolder createViewHolder(View convertView) {
        return createViewHolder2(convertView);
    }

    @Override
    protected void bindItem(Context context, View convertView, FollowListAdapter adapter, BaseViewHolder baseViewHolder, int position, Object object) {
        bindFansItem(context, convertView, adapter, (FansHolder) baseViewHolder, position, object);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.ifeng_fans_layout;
    }

    protected FansHolder createViewHolder2(View convertView) {
        return new FansHolder(convertView);
    }

    /**
     * A null item leaves the holder with whatever a previous row bound into it, because neither
     * the views nor the click listener are reset.
     */
    protected void bindFansItem(Context context, View convertView, FollowListAdapter adapter, FansHolder holder, int position, Object object) {
        mContext = context;
        if (object != null) {
            FollowItemBean fan = (FollowItemBean) object;
            bindFanInfo(holder, fan);
            setFollowClickListener(holder, fan);
        }

    }

    private void bindFanInfo(final FansHolder holder, final FollowItemBean fan) {

        ChannelItemBinder.loadImageWithMode(mContext, holder.thumbnail);//设置图片加载模式
        holder.weMediaIcon.setVisibility(View.GONE);
        // The box is made visible on every bind because a recycled holder may still have it hidden
        // from a row that showed the logged-in user.
        holder.checkBox.setVisibility(View.VISIBLE);
        holder.thumbnail.setImageUrl(fan.getLogo());
        holder.name.setText(fan.getName());
        holder.description.setText(fan.getDesc());
        bindFollowButton(holder, fan);
    }

    /**
     * The box is hidden only when a user is logged in and the stored "uid" matches the row's id.
     * In every other case it shows the followed or follow icon, with night or normal variants
     * chosen by AppConfig.isNightMode.
     */
    private void bindFollowButton(final FansHolder holder, final FollowItemBean bean) {
        final UserAccountStore manager = UserAccountStore.getInstance();
        final boolean isSelf = manager.isLoggedIn() && TextUtils.equals(manager.getString("uid"), bean.getId());
        if (isSelf) {
            holder.checkBox.setVisibility(View.GONE);

        } else {
            final boolean followed = SubscribeManager.isSubscribed(bean.getId());
            if (AppConfig.isNightMode) {
                holder.checkBox.setImageResource(followed ? R.drawable.icon_followed_night : R.drawable.icon_follow_night);
            } else {
                holder.checkBox.setImageResource(followed ? R.drawable.icon_followed_normal : R.drawable.icon_follow_normal);
            }
        }
    }


    private void setFollowClickListener(final FansHolder holder, final FollowItemBean bean) {
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The state is read at click time, not at bind time, so repeated taps act on the
                // latest subscription state.
                final boolean followed = SubscribeManager.isSubscribed(bean.getId());
                // Called with true before the request is sent and with false in both callbacks,
                // bracketing the network call.
                SubscribeManager.updateFollowView(holder.checkBox, followed, true);
                SubscribeManager.SubscribeCallback callback = new SubscribeManager.SubscribeCallback() {
                    @Override
                    public void loadComplete() {
                        // On success the box shows the flipped state and is then rebound. The
                        // statistic id is "ph_" plus the row id, typed chunsub when the row had
                        // been followed and chsub when it had not.
                        SubscribeManager.updateFollowView(holder.checkBox, !followed, false);
                        bindFollowButton(holder, bean);
                        ActionStatistic.Builder actionBuilder = new ActionStatistic.Builder();
                        actionBuilder.addId("ph_" + bean.getId())
                                .addPty(StatisticUtil.StatisticPageType.other.toString());
                        if (followed) {
                            actionBuilder.addType(StatisticUtil.StatisticRecordAction.chunsub);
                        } else {
                            actionBuilder.addType(StatisticUtil.StatisticRecordAction.chsub);
                        }
                        actionBuilder.builder().runStatistics();

                    }

                    @Override
                    public void loadFail() {
                        // On failure the box is restored to the state read before the request.
                        SubscribeManager.updateFollowView(holder.checkBox, followed, false);

                    }
                };
                if (!followed) {
                    SubscribeManager.subscribe(bean.getId(), false, getFollowType(bean), callback);

                } else {
                    SubscribeManager.unsubscribe(bean.getId(), false, getFollowType(bean), callback);

                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    /**
     * 优先读取实体中的类型，若为空，则使用默认类型weMedia
     */
    private String getFollowType(FollowItemBean bean) {
        // For example, a null or "" type gives "weMedia" and a type of "abc" is passed through.
        return TextUtils.isEmpty(bean.getType()) ? "weMedia" : bean.getType();
    }


}
