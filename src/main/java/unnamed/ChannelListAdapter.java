/*
 * Drives the channel-editing grid from one flat list, items, which holds made-up header rows and
 * the Channel objects of the subscribed, recommended and more sections, each tagged with a view
 * type from 0 to 6 that picks its holder and click behaviour. Section boundaries are found by
 * searching items for header types, and two static flags, shared by all instances, record whether
 * the recommend and more headers exist. Tapping a recommended or more channel appends it to the
 * subscribed block, tapping a subscribed one in edit mode sends it back, and dragging reorders it.
 * Each change updates the section lists, items and the ChannelManager database, then sends precise
 * notify calls and a listener callback.
 */
package unnamed;

import android.support.v7.widget.helper.ItemTouchHelper;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.activity.ChannelSquareActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

public class ChannelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemMoveListener {

    private static final String TAG = ChannelListAdapter.class.getSimpleName();
    private Context context;
    private ItemTouchHelper dragHelper;
    private ChannelEditListener listener;
    private boolean editMode;

    /**
     * These start empty, but the constructor and reload replace them with the lists the
     * ChannelManager returns.
     */
    private ArrayList<Channel> subscribedChannels = new ArrayList<>();
    private ArrayList<Channel> recommendChannels = new ArrayList<>();
    private ArrayList<Channel> moreChannels = new ArrayList<>();
    /**
     * Rows in display order: subscription header, subscribed channels, optional recommend header
     * and channels, optional more header and channels, then the square footer; each adapter
     * position indexes this list.
     */
    ArrayList<Channel> items = new ArrayList<>();

    private ChannelManager channelManager;

    /**
     * Static, so one value serves every instance; each is 1 while its header is in items and
     * doubles as the one-row offset from that header to its first channel.
     */
    private static int hasRecommendHeader = 0;
    private static int hasMoreHeader = 0;

    public ChannelListAdapter(Context context, ItemTouchHelper helper, ChannelManager channelManager) {
        this.context = context;
        this.dragHelper = helper;
        this.channelManager = channelManager;
        subscribedChannels = this.channelManager.getDefaultChannels();
        recommendChannels = this.channelManager.getRecommendChannels();
        moreChannels = this.channelManager.getMoreChannels();
        buildList();
    }

    public void reload() {
        // The old rows must go first because buildList only appends to items.
        clearAll();
        subscribedChannels = channelManager.getDefaultChannels();
        recommendChannels = channelManager.getRecommendChannels();
        moreChannels = channelManager.getMoreChannels();
        buildList();
        notifyDataSetChanged();
    }

    // view types: 0 my-subscription header, 1 subscribed channel, 2 recommend header,
    // 3 recommended channel, 4 more header, 5 more channel, 6 channel square footer
    private void buildList() {
        // Reset before rebuilding because addHeader only ever sets them; an empty section gets no
        // header and keeps its flag at 0.
        hasRecommendHeader = 0;
        hasMoreHeader = 0;
        addHeader(context.getResources().getString(R.string.my_subscription_channel), 0, -1);
        addChannels(subscribedChannels, 1);
        if (!recommendChannels.isEmpty()) {
            addHeader(context.getResources().getString(R.string.recommend_sub_channel), 2, -1);
            addChannels(recommendChannels, 3);
        }
        if (!moreChannels.isEmpty()) {
            addHeader(context.getResources().getString(R.string.more_channel), 4, -1);
            addChannels(moreChannels, 5);
        }
        // The footer is always appended last, which getMoreIndex relies on when there is no more
        // header.
        addHeader(context.getResources().getString(R.string.subscription_square), 6, -1);
    }

    private void addHeader(String title, int viewType, int index) {
        // An empty title adds no row and leaves the flags untouched.
        if (!TextUtils.isEmpty(title)) {
            Channel bean = new Channel();
            bean.setViewType(viewType);
            bean.setName(title);
            // A negative index appends; otherwise the header goes in before the row now at that
            // index.
            if (index < 0) {
                items.add(bean);
            } else {
                items.add(index, bean);
            }
            // The flags are set here when a header is added. buildList clears them first, and
            // addChannel when a section empties.
            if (viewType == 2) {
                hasRecommendHeader = 1;
            } else if (viewType == 4) {
                hasMoreHeader = 1;
            }
        }
    }

