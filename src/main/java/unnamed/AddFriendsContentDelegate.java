/*
 * Binds the three kinds of row in the add-friends list: person rows, tip rows and head rows, each
 * drawn by its own delegate with its own layout and an AddFriendsViewHolder.
 * BaseItemDelegate.bindView builds or reuses the holder and then calls bindItem, which each
 * delegate forwards to its bind method. A person row fills its names, introduction and avatar,
 * picks the follow icon from the item's relation values and sends taps back to the
 * AddFriendsAdapter. A tip row only sets its text, and a tap on the head row calls the adapter's
 * loadMore.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.AddFriendsItem;
import com.tortemex.news2.util.PhotoModeUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * Delegate for person rows. It keeps no per-row state, and that matters because
 * BaseItemDelegate.forType shares one instance of it per view type across all lists.
 */
public class AddFriendsContentDelegate extends BaseItemDelegate<AddFriendsViewHolder> {

    @Override
    protected void bindItem(final Context context, View rootView, final AddFriendsAdapter adapter,
            final AddFriendsViewHolder holder, final int position, Object data) {
        bindAddFriends(context, rootView, adapter, holder, position, data);
    }

    @Override
    public AddFriendsViewHolder createViewHolder(View rootView) {
        return newAddFriendsHolder(rootView);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_addfriends_content;
    }

    public AddFriendsViewHolder newAddFriendsHolder(View rootView) {
        return new AddFriendsViewHolder(rootView);
    }

