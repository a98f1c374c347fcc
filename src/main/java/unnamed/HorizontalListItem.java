/*
 * Binds a channel-list row that shows a title, a horizontally scrolling strip of sub-items and an
 * optional "more" link. bindHolder sets up the inner RecyclerView once per holder, with a
 * horizontal LinearLayoutManager, blank header and footer views, right-edge spacing and a
 * HorizontalAdapter. On later binds it only hands that adapter the new marquee list and exposure
 * info. HorizontalAdapter picks one of three view holders per item from its style, then binds
 * thumbnails, titles, counts and follow state, sends an exposure record on each bind, and handles
 * item clicks, follow taps and deletions. The static currentChannel is written on each bind and
 * read by the click handlers and exposure code of every adapter.
 */
package unnamed;

import android.support.v7.widget.SimpleItemAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Delegate for the horizontal-strip row. bindItem casts the holder it receives to InterestHolder,
 * so it must only be given holders made by its own createViewHolder.
 */
public class HorizontalListItem extends ChannelListDelegate implements CallbackAware {
    private WeakReference<ChannelListener> callbackRef;
    /**
     * Shared by all instances and adapters. It holds the channel passed to the most recent
     * bindHolder call, so a click handled later uses whichever channel was bound last, not
     * necessarily the one this row was bound with.
     */
    public static Channel currentChannel;

    @Override
    public int getLayoutResId() {
        return R.layout.horizontal_item_list_layout;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return newHolder(view);
    }

    @Override
    public void bindItem(Context context, View parent, BaseViewHolder holder, int position, Object item, Channel channel) {
        bindHolder(context, parent, (InterestHolder) holder, position, item, channel);
    }

    public InterestHolder newHolder(View view) {
        return new InterestHolder(view);
    }

