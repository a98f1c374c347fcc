/*
 * Binds recommended users with avatar, nickname, description and follower count, plus a follow
 * checkbox. An optional FollowActionListener decides each box's checked state and receives the
 * follow or unfollow when it is tapped. Tapping the user area opens that user's main page with the
 * adapter's channel.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FollowedRecommendBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class FollowRecommendAdapter extends ListAdapter2<FollowedRecommendBean> {

    /**
     * Owns the follow state; without it every checkbox is bound unchecked and toggling notifies no
     * one.
     */
    private FollowActionListener listener;
    private Channel channel;

    public static interface FollowActionListener {
        public void onFollow(FollowedRecommendBean rec);

        public void onUnfollow(FollowedRecommendBean rec);

        public boolean isFollowed(FollowedRecommendBean rec);
    }

    public FollowRecommendAdapter(Context context, Channel channel) {
        super(context);
        this.channel = channel;
    }

    @Override
    protected int getLayoutId(int position) {
        return R.layout.follow_recommend_item_layout;
    }

    @Override
    protected void bindView(int position, View v) {
        // items comes from the base adapter; with no list nothing is bound.
        if (items == null) {
            return;
        }
        UserHolder holder = null;
        // A new holder is made only for an untagged row view; it is stored as the tag at the end
        // of binding.
        if (v.getTag() == null) {
            holder = new UserHolder(v);
        } else {
            holder = (UserHolder) v.getTag();
        }
        final FollowedRecommendBean bean = items.get(position);
        // Opens the user's main page with an empty second argument and this adapter's channel.
        holder.userLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                UserMainActivity.startUserMainWithChannel(context, bean.getGuid(), "", channel);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // 加载头像
        ChannelItemBinder.loadImageWithMode(context, holder.userIcon);
        // An empty avatar URL shows the default icon; otherwise the image loads with that same
        // icon as its placeholder.
        if (TextUtils.isEmpty(bean.getUserimg())) {
            holder.userIcon.setImageResource(R.drawable.subscription_default_icon);
        } else {
            holder.userIcon.loadImage(bean.getUserimg(),
                        new ImageLoader2.FadeImageTarget(context.getResources().getDrawable(R.drawable.subscription_default_icon)));
        }
        // Empty nickname or description hides its view, and a filled one makes it visible again on
        // a recycled row.
        if (TextUtils.isEmpty(bean.getNickname())) {
            holder.nickName.setVisibility(View.GONE);
        } else {
            holder.nickName.setVisibility(View.VISIBLE);
            holder.nickName.setText(bean.getNickname());
        }
        if (TextUtils.isEmpty(bean.getDesc())) {
            holder.description.setVisibility(View.GONE);
        } else {
            holder.description.setVisibility(View.VISIBLE);
            holder.description.setText(bean.getDesc());
        }

        // A missing or empty count becomes an empty string before being formatted into
        // user_followed_num.
        String num = TextUtils.isEmpty(bean.getOrderNum()) ? "" : bean.getOrderNum();
        holder.followedNum.setText(String.format(context.getString(R.string.user_followed_num), num));

        if (listener != null) {
            // Checked state is re-read from the listener on every bind, so recycled rows never
            // keep another user's state.
            holder.checkBox.setChecked(listener.isFollowed(bean));
        } else {
            holder.checkBox.setChecked(false);
        }
        final UserHolder holderCopy = holder;
        holder.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // A CheckBox toggles before its click listener runs, so state is the new value:
                // checked means follow, unchecked means unfollow.
                boolean state = holderCopy.checkBox.isChecked();
                if (listener != null) {
                    if (state) {
                        listener.onFollow(bean);
                    } else {
                        listener.onUnfollow(bean);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        v.setTag(holder);
    }

    public void setListener(FollowActionListener listener) {
        this.listener = listener;
    }

}