    /**
     * The rows are recycled. Each text field is set only when the item has a non-empty value, so
     * an empty value leaves the text from the row bound before. A null item leaves the whole row
     * as it was.
     */
    protected void bindAddFriends(Context context, View rootView, final AddFriendsAdapter adapter,
            final AddFriendsViewHolder holder, final int position, Object data) {
        // data must be an AddFriendsItem or null; any other class throws ClassCastException here.
        final AddFriendsItem item = (AddFriendsItem) data;
        if (item != null) {
            if (holder.nickName != null && !TextUtils.isEmpty(item.getNickname())) {
                holder.nickName.setText(item.getNickname());
            }

            if (holder.description != null && !TextUtils.isEmpty(item.getIntroduction())) {
                holder.description.setText(item.getIntroduction());
            }

            if (holder.realName != null && !TextUtils.isEmpty(item.getNativeRealName())) {
                holder.realName.setText(item.getNativeRealName());
            }

            if (holder.userHead != null) {
                // The item's picture is loaded only in the VISIBLE_PATTERN photo mode. In any
                // other mode the default writer picture is shown, even when the item has an image
                // URL.
                if (PhotoModeUtil
                        .getPhotoMode(context) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN) {
                    // When the URL is null or empty, the unlogged-in background image is shown
                    // instead.
                    if (item.getUserimg() != null && !TextUtils.isEmpty(item.getUserimg())) {
                        holder.userHead.setImageUrl(item.getUserimg());
                    } else {
                        holder.userHead
                                .setImageResource(R.drawable.user_unlogined_background_1080);
                    }
                } else {
                    showDefaultAvatar(holder);
                }
            }

            // The icon is made visible again on every bind because the row may have been used
            // before.
            if (holder.followIcon != null) {
                holder.followIcon.setVisibility(View.VISIBLE);
                // Resource id 0 removes any background an earlier bind left on the icon.
                holder.followIcon.setBackgroundResource(0);
                // Example: relate 0 keeps the follow icon; relate 1 with hasSubscribeMe 0 gives
                // the followed icon; relate 1 with hasSubscribeMe 1 gives the follow_two icon, and
                // so does relate 2 whatever hasSubscribeMe is. Any other value keeps the follow
                // icon.
                int followIcon = R.attr.addfriend_follow_attr;
                if (item.getRelate() == 0) {

                }
                if (item.getRelate() == 1) {
                    followIcon = R.attr.addfriend_followed_attr;
                }
                if ((item.getRelate() == 1 && item.getHasSubscribeMe() == 1) || item.getRelate() == 2) {
                    followIcon = R.attr.addfriend_follow_two_attr;
                }

                // followIcon holds a theme attribute, not a drawable. Resolving it against the
                // context's theme, with references followed, gives the drawable id the current
                // theme maps it to.
                TypedValue typedValue = new TypedValue();
                context.getTheme().resolveAttribute(followIcon, typedValue, true);
                holder.followIcon.setImageResource(typedValue.resourceId);
                // A new listener is set on every bind so that it captures this bind's position and
                // item; otherwise a recycled view would report the row it showed before. The icon
                // view is passed so the adapter can redraw it.
                holder.followIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        adapter.onItemButtonClick(position, item, holder.followIcon);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else if (holder.followIcon != null) {
                holder.followIcon.setBackgroundResource(0);
                holder.followIcon.setVisibility(View.INVISIBLE);
            }

            // Visibility is set on every bind, so a reused row does not keep the previous row's
            // real-name state.
            if (item.isNativeIsTxl()) {
                holder.realName.setVisibility(View.VISIBLE);
            } else {
                holder.realName.setVisibility(View.GONE);
            }

            // A tap on the row calls onItemAvatarClick (the user's page) with the head picture, and a
            // tap on the icon calls onItemButtonClick (follow or unfollow) with the icon it redraws.
            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    adapter.onItemAvatarClick(position, item, holder.userHead);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
    }

    private void showDefaultAvatar(AddFriendsViewHolder holder) {
        holder.userHead.setImageResource(
                R.drawable.channel_list_new_default_normal_nophoto_writer);
    }

    /**
     * Delegate for tip rows; binding only copies the item's tip text when the layout has a tip
     * view.
     */
    public static class AddFriendsTipDelegate extends BaseItemDelegate<AddFriendsViewHolder> {

        @Override
        protected void bindItem(final Context context, View rootView, final AddFriendsAdapter adapter,
                final AddFriendsViewHolder holder, final int position, Object data) {
            bindTip(context, rootView, adapter, holder, position, data);
        }

        @Override
        protected AddFriendsViewHolder createViewHolder(View rootView) {
            return newTipHolder(rootView);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.item_addfriends_tip;
        }

        protected AddFriendsViewHolder newTipHolder(View rootView) {
            return new AddFriendsViewHolder(rootView);
        }

        protected void bindTip(Context context, View rootView, final AddFriendsAdapter adapter,
                final AddFriendsViewHolder holder, final int position, Object data) {
            if (holder.tipText != null) {
                // data must be an AddFriendsItem. The cast sits inside the view check, so it never
                // runs for layouts without a tip view.
                final AddFriendsItem item = (AddFriendsItem) data;
                holder.tipText.setText(item.getNativeTipText());
            }
        }
    }

    /**
     * Delegate for the head row. It paints the background of the sync block by day or night mode
     * and loads more when tapped.
     */
    public static class AddFriendsHeadDelegate extends BaseItemDelegate<AddFriendsViewHolder> {

        @Override
        protected void bindItem(final Context context, View rootView, final AddFriendsAdapter adapter,
                final AddFriendsViewHolder holder, final int position, Object data) {
            bindHead(context, rootView, adapter, holder, position, data);
        }

        @Override
        protected AddFriendsViewHolder createViewHolder(View rootView) {
            return newHeadHolder(rootView);
        }

        @Override
        public int getLayoutResId() {
            return R.layout.item_addfriends_head;
        }

        protected AddFriendsViewHolder newHeadHolder(View rootView) {
            return new AddFriendsViewHolder(rootView);
        }

        protected void bindHead(Context context, View rootView, final AddFriendsAdapter adapter,
                AddFriendsViewHolder holder, final int position, Object data) {
            if (holder.headLayout != null) {
                View bgLayout = holder.headLayout.findViewById(R.id.lineare_bg_layout);
                if (bgLayout != null) {
                    // mutate() gives this drawable its own state, so setColor does not change
                    // other drawables loaded from the same shape resource.
                    GradientDrawable shape = (GradientDrawable) (context.getResources()
                            .getDrawable(R.drawable.shape_addfriends_synctxl_bg).mutate());
                    // The night flag is read on each bind, so a rebind after a mode switch picks
                    // the matching colour.
                    if (AppConfig.isNightMode) {
                        shape.setColor(context.getResources().getColor(
                                R.color.addfriends_asyntxl_bg_night));
                    } else {
                        shape.setColor(context.getResources()
                                .getColor(R.color.addfriends_asyntxl_bg));
                    }
                    bgLayout.setBackgroundDrawable(shape);
                }
                // A tap anywhere on the head layout calls adapter.loadMore(); position and data
                // are not used.
                holder.headLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        adapter.loadMore();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }
    }
}