    private void addChannels(ArrayList<Channel> channels, int viewType) {
        if (null != channels && !channels.isEmpty()) {
            for (Channel channel : channels) {
                if (null != channel) {
                    // The channel itself is retagged, so its view type records which section it
                    // sits in.
                    channel.setViewType(viewType);
                    items.add(channel);
                }
            }
        }
    }

    /**
     * The recommend header also marks the end of the subscribed block. Without it, the more header
     * is used, and then the square footer, the last item. For example, [hdr0, A, B, hdr2, R1,
     * hdr4, M1, footer] gives 3 here and 5 from getMoreIndex.
     */
    private int getRecommendIndex() {
        for (int i = 0; i < items.size(); i++) {
            Channel channel = items.get(i);
            if (channel != null && channel.getViewType() == 2) {
                return i;
            }
        }
        return getMoreIndex();
    }

    /**
     * Gives the more header's position, or else items.size() - 1, the footer in a list from
     * buildList; an empty list gives -1.
     */
    private int getMoreIndex() {
        for (int i = 0; i < items.size(); i++) {
            Channel channel = items.get(i);
            if (channel != null && channel.getViewType() == 4) {
                return i;
            }
        }
        return items.size() - 1;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Types 0, 2 and 4 share the header layout, 1 is a subscribed channel, 3 and 5 an addable
        // channel, 6 the footer; any other type yields a null holder.
        switch (viewType) {
            case 0:
            case 2:
            case 4:
                final View view1 = LayoutInflater.from(context).inflate(R.layout.subscription_channel_top_item, parent, false);
                final TopHolder holder1 = new TopHolder(view1);
                holder = holder1;
                holder1.addText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
							NBSActionInstrumentation.onClickEventEnter(v, this);

                        ChannelSquareActivity.start(context, StatisticUtil.StatisticPageType.cmg
                                .toString());
NBSActionInstrumentation.onClickEventExit();                    }
                });
                holder1.editText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
							NBSActionInstrumentation.onClickEventEnter(v, this);

                        toggleEditMode();
NBSActionInstrumentation.onClickEventExit();                    }
                });
                break;
            case 1:
                final View view2 = LayoutInflater.from(context).inflate(R.layout.subscription_channel_mysub_item, parent, false);
                final MySubHolder holder2 = new MySubHolder(view2);
                holder = holder2;
                holder2.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
							NBSActionInstrumentation.onClickEventEnter(v, this);

                        // The position is read at click time because rows move after the holder
                        // was made.
                        onChannelClick(holder2.getAdapterPosition());
NBSActionInstrumentation.onClickEventExit();                    }
                });
                holder2.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // One long press both enters edit mode when needed and tries to start a
                        // drag of the row.
                        if (!editMode) {
                            toggleEditMode();
                        }
                        startDrag(holder2);
                        return true;
                    }
                });
                break;
            case 3:
            case 5:
                final View view3 = LayoutInflater.from(context).inflate(R.layout.subscription_channel_more_item, parent, false);
                final MoreHolder holder3 = new MoreHolder(view3);
                holder = holder3;
                holder3.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
							NBSActionInstrumentation.onClickEventEnter(v, this);

                        // At 50 subscribed channels the add is refused with a toast and the row
                        // stays put.
                        if (isChannelFull()) {
                            new ToastHelper(context).show(R.string.subscribe_add_fail);
                        } else {
                            // The parent is cast to RecyclerView because the drop animation needs
                            // its layout manager and children.
                            animateToMore(holder3.getAdapterPosition(), (RecyclerView) parent);
                        }
NBSActionInstrumentation.onClickEventExit();                    }
                });
                break;
            case 6:
                final View view4 = LayoutInflater.from(context).inflate(R.layout.subscription_channel_bottom_item, parent, false);
                final BottomHolder holder4 = new BottomHolder(view4);
                holder = holder4;
                holder4.squareText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
							NBSActionInstrumentation.onClickEventEnter(v, this);

                        ChannelSquareActivity.start(context, StatisticUtil.StatisticPageType.cmg.toString());