    public void bindHolder(Context context, View parent, InterestHolder holder, int position, Object item, Channel channel) {
        // Set before the type check, so even an item that is not a ChannelItemBean updates the
        // shared channel.
        currentChannel = channel;
        // Items of any other type leave the holder's views as they were from the last bind.
        if (!(item instanceof ChannelItemBean)) {
            return;
        }
        final ChannelItemBean bean = (ChannelItemBean) item;
        holder.interestText.setText(bean.getTitle());
        // A null adapter marks a freshly created holder. The decoration, header, footer and layout
        // manager are added only here, because adding the decoration on every rebind would stack
        // the spacing again and again.
        if (holder.recyclerView.getAdapter() == null) {
            // The cast requires the RecyclerView in the layout to use a SimpleItemAnimator; any
            // other animator throws ClassCastException here.
            SimpleItemAnimator animator = (SimpleItemAnimator) holder.recyclerView.getItemAnimator();
            // Turning off change animations stops notifyItemChanged calls, such as those after a
            // follow tap, from cross-fading the item.
            animator.setSupportsChangeAnimations(false);
            // Header and footer are empty LinearLayouts whose widths come from dimension
            // resources, giving blank space before the first item and after the last.
            holder.recyclerView.addHeaderView(createHeaderPlaceholder(context));
            holder.recyclerView.addFooterView(createFooterPlaceholder(context));
            holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // getDimension returns pixels as a float, and the cast drops the fraction, e.g. 10.5
            // becomes 10.
            int space = (int) context.getResources().getDimension(R.dimen.horizontal_item_decoration);
            holder.recyclerView.addItemDecoration(new SpaceItemDecoration(space));
            HorizontalAdapter adapter = new HorizontalAdapter(context, bean.getMarqueeList());
            // sourceName and args come from the delegate. The row position becomes the exposure
            // index, which is the first part of each item's position string.
            adapter.setExposureInfo(position, sourceName, args);
            holder.recyclerView.setAdapter(adapter);
            holder.recyclerView.setNestedScrollingEnabled(true);
        } else {
            // For a reused holder, the existing adapter is pointed at this bean's list and fully
            // refreshed, which rebinds every visible item and so re-sends its exposure.
            HorizontalAdapter adapter = (HorizontalAdapter) holder.recyclerView.getAdapter();
            adapter.setExposureInfo(position, sourceName, args);
            adapter.setItems(bean.getMarqueeList());
            adapter.notifyDataSetChanged();
        }
        // The more link shows only when the bean has a link with both a non-empty type and a
        // non-empty URL.
        if (bean.getLink() == null || TextUtils.isEmpty(bean.getLink().getType()) || TextUtils.isEmpty(bean.getLink().getUrl())) {
            holder.moreText.setVisibility(View.GONE);
        } else {
            holder.moreText.setVisibility(View.VISIBLE);
            holder.moreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // If any strip item is a zz link, the more link opens the help page instead of
                    // following the row's own link, and no more-click statistic is recorded.
                    if (containsZzLink(bean.getMarqueeList())) {
                        ChannelItemBinder.openHelpPage(context, StatisticUtil.ActionId.sy.toString());
                    } else {
                        // Records a more-click action under the shared current channel's id, or
                        // under an empty id when no channel has been bound.
                        new ActionStatistic.Builder()
                                .addId(currentChannel != null ? currentChannel.getId() : "")
                                .addType(StatisticUtil.StatisticRecordAction.cmdtiem_more)
                                .builder().runStatistics();
                        DeepLinkRouter.startExtension(context, bean.getLink(), 1, currentChannel, null);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        ((HorizontalAdapter) holder.recyclerView.getAdapter()).setDeleteCallback(new DeleteCallback() {
            @Override
            public void onDelete() {
                ActionListener listener = getListener(currentChannel);
                if (listener != null) {
                    listener.onAction(R.id.del_click, position, item);
                }
            }
        });
    }


    @Override
    public void setListener(WeakReference<ChannelListener> callbackRef) {
        this.callbackRef = callbackRef;
    }

    /**
     * Scans in order and stops at the first match. A null or empty list gives false.
     */
    private boolean containsZzLink(ArrayList<ChannelItemBean> items) {
        if (items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                if (isZzLink(items.get(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    // True for web or zz links whose static id carries the "zz_" prefix
    private static boolean isZzLink(ChannelItemBean item) {
        // A null item or null link gives false before the static id is read.
        return item != null && item.getLink() != null &&
                (TextUtils.equals(item.getLink().getType(), "web")
                        || TextUtils.equals(item.getLink().getType(), "zz")) &&
                item.getStaticId().startsWith("zz_");
    }

    /**
     * Builds a blank view as wide as the header width resource and as tall as its parent.
     */
    private View createHeaderPlaceholder(Context context) {
        LinearLayout view = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                context.getResources().getDimensionPixelOffset(R.dimen.horizontal_item_header_part_width),
                LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Same as the header placeholder, but its width comes from the footer width resource.
     */
    private View createFooterPlaceholder(Context context) {
        LinearLayout view = new LinearLayout(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                context.getResources().getDimensionPixelOffset(R.dimen.horizontal_item_footer_part_width),
                LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Lets the row delegate react when the adapter's last remaining item is deleted.
     */
    interface DeleteCallback {
        void onDelete();
    }

    /**
     * Adapter for the strip. It keeps the list it is given by reference, and setExposureInfo
     * supplies the index, channel key and args that sendExposure reads during binding.
     */
    public static class HorizontalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * getItemViewType maps style strings from getViewFromStyle to the three type ints. Any
         * other style, including null, uses the superclass default type, which onCreateViewHolder
         * treats as normal.
         */
        private final String normalStyle = "normal";
        private final String subscribeStyle = "subscribe";
        private final String themeStyle = "theme";
        private final int normalType = 1;
        private final int subscribeType = 2;
        private final int themeType = 3;
        private Context context;
        private ArrayList<ChannelItemBean> items;
        private DeleteCallback deleteCallback;
        private int sourceIndex;
        private String channelKey;
        private Args args;

        public HorizontalAdapter(Context context, ArrayList<ChannelItemBean> items) {
            this.context = context;
            this.items = items;
        }

        public void setDeleteCallback(DeleteCallback callback) {
            this.deleteCallback = callback;
        }

        /**
         * Replaces the list reference only. The caller must notify the adapter afterwards, as
         * bindHolder does.
         */
        public void setItems(ArrayList<ChannelItemBean> items) {
            this.items = items;
        }

        /**
         * channelKey may be empty here; sendExposure then fills it from the channel on first use.
         */
        public void setExposureInfo(int index, String channelKey, Args args) {
            this.sourceIndex = index;
            this.channelKey = channelKey;
            this.args = args;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            // Type codes: 3 selects the theme layout, 2 the subscribe layout, and everything else,
            // including RecyclerView's default 0, the normal layout.
            if (type == themeType) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.horizontal_theme_item_layout, null);
                return new ThemeViewHolder(view);
            } else if (type == subscribeType) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.horizontal_subscribe_item_layout, null);
                return new SubscribeViewHolder(view);
            } else {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.horizontal_normal_item_layout, null);
                return new NormalViewHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            // A null entry leaves the recycled holder showing whatever it last bound.
            final ChannelItemBean bean = items.get(position);
            if (bean == null) {
                return;
            }
            // Before any binding reads the bean, its type is overwritten with its link type and it
            // is flagged as a marquee item.
            if (bean.getLink() != null) {
                bean.setType(bean.getLink().getType());
            }
            bean.setMarquee(true);
            if (viewHolder instanceof ThemeViewHolder) {
                ThemeViewHolder holder = (ThemeViewHolder) viewHolder;
                bindThemeViewHolder(holder, bean, position);
                // Exposure is sent on every bind, so rebinding after notifyItemChanged or
                // notifyDataSetChanged reports the item again.
                sendExposure(bean, sourceIndex, position, currentChannel, null);
                applyTitleColor(bean, holder.titleView);
            } else if (viewHolder instanceof NormalViewHolder) {
                NormalViewHolder holder = (NormalViewHolder) viewHolder;
                bindNormalViewHolder(holder, bean, position);
                sendExposure(bean, sourceIndex, position, currentChannel, null);
                applyTitleColor(bean, holder.titleView);
            } else if (viewHolder instanceof SubscribeViewHolder) {
                SubscribeViewHolder holder = (SubscribeViewHolder) viewHolder;
                bindSubscribeViewHolder(holder, bean, position);
                // Only subscribe items pass a tag id, which sendExposure puts in front of their
                // position string.
                sendExposure(bean, sourceIndex, position, currentChannel, StatisticUtil.TagId.t26.toString());
                applyTitleColor(bean, holder.titleView);
            }
        }

        /**
         * The read state is captured now, and the colour is applied 100 ms later on the view.
         * Beans without a document id are skipped. When AppConfig.isNightMode is true, the
         * night palette is used.
         */
        private void applyTitleColor(ChannelItemBean bean, final TextView view) {
            if (bean == null || TextUtils.isEmpty(bean.getDocumentId())) {
                return;
            }
            final boolean readed = ReadTimingBridge.isReaded(bean.getDocumentId());
            if (view != null) {
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AppConfig.isNightMode) {
                            if (readed) {
                                view.setTextColor(ChannelItemBinder.getNightReadTitleColor(view.getContext()));
                            } else {
                                view.setTextColor(ChannelItemBinder.getNightTitleColor(view.getContext()));
                            }
                        } else {
                            if (readed) {
                                view.setTextColor(ChannelItemBinder.getReadTitleColor(view.getContext()));
                            } else {
                                view.setTextColor(ChannelItemBinder.getTitleColor(view.getContext()));
                            }
                        }
                    }
                }, 100);
            }
        }

        @Override
        public int getItemCount() {
            // Null and empty lists both report zero items.
            return (items == null || items.isEmpty()) ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A null item maps to the default type, and onBindViewHolder then returns without
            // binding it.
            String type = items.get(position) != null ? items.get(position).getViewFromStyle() : null;
            if (TextUtils.equals(normalStyle, type)) {
                return normalType;
            } else if (TextUtils.equals(subscribeStyle, type)) {
                return subscribeType;
            } else if (TextUtils.equals(themeStyle, type)) {
                return themeType;
            } else {
                return super.getItemViewType(position);
            }
        }

        private void bindNormalViewHolder(NormalViewHolder holder, final ChannelItemBean bean, final int position) {
            // Normal thumbnails go straight to the view by URL rather than through the circle
            // loader.
            loadThumbnail(holder.thumbnail, bean.getThumbnail(), false);
            // The badge is hidden first because holders are recycled. A positive slide count shows
            // that number with its suffix; otherwise a non-empty video length is shown, formatted
            // by TimeFormatUtil; if neither applies, the badge stays hidden. E.g. slideCount 6
            // shows "6" plus the suffix even when the item also has a video.
            holder.slideCountView.setVisibility(View.GONE);
            ChannelStyle style = bean.getStyle();
            int slideCount = style != null ? style.getSlideCount() : 0;
            if (slideCount > 0) {
                holder.slideCountView.setText(slideCount + "图");
                holder.slideCountView.setVisibility(View.VISIBLE);
            } else if (bean.getPhvideo() != null) {
                String len = bean.getPhvideo().getLength();
                if (!TextUtils.isEmpty(len)) {
                    holder.slideCountView.setText(TimeFormatUtil.formatDuration(len));
                    holder.slideCountView.setVisibility(View.VISIBLE);
                }
            }

            // Only normal items pass their title view to openItem; theme and subscribe clicks pass
            // null instead.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    ChannelItemBinder.openItem(context, bean, holder.titleView, currentChannel, holder.itemView, position);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            holder.titleView.setText(bean.getTitle());
            String resString = bean.getSource();
            // The source is first cut to 5 characters plus an ellipsis, so a shortened source is 8
            // characters long.
            resString = truncate(resString, 5);
            if (!TextUtils.isEmpty(resString)) {
                holder.resView.setVisibility(View.VISIBLE);
                holder.resView.setText(resString);
            } else {
                holder.resView.setVisibility(View.GONE);
            }
            // The comment text is the formatted count from getCommentsall plus a fixed suffix.
            String commentStr = DeviceInfo.formatCount(bean.getCommentsall()) + "评";
            holder.commentsView.setVisibility(View.VISIBLE);
            // If the shortened source and the comment text together exceed 12 characters, the
            // comment view is hidden and the source is re-cut from its full value to 8 characters.
            // E.g. source "ABCDEFGHIJ" gives "ABCDE..." (8 characters); with a 5-character comment
            // text the total is 13, so comments hide and the source becomes "ABCDEFGH...".
            if (resString != null && resString.length() + commentStr.length() > 12) {
                holder.commentsView.setVisibility(View.GONE);
                resString = bean.getSource();
                resString = truncate(resString, 8);
                holder.resView.setText(resString);
            }
            holder.commentsView.setText(commentStr);
            // Normal and theme items report a deletion as rdislike; subscribe items use turnoff.
            bindDeleteButton(holder.deleteButton, bean, StatisticUtil.StatisticRecordAction.rdislike.toString());
        }

        /**
         * Null or empty input, or a non-positive length, returns the string unchanged. Otherwise
         * anything longer than length is cut to its first length characters plus "...", e.g.
         * ("ABCDEFG", 5) gives "ABCDE...".
         */
        private String truncate(String str, int length) {
            if (TextUtils.isEmpty(str)) {
                return str;
            }
            if (length <= 0) {
                return str;
            }
            return str.length() > length ? str.substring(0, length) + "..." : str;
        }

        private void bindThemeViewHolder(ThemeViewHolder holder, final ChannelItemBean bean, final int position) {
            loadThumbnail(holder.thumbnail, bean.getThumbnail(), false);
            final String title = bean.getTitle();
            String displayTitle = title;
            // Only theme-type links wrap the title in #, e.g. "Foo" shows as "#Foo#". The click
            // handler still passes the unwrapped title.
            if (bean.getLink() != null && TextUtils.equals(bean.getLink().getType(), "theme")) {
                displayTitle = "#" + title + "#";
            }
            holder.titleView.setText(displayTitle);
            if (bean.getStyle() != null && !TextUtils.isEmpty(bean.getStyle().getAttribute())) {
                holder.subView.setVisibility(View.VISIBLE);
                holder.subView.setText(bean.getStyle().getAttribute());
            } else {
                // INVISIBLE rather than GONE keeps the attribute line's space, so theme cards keep
                // the same layout with or without an attribute.
                holder.subView.setVisibility(View.INVISIBLE);
            }
            holder.descView.setText(bean.getRemark());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Clicks are routed in order: theme links subscribe to the channel named by
                    // the title and link URL, zz links open the ad detail page, and anything else
                    // goes through openItem.
                    if (bean.getLink() != null && TextUtils.equals(bean.getLink().getType(), "theme")) {
                        ChannelFragmentFactory.subscribeChannel(context, title, bean.getLink().getUrl(), true);
                    } else if (isZzLink(bean)) {
                        ChannelItemBinder.openAdDetailWithRef(context, bean.getLink().getUrl(), StatisticUtil.ActionId.sy.toString());
                    } else {
                        ChannelItemBinder.openItem(context, bean, null, currentChannel, holder.itemView, position);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            bindDeleteButton(holder.deleteButton, bean, StatisticUtil.StatisticRecordAction.rdislike.toString());
        }

        private void bindSubscribeViewHolder(final SubscribeViewHolder holder, final ChannelItemBean bean, final int position) {
            // Subscribe thumbnails use the circle loader with night or day placeholders.
            loadThumbnail(holder.thumbnail, bean.getThumbnail(), true);
            holder.titleView.setText(bean.getTitle());
            holder.descView.setText(bean.getRemark());
            // A bean without a link counts as not followed. The icon uses the followed or follow
            // drawable, each in a night or day variant.
            boolean subscribed = bean.getLink() != null ? SubscribeManager.isSubscribed(bean.getLink().getUrl()) : false;
            if (subscribed) {
                holder.statusIcon.setImageResource(AppConfig.isNightMode ? R.drawable.icon_followed_night : R.drawable.icon_followed_normal);
            } else {
                holder.statusIcon.setImageResource(AppConfig.isNightMode ? R.drawable.icon_follow_night : R.drawable.icon_follow_normal);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    ChannelItemBinder.openItem(context, bean, null, currentChannel, holder.itemView, position);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

            holder.statusIcon.setOnClickListener(new View.OnClickListener() {
                // A new listener is built on each bind, so its callback captures that bind's bean,
                // holder and position.
                final SubscribeManager.SubscribeCallback callback = new SubscribeManager.SubscribeCallback() {
                    @Override
                    public void loadComplete() {
                        ActionStatistic.Builder builder = new ActionStatistic.Builder();
                        builder.addId(bean.getLink().getUrl())
                                .addPty(StatisticUtil.StatisticPageType.ch.toString())
                                .addType(StatisticUtil.StatisticRecordAction.btnsub)
                                .addTag(StatisticUtil.TagId.t49.toString());
                        if (bean.getSubscribe() != null && !TextUtils.isEmpty(bean.getSubscribe().getCatename())) {
                            builder.addSrc(StringUtil.encodeGetParamsByUTF_8(bean.getSubscribe().getCatename()));
                        } else if (!TextUtils.isEmpty(bean.getTitle())) {
                            builder.addSrc(StringUtil.encodeGetParamsByUTF_8(bean.getTitle()));
                        }
                        builder.builder()
                                .runStatistics();
                        // Rebinding at once redraws the follow icon from SubscribeManager's state.
                        notifyItemChanged(position);
                        // After 300 ms, if SubscribeManager holds a subscribedChannel, that bean
                        // replaces the tapped item at the same position and the cell is rebound
                        // with an animation.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (SubscribeManager.subscribedChannel != null) {
                                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.sub_change_animation);
                                    holder.itemView.setAnimation(animation);
                                    items.set(position, SubscribeManager.subscribedChannel);
                                    notifyItemChanged(position);
                                }
                            }
                        }, 300);
                    }

                    @Override
                    public void loadFail() {
                        Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
                        // Rebinding on failure redraws the icon from the current follow state.
                        notifyItemChanged(position);
                    }
                };

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Any subscribe info is first registered by its category id and name. The link
                    // URL then decides the path: an already followed source opens the item;
                    // otherwise the icon is updated and a follow request is sent with the callback
                    // above.
                    if (bean.getSubscribe() != null) {
                        SubscribeManager.subscribe(bean.getSubscribe().getCateid(), bean.getSubscribe().getCatename());
                    }
                    boolean followed = SubscribeManager.isSubscribed(bean.getLink().getUrl());
                    if (followed) {
                        ChannelItemBinder.openItem(context, bean, null, currentChannel, holder.itemView, position);
                    } else {
                        SubscribeManager.updateFollowView(holder.statusIcon, followed, true);
                        SubscribeManager.subscribe(bean.getLink().getUrl(), false, "weMedia", callback);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            bindDeleteButton(holder.deleteButton, bean, StatisticUtil.StatisticRecordAction.turnoff.toString());
        }

        /**
         * Shows the delete button and wires it to record a statistic of the given type with the
         * bean's ids. If the layout has no delete button, or the bean is null, nothing is done.
         */
        private void bindDeleteButton(ImageView deleteButton, final ChannelItemBean bean, final String type) {
            if (deleteButton != null && bean != null) {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        new ActionStatistic.Builder()
                                .addType(type)
                                .addId(bean.getStaticId())
                                .addRecomToken(bean.getRecomToken())
                                .addSimId(bean.getSimId())
                                .builder()
                                .runStatistics();
                        // Removing the last item removes the whole row instead
                        if (items.size() == 1) {
                            // With one item left, deletion is handed to the row's callback, and
                            // the document id is recorded only when a callback is set. With no
                            // callback, the tap only records the statistic.
                            if (deleteCallback != null) {
                                deleteCallback.onDelete();
                                ChannelFragmentFactory.subscribedChannelIds.add(bean.getDocumentId());
                            }
                        } else {
                            // Otherwise the bean is removed from the list by equality, its
                            // document id is added to subscribedChannelIds, and the whole strip is
                            // rebound, which re-sends exposure for the visible items.
                            items.remove(bean);
                            ChannelFragmentFactory.subscribedChannelIds.add(bean.getDocumentId());
                            notifyDataSetChanged();
                        }
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            }
        }

        /**
         * Does nothing for a null view or an empty URL. Circle images use the same drawable as
         * both placeholder and error image, picked by AppConfig.isNightMode.
         */
        private void loadThumbnail(GalleryListRecyclingImageView view, String imageUrl, boolean circle) {
            if (view == null || TextUtils.isEmpty(imageUrl)) {
                return;
            }
            if (circle) {
                if (AppConfig.isNightMode) {
                    ImageLoader.loadCircleImage(context, imageUrl,
                            R.drawable.attention_user_default_night, R.drawable.attention_user_default_night, view);
                } else {
                    ImageLoader.loadCircleImage(context, imageUrl,
                            R.drawable.attention_user_default, R.drawable.attention_user_default, view);
                }
            } else {
                view.setImageUrl(imageUrl);
            }
        }

        private void sendExposure(ChannelItemBean bean, int index, int position, Channel channel, String tagId) {
            // A missing channel key is filled once from the channel. Theme channels get an encoded
            // key built from the name with the htkey_ prefix and a # marker; others use the
            // channel id. Once set, the key stays until setExposureInfo replaces it.
            if (TextUtils.isEmpty(channelKey) && channel != null) {
                if ("theme".equals(channel.getType())) {
                    channelKey = UrlUtils.prefixWithEncoded(channel.getName(), "htkey_", "#");
                } else {
                    channelKey = channel.getId();
                }
            }
            // The position string joins row index and item position with an underscore, e.g. index
            // 3 and position 2 give "3_2"; with a tag id T it becomes "T_3_2".
            String pos = index + "_" + position;
            if (!TextUtils.isEmpty(tagId)) {
                pos = tagId + "_" + pos;
            }
            // src stays empty unless a category-type subscription has a cate id, or, when the bean
            // has no subscription type, its video has a column id. A bean whose subscription type
            // is set but not a category never reaches the video check.
            String src = "";
            if (bean.getSubscribe() != null && !TextUtils.isEmpty(bean.getSubscribe().getType())) {
                if (SubscribeManager.isCategoryType(bean.getSubscribe().getType()) && !TextUtils.isEmpty(bean.getSubscribe().getCateid())) {
                    src = bean.getSubscribe().getCateid();
                }
            } else if (bean.getPhvideo() != null) {
                String columnId = bean.getPhvideo().getColumnid();
                if (!TextUtils.isEmpty(columnId)) {
                    src = columnId;
                }
            }
            NormalExposure.newNormalExposure().addDocID(bean.getStaticId())
                    .addPosition(pos)
                    .addChannelStatistic(channelKey)
                    .addEditorType(bean.getReftype())
                    .addRecomToken(bean.getRecomToken())
                    .addXtoken(args == null ? bean.getXtoken() : args.getXToken())
                    .addSimid(bean.getSimId())
                    .addBsId(bean.getBs())
                    .addSrc(src)
                    .addShowtype(InfoFlowUtils.getImageStyle(bean))
                    .addPayload(bean.getPayload())
                    .needPosition(true)
                    .addPagetype(InfoFlowUtils.getPageType(bean.getLink().getType()))
                    .start();
        }
    }

    /**
     * Holds the normal card's views, looked up by id. A view whose id is missing from the layout
     * comes back null; bindDeleteButton checks for that on the delete button.
     */
    public static class NormalViewHolder extends RecyclerView.ViewHolder {
        public GalleryListRecyclingImageView thumbnail;
        public TextView titleView, resView, commentsView, slideCountView;
        public ImageView deleteButton;

        public NormalViewHolder(View itemView) {
            super(itemView);
            thumbnail = (GalleryListRecyclingImageView) itemView.findViewById(R.id.item_img);
            slideCountView = (TextView) itemView.findViewById(R.id.item_slide_count);
            titleView = (TextView) itemView.findViewById(R.id.item_title);
            resView = (TextView) itemView.findViewById(R.id.item_res);
            commentsView = (TextView) itemView.findViewById(R.id.item_comments);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_item_del);
        }
    }