NBSActionInstrumentation.onClickEventExit();                    }
                });
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Channel channel = items.get(position);
        if (channel != null) {
            if (holder instanceof TopHolder) {
                bindTopHolder(getItemViewType(position), (TopHolder) holder, channel.getName());
            } else if (holder instanceof MySubHolder) {
                final MySubHolder holder1 = (MySubHolder) holder;
                bindChannelItem(channel, holder1.title, holder1.icon);
                final TypedValue value_background = new TypedValue();
                // Fixed channels never show the delete icon and keep the normal colour; the others
                // take the themed colour and show the icon only in edit mode.
                if (channel.getIsFixed() == 1) {
                    holder1.deleteIcon.setVisibility(View.GONE);
                    holder1.title.setTextColor(context.getResources().getColor(R.color.normal_style_color));
                } else {
                    if (editMode) {
                        holder1.deleteIcon.setVisibility(View.VISIBLE);
                    } else {
                        holder1.deleteIcon.setVisibility(View.GONE);
                    }
                    context.getTheme().resolveAttribute(R.attr.sub_item_text_attr, value_background, true);
                    holder1.title.setTextColor(context.getResources().getColor(value_background.resourceId));
                }
            } else if (holder instanceof MoreHolder) {
                final MoreHolder holder2 = (MoreHolder) holder;
                bindChannelItem(channel, holder2.title, holder2.icon);
            } else if (holder instanceof BottomHolder) {
                BottomHolder holder3 = (BottomHolder) holder;
                if (editMode) {
                    holder3.itemView.setVisibility(View.GONE);
                } else {
                    holder3.itemView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Puts header name and tip in one string in descText: the name gets the themed colour and
     * larger size, the tip the smaller size, e.g. a 4-character name and 6-character tip give
     * spans 0–4 and 4–10. Only the subscription header shows the edit toggle, whose label and tip
     * follow editMode; the recommend and more headers hide both action texts.
     */
    private void bindTopHolder(int viewType, TopHolder holder, String headerName) {
        String info = "";
        if (viewType == 0) {
            if (editMode) {
                holder.addText.setVisibility(View.GONE);
                holder.editText.setVisibility(View.VISIBLE);
                holder.editText.setText(context.getString(R.string.finish_mysub));
                info = context.getResources().getString(R.string.sub_tip_edit);
            } else {
                holder.editText.setVisibility(View.VISIBLE);
                holder.editText.setText(context.getString(R.string.edit_mysub));
                info = context.getResources().getString(R.string.sub_tip);
            }
        } else if (viewType == 2 || viewType == 4) {
            holder.addText.setVisibility(View.GONE);
            holder.editText.setVisibility(View.GONE);
            info = context.getResources().getString(R.string.more_tip);
        }
        SpannableString spanString = new SpannableString(headerName + info);
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.sub_item_text_attr, value, true);
        int headerColor = context.getResources().getColor(value.resourceId);
        int textSize = context.getResources().getDimensionPixelOffset(R.dimen.sub_left_text_size);
        int minTextSize = context.getResources().getDimensionPixelOffset(R.dimen.sub_left_min_text_size);
        spanString.setSpan(new ForegroundColorSpan(headerColor), 0, headerName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(textSize, false), 0, headerName.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(minTextSize, false), headerName.length(),
                spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.descText.setText(spanString);
    }

    private void bindChannelItem(Channel channel, TextView textView, ImageView icon) {
        int textSize = context.getResources().getDimensionPixelOffset(R.dimen.sub_left_text_size);
        int minTextSize = context.getResources().getDimensionPixelOffset(R.dimen.sub_left_min_text_size);
        if (!TextUtils.isEmpty(channel.getName())) {
            textView.setText(channel.getName());
            // Names of four or more characters drop to the smaller size.
            if (channel.getName().length() >= 4) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, minTextSize);
            } else {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }
        // Badges are hidden while editing; otherwise the new badge wins over hot, and the icon is
        // resolved from the current theme.
        if (editMode) {
            icon.setVisibility(View.GONE);
        } else {
            TypedValue value = new TypedValue();
            if (channel.getIsNew() == 1) {
                icon.setVisibility(View.VISIBLE);
                context.getTheme().resolveAttribute(R.attr.sub_item_icon_new_attr, value, true);
                icon.setImageResource(value.resourceId);
            } else if (channel.getIsHot() == 1) {
                icon.setVisibility(View.VISIBLE);
                context.getTheme().resolveAttribute(R.attr.sub_item_icon_hot_attr, value, true);
                icon.setImageResource(value.resourceId);
            } else {
                icon.setVisibility(View.GONE);
            }
        }
    }

    private void toggleEditMode() {
        editMode = !editMode;
        // A full refresh is needed since edit mode changes the header text, every delete icon and
        // badge, and the footer's visibility.
        notifyDataSetChanged();
        if (null != listener) listener.onEditClick(editMode);
    }




    /**
     * Snapshots dragView through its drawing cache and adds the bitmap as an ImageView to parent,
     * placed at the view's screen x and at its screen y measured from the recycler's top, so the
     * copy stands over the original.
     */
    private ImageView createDragImage(ViewGroup parent, RecyclerView recyclerView, View dragView) {
        // 首先定义View对象实现截图功能
        dragView.destroyDrawingCache();
        dragView.setDrawingCacheEnabled(true);
        ImageView iv = new ImageView(recyclerView.getContext());
        Bitmap bmp = Bitmap.createBitmap(dragView.getDrawingCache());
        // 保存截图
        iv.setImageBitmap(bmp);
        dragView.setDrawingCacheEnabled(false);
        // 截图位置处理
        int[] location = new int[2];
        dragView.getLocationOnScreen(location);
        int[] rvLocation = new int[2];
        recyclerView.getLocationOnScreen(rvLocation);
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(bmp.getWidth(),
                bmp.getHeight());
        mLayoutParams.setMargins(location[0], location[1] - rvLocation[1], 0, 0);
        // 添加到容器
        parent.addView(iv, mLayoutParams);
        return iv;
    }

    /**
     * Flies a snapshot of view toward (toX, toY) while the real view is hidden, then removes the
     * snapshot and shows the view again. A view at left 300, top 900, height 100 sent to (200,
     * 400) moves by -100 and 400 - 900 + 100 = -400.
     */
    private void animateDrop(final RecyclerView recyclerView, final View view, float toX, float toY) {
        final ViewGroup parent = (ViewGroup) recyclerView.getParent();
        // Nothing is animated when the recycler has no parent or the row has no view on screen.
        if (null == parent || null == view) return;
        final ImageView imageView = createDragImage(parent, recyclerView, view);
        // 设置移动动画
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.ABSOLUTE,
                toX - view.getLeft(), Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, (toY
                - view.getTop() + view.getHeight()));
        anim.setDuration(360);
        // Fill-after holds the snapshot at its end point until the end callback removes it.
        anim.setFillAfter(true);
        view.setVisibility(View.INVISIBLE);
        imageView.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                parent.removeView(imageView);
                // The view is shown again only if still invisible, so a visibility set elsewhere
                // in the meantime is kept.
                if (View.INVISIBLE == view.getVisibility()) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    private void startDrag(MySubHolder holder) {
        int position = holder.getAdapterPosition();
        // Only rows up to the end of the subscribed block can be dragged, and fixed channels never
        // start a drag.
        if (position < 0 || position > getRecommendIndex()) return;
        final Channel channel = items.get(position);
        if (null != channel && channel.getIsFixed() != 1) {
            dragHelper.startDrag(holder);
        }
    }

    private void onChannelClick(int position) {
        // In edit mode a tap removes the channel; otherwise the tapped channel is passed to the
        // listener.
        if (editMode) {
            removeChannel(position);
        } else {
            if (null != listener) {
                listener.onChannelAdd(items.get(position));
            }
        }
    }

    private void animateToMore(int position, RecyclerView recyclerView) {
        // Rows before the recommend index are subscribed ones and are left alone.
        if (position < getRecommendIndex() || position > getItemCount()) return;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // The target is worked out from the last subscribed row; if it is off screen the channel
        // is still added, just without animation.
        View lastView = layoutManager.findViewByPosition(getRecommendIndex() - 1);
        if (null != lastView && recyclerView.indexOfChild(lastView) >= 0) {
            int top = lastView.getTop();
            int left = lastView.getLeft();
            int recomIndex = getRecommendIndex();
            GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            int spanCount = gridManager.getSpanCount();
            // When the last subscribed index is a multiple of spanCount, the channel lands where
            // the row at the recommend index is now; otherwise one cell right of the last
            // subscribed row. With spanCount 4, a recommend index of 5 gives 4 % 4 = 0 (first
            // case), 4 gives 3 (second).
            if ((recomIndex - 1) % spanCount == 0) {
                View firstRecomView = layoutManager.findViewByPosition(recomIndex);
                if (null != firstRecomView) {
                    top = firstRecomView.getTop();
                    left = firstRecomView.getLeft();
                }
            } else {
                left += lastView.getWidth();
                int lastIndex = gridManager.findLastVisibleItemPosition();
                // Top is adjusted only when the footer is the last visible row and the rows after
                // the subscribed block, less the headers present, are a multiple of spanCount,
                // e.g. 12 - 6 - 1 - 1 = 4 with spanCount 4. Then a partly clipped first row shifts
                // top by the clipped amount, and a first row off screen moves it down one row
                // height.
                if (lastIndex == getItemCount() - 1) {
                    if ((lastIndex - getRecommendIndex() - hasRecommendHeader - hasMoreHeader) % spanCount == 0) {
                        if (gridManager.findFirstVisibleItemPosition() == 0) {
                            if (gridManager.findFirstCompletelyVisibleItemPosition() != 0) {
                                top += (-recyclerView.getChildAt(0).getTop() - recyclerView.getPaddingTop());
                            }
                        } else {
                            top += lastView.getHeight();
                        }
                    }
                }
            }
            animateDrop(recyclerView, layoutManager.findViewByPosition(position), left, top);
        }
        // The snapshot was taken before this move, so it shows the row at its old place.
        addChannel(position);
    }

    private void removeChannel(int position) {
        // Only rows before the recommend index qualify, and fixed channels are never removed.
        if (position < 0 || position > getRecommendIndex() - 1) return;
        final Channel channel = items.get(position);
        if (channel.getViewType() != 1
                || channel.getIsFixed() == 1) return;
        subscribedChannels.remove(channel);
        if (channel.getIsNew() == 1) {
            // Clearing the new flag reverses what addChannel sets on subscribing.
            channel.setIsNew(0);
        }
        items.remove(position);
        // Channels not marked is_from 1, needing no region and not special go to the front of the
        // more section; the rest just leave items. E.g. removing such a channel A at 1 from [hdr0,
        // A, B, hdr2, R1, hdr4, M1, footer] gives [hdr0, B, hdr2, R1, hdr4, A, M1, footer],
        // reported as a move from 1 to 5.
        if (channel.getIsFrom() != 1 && !ChannelFragmentFactory.isRegionRequired(channel) && ChannelFragmentFactory.isNotSpecialChannel(channel)) {
            if (hasMoreHeader == 0) {
                // With no more header, getMoreIndex points at the footer, so the new header goes
                // just before it and sets hasMoreHeader.
                addHeader(context.getResources().getString(R.string.more_channel),
                        4, getMoreIndex());
                // The list on screen still holds the channel above it: there the header is one further down.
                notifyItemInserted(getMoreIndex() + 1);
            }
            moreChannels.add(0, channel);
            channel.setViewType(5);
            // With the flag now 1, this is the row just under the more header.
            items.add(getMoreIndex() + hasMoreHeader, channel);
        }
        // The same test picks both the database change and the notify call: a move for channels
        // kept in the more section, a removal for the rest.
        if (channel.getIsFrom() != 1 && !ChannelFragmentFactory.isRegionRequired(channel) && ChannelFragmentFactory.isNotSpecialChannel(channel)) {
            channelManager.deleteDefaultChannelToMoreDb(channel);
            notifyItemMoved(position, getMoreIndex() + hasMoreHeader);
        } else {
            channelManager.deleteDefaultChannelWithCallback(channel, null);
            notifyItemRemoved(position);
        }
        channelManager.printDefaultChannels(TAG);
        if (null != listener) listener.onChannelRemove(channel);
    }

    private void addChannel(int position) {
        // Only recommended (3) and more (5) channels can be added; other rows are ignored.
        final Channel channel = items.get(position);
        int viewType = channel.getViewType();
        if (viewType == 3)
            recommendChannels.remove(channel);
        else if (viewType == 5)
            moreChannels.remove(channel);
        else
            return;
        subscribedChannels.add(channel);
        if (channel.getIsNew() == 0) {
            channel.setIsNew(1);
        }
        // The size before any removal shows afterwards whether a section header was dropped too.
        int count = items.size();
        items.remove(position);
        // When a section's last channel leaves, its header goes as well and its flag drops to 0,
        // so the index searches stop finding it.
        if (viewType == 3 && recommendChannels.isEmpty() && hasRecommendHeader == 1) {
            items.remove(getRecommendIndex());
            hasRecommendHeader = 0;
        } else if (viewType == 5 && moreChannels.isEmpty() && hasMoreHeader == 1) {
            items.remove(getMoreIndex());
            hasMoreHeader = 0;
        }
        channel.setViewType(1);
        // The recommend index is the first row after the subscribed block, so inserting there
        // appends. Adding R1 at 3 in [hdr0, A, hdr2, R1, hdr4, M1, footer] drops R1 and the empty
        // recommend header, inserts R1 at 2 and gives [hdr0, A, R1, hdr4, M1, footer], reported as
        // a move from 3 to 2 and a removal at 3.
        items.add(getRecommendIndex(), channel);
        // update db type, source, is_new and order
        ContentValues values = new ContentValues();
        // 从推荐位添加的 is_from 为 1，其余为 0
        values.put("ch_type", "default_channel");
        values.put("is_from", viewType == 3 ? 1 : 0);
        values.put("is_new", 1);
        values.put("channel_order", channelManager.getDefaultChannelCount());
        channelManager.updateChannelByChannelId(channel.getId(), values);
        channelManager.printDefaultChannels(TAG);
        notifyItemMoved(position, getRecommendIndex() - 1);
        // The header removed stood just above the channel; the move has put it at the channel's old place.
        if (items.size() < count) notifyItemRemoved(position);
        if (null != listener) listener.onChannelAddAt(channel, viewType);
    }

    private boolean isChannelFull() {
        // Caps the subscribed block at 50 channels; the add click checks this before moving
        // anything.
        return subscribedChannels.size() >= 50;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        Channel channel = items.get(fromPosition);
        // Only subscribed channels move, and never onto a fixed channel's row.
        if (channel.getViewType() != 1) return;
        Channel targetItem = items.get(toPosition);
        if (null != targetItem && targetItem.getIsFixed() == 1) return;
        subscribedChannels.remove(channel);
        // items has the subscription header at 0, so row toPosition is index toPosition - 1 here;
        // dropping on row 1 makes the channel first.
        subscribedChannels.add(toPosition - 1, channel);
        items.remove(fromPosition);
        items.add(toPosition, channel);
        // Each subscribed channel gets its index as order, and the whole list is saved in one
        // batch so the stored order follows every step of a drag.
        for (int i = 0; i < subscribedChannels.size(); i++) {
            Channel sub = subscribedChannels.get(i);
            sub.setOrder(i);
        }
        channelManager.batchUpdateOrder(subscribedChannels);
        channelManager.printDefaultChannels(TAG);
        notifyItemMoved(fromPosition, toPosition);
    }



    /**
     * Leaves the header flags as they are; buildList resets them when it runs.
     */
    public void clearAll() {
        subscribedChannels.clear();
        recommendChannels.clear();
        moreChannels.clear();
        items.clear();
    }

    /**
     * A null listener is allowed; each callback is checked before use.
     */
    public void setListener(ChannelEditListener listener) {
        this.listener = listener;
    }

    /**
     * Holder for a subscribed channel; its ItemSelectionListener callbacks are empty, so selection
     * during a drag changes nothing here.
     */
    public static class MySubHolder extends RecyclerView.ViewHolder implements ItemSelectionListener {

        TextView title;
        ImageView icon, deleteIcon;
        View background;

        public MySubHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.subscription_item_text);
            icon = (ImageView) itemView.findViewById(R.id.subscription_item_icon);
            deleteIcon = (ImageView) itemView.findViewById(R.id.subscription_del_icon);
            background = itemView.findViewById(R.id.subscription_item_background);
        }

        @Override
        public void onItemSelected() {

        }

        @Override
        public void onItemClear() {

        }

    }

    /**
     * Holder for recommended and more channels; a tap on its row adds the channel to the
     * subscription.
     */
    public static class MoreHolder extends RecyclerView.ViewHolder {

        TextView title;
        ImageView icon, addIcon;
        View background;

        public MoreHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.subscription_item_text);
            icon = (ImageView) itemView.findViewById(R.id.subscription_item_icon);
            addIcon = (ImageView) itemView.findViewById(R.id.subscription_add_icon);
            background = itemView.findViewById(R.id.subscription_item_background);
        }

    }

    /**
     * Holder for the footer, whose square link starts ChannelSquareActivity like the header's add
     * text.
     */
    public static class BottomHolder extends RecyclerView.ViewHolder {

        TextView squareText;

        public BottomHolder(View itemView) {
            super(itemView);
            squareText = (TextView) itemView.findViewById(R.id.find_channel_square);
        }

    }

    /**
     * Holder shared by the three section headers; bindTopHolder decides which action texts show.
     */
    public static class TopHolder extends RecyclerView.ViewHolder {

        public TextView descText, addText, editText;

        public TopHolder(View itemView) {
            super(itemView);
            descText = (TextView) itemView.findViewById(R.id.desc_channel);
            addText = (TextView) itemView.findViewById(R.id.add_channel);
            editText = (TextView) itemView.findViewById(R.id.edit_channel);
        }

    }

}