    /**
     * Holds the theme card's views; the attribute line is subView and the remark is descView.
     */
    public static class ThemeViewHolder extends RecyclerView.ViewHolder {
        public GalleryListRecyclingImageView thumbnail;
        public TextView titleView, subView, descView;
        public ImageView deleteButton;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            thumbnail = (GalleryListRecyclingImageView) itemView.findViewById(R.id.item_img);
            titleView = (TextView) itemView.findViewById(R.id.item_title);
            descView = (TextView) itemView.findViewById(R.id.item_des);
            subView = (TextView) itemView.findViewById(R.id.item_sub);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_item_del);
        }
    }

    /**
     * Holds the subscribe card's views; statusIcon shows the follow state and takes the follow
     * tap.
     */
    public static class SubscribeViewHolder extends RecyclerView.ViewHolder {
        public GalleryListRecyclingImageView thumbnail;
        public TextView titleView, descView;
        public ImageView deleteButton, statusIcon;

        public SubscribeViewHolder(View itemView) {
            super(itemView);
            thumbnail = (GalleryListRecyclingImageView) itemView.findViewById(R.id.item_img);
            titleView = (TextView) itemView.findViewById(R.id.item_title);
            descView = (TextView) itemView.findViewById(R.id.item_des);
            statusIcon = (ImageView) itemView.findViewById(R.id.tv_status_sub);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_item_del);
        }
    }

    /**
     * Adds the given number of pixels to the right of every child the RecyclerView lays out; no
     * offset is added on the other edges.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpaceItemDecoration(int space) {
            this.spacing = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.right = spacing;
        }
    }
}
