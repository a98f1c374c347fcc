/*
 * Renders a feed row holding a titled, horizontally scrolling strip of cards built from the
 * marquee list of a ChannelItemBean. bindItem fills the row's title, icon, divider and "more"
 * button. On a fresh holder it also builds the nested RecyclerView with spacers, a horizontal
 * layout manager, a decoration and a HorizontalItemAdapter; on later binds it reuses that adapter
 * and swaps in the new data. The adapter maps each item's view style to a card layout, binds it,
 * reports an exposure and wires clicks to open, follow or remove the card. The static
 * currentChannel, written by every bindItem, is read by the adapter's click, exposure and
 * delete-icon code, and deleting the only remaining card hands off to the row-level callback set
 * in bindItem.
 */
package com.tortemex.news2.channel.handler;

import unnamed.DeepLinkRouter;

import unnamed.ChannelItemBinder;

import unnamed.DeviceUtils2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;

import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.Args;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.channel.entity.RecomReason;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.HorizontalRecomListViewHolder;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.UserHeadLayout;
import com.tortemex.news2.widget.recyclerview_divider.HorizontalItemDecoration;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.WeakHashMap;

import unnamed.AdapterEventHelper;
import unnamed.CommentEffectHelper;
import unnamed.DislikeRecord;
import unnamed.DeviceInfo;
import unnamed.InfoFlowUtils;
import unnamed.ReadTimingBridge;
import unnamed.TextFormatUtil;
import unnamed.TimeFormatUtil;
import unnamed.ToastUtil;
import unnamed.SubscribeManager;

public class HorizontalItemRenderHandler extends AdapterEventHelper {

    /**
     * Static, so it is shared by every row and every adapter; each bindItem overwrites it, and
     * click and exposure code read whichever channel was bound most recently.
     */
    public static Channel currentChannel;

    /**
     * Entry point from the base helper; the cast succeeds only for holders made by createHolder,
     * which always builds a HorizontalRecomListViewHolder.
     */
    @Override
    public void bindItem(Context context, View rootView, BaseChannelViewHolder holder, int position, Object object, Channel channel) {
        bindItem(context, rootView, (HorizontalRecomListViewHolder) holder, position, object, channel);
    }

    /**
     * Delegates to the public createRecomListHolder, so the holder type stays the one bindItem
     * casts to.
     */
    @Override
    public BaseChannelViewHolder createHolder(View rootView) {
        return createRecomListHolder(rootView);
    }

    /**
     * Row layout whose views HorizontalRecomListViewHolder looks up; the nested strip and the more
     * button live in it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.horizontal_item_list_layout;
    }

    /**
     * Wraps the inflated row view; bindItem later fills its title, icon, strip, divider and more
     * button.
     */
    public HorizontalRecomListViewHolder createRecomListHolder(View rootView) {
        return new HorizontalRecomListViewHolder(rootView);
    }

    /**
     * Writes currentChannel before anything else, so the cards bound afterwards read this channel.
     * When object is not a ChannelItemBean, only currentChannel changes and the row keeps whatever
     * the previous bind left in its views.
     */
    public void bindItem(final Context context, View rootView, final HorizontalRecomListViewHolder holder, final int position, final Object object, final Channel channel) {
        HorizontalItemRenderHandler.currentChannel = channel;
        if (object instanceof ChannelItemBean) {
            final ChannelItemBean bean = (ChannelItemBean) object;
            holder.title.setText(bean.getTitle());
            // An empty icon URL hides the icon, so a recycled row does not keep the previous
            // bean's icon visible.
            if (!TextUtils.isEmpty(bean.getTitleIcon())) {
                ChannelItemBinder.loadImageWithMode(context, holder.titleIcon);
                holder.titleIcon.setVisibility(View.VISIBLE);
                holder.titleIcon.setImageUrl(bean.getTitleIcon());
            } else {
                holder.titleIcon.setVisibility(View.GONE);
            }

            // A null adapter marks a holder that has never been bound; the one-time setup sits
            // here because calling addItemDecoration again on reuse would stack another decoration
            // and widen the gaps each time.
            if (holder.recyclerView.getAdapter() == null) {
                ((SimpleItemAnimator) holder.recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                holder.recyclerView.addHeaderView(createHeaderPart(context));
                holder.recyclerView.addFooterView(createFooterPart(context));
                // Horizontal and not reversed, so card 0 sits at the left edge after the header
                // spacer.
                holder.recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                int decorationSize = (int) context.getResources().getDimension(R.dimen.horizontal_item_decoration);
                holder.recyclerView.addItemDecoration(new HorizontalItemDecoration(decorationSize));
                HorizontalItemAdapter adapter = new HorizontalItemAdapter(context);
                // The row position and the inherited channelId and args are stored in the adapter,
                // where reportExposure turns them into exposure fields such as the "row_card"
                // position string.
                adapter.setExposureInfo(position, channelId, args);
                adapter.setData(bean);
                holder.recyclerView.setAdapter(adapter);
                holder.recyclerView.setNestedScrollingEnabled(true);
            } else {
                // Reuse path: the cast holds because the first bind installed a
                // HorizontalItemAdapter. The same adapter instance is pointed at the new bean, and
                // notifyDataSetChanged rebinds every visible card.
                HorizontalItemAdapter adapter = ((HorizontalItemAdapter) holder.recyclerView.getAdapter());
                adapter.setExposureInfo(position, channelId, args);
                adapter.setData(bean);
                adapter.notifyDataSetChanged();
            }
            // The "soleMarqueeList" style hides the divider and changes the button label; setData
            // also skips the more card for this style.
            if ("soleMarqueeList".equals(bean.getViewFromStyle())) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            // The more button is shown only when the bean has a link with both a type and a URL;
            // hasNoLink is the same test setData uses before adding the trailing more card.
            if (hasNoLink(bean)) {
                holder.moreButton.setVisibility(View.GONE);
            } else {
                holder.moreButton.setVisibility(View.VISIBLE);
                if ("soleMarqueeList".equals(bean.getViewFromStyle())) {
                    holder.moreButton.setText("全部");
                } else {
                    holder.moreButton.setText("更多");
                }
                holder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onMoreClick(context, bean);
                    }
                });
            }
            ((HorizontalItemAdapter) holder.recyclerView.getAdapter()).setDelCallback(new OnDelClickListener() {
                @Override
                public void onDelete() {
                    // The listener is looked up for the channel argument of this bind.
                    ModuleListener eh = getEventListener(channel);
                    if (null != eh) {
                        eh.onEvent(R.id.del_click, position, object);
                    }
                }
            });
        }
    }

    /**
     * True when the link is missing or its type or URL is empty. For example, a link with type
     * "web" and an empty URL counts as having no link.
     */
    private boolean hasNoLink(ChannelItemBean bean) {
        return null == bean.getLink() || TextUtils.isEmpty(bean.getLink().getType())
                || TextUtils.isEmpty(bean.getLink().getUrl());
    }

    /**
     * When any marquee card passes isWebOrZzLink, this only records an action through
     * CommentEffectHelper and does not navigate. Otherwise it records an action statistic, whose
     * type depends on the sole-marquee style and whose id is the current channel's id or "" when
     * none is set, and then opens the row bean's link through DeepLinkRouter.
     */
    private void onMoreClick(Context context, ChannelItemBean bean) {
        if (hasWebLinkItem(bean.getMarqueeList())) {
            CommentEffectHelper.recordAction(context, StatisticUtil.ActionId.sy.toString());
        } else {
            StatisticUtil.StatisticRecordAction recordAction;
            if ("soleMarqueeList".equals(bean.getViewFromStyle())) {
                recordAction = StatisticUtil.StatisticRecordAction.exclusive_seeall;
            } else {
                recordAction = StatisticUtil.StatisticRecordAction.cmdtiem_more;
            }
            new ActionStatistic
                    .Builder()
                    .addId(currentChannel != null ? currentChannel.getId() : "")
                    .addType(recordAction)
                    .builder()
                    .runStatistics();
            DeepLinkRouter.startExtension(context, bean.getLink(), 1, currentChannel, null);
        }
    }

    /**
     * Returns at the first matching card; a null or empty list gives false.
     */
    private boolean hasWebLinkItem(ArrayList<ChannelItemBean> marqueeList) {
        if (marqueeList != null && !marqueeList.isEmpty()) {
            for (int i = 0; i < marqueeList.size(); i++) {
                if (isWebOrZzLink(marqueeList.get(i)))
                    return true;
            }
        }
        return false;
    }

    /**
     * All parts must hold: the bean and its link are non-null, the link type equals "web" or "zz"
     * exactly (TextUtils.equals also accepts a null type and returns false), and the static id
     * starts with "zz_".
     */
    private static boolean isWebOrZzLink(ChannelItemBean bean) {
        return bean != null && bean.getLink() != null && (
                TextUtils.equals(bean.getLink().getType(), "web")
                        || TextUtils.equals(bean.getLink().getType(), "zz"))
                && bean.getStaticId().startsWith("zz_");
    }

    /**
     * Empty LinearLayout, as wide as the header dimension and full height, added as the strip's
     * header view so the first card is inset from the left edge.
     */
    private View createHeaderPart(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                context.getResources().getDimensionPixelOffset(R.dimen.horizontal_item_header_part_width),
                ViewGroup.LayoutParams.MATCH_PARENT));
        return linearLayout;
    }

    /**
     * Same as the header spacer but sized by the footer dimension, added after the last card.
     */
    private View createFooterPart(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                context.getResources().getDimensionPixelOffset(R.dimen.horizontal_item_footer_part_width),
                ViewGroup.LayoutParams.MATCH_PARENT));
        return linearLayout;
    }

    /**
     * Inner (non-static) adapter, so it reads the outer currentChannel and calls onMoreClick and
     * hasNoLink directly. The items field is the list returned by the bean's getMarqueeList; the
     * more card is appended to it and deleted cards are removed from it in place.
     */
    public class HorizontalItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * The style strings below pair with the view-type ints; getItemViewType maps one to the
         * other and onCreateViewHolder picks a layout by the int.
         */
        private final String normalStyle = "normal";
        private final String subscribeStyle = "subscribe";
        private final String shortVideoStyle = "videoshortlist";
        private final String soleStyle = "soleMarqueeListColumn";
        private final String endMoreStyle = "endmoreitem";
        private final int normalType = 1;
        private final int subscribeType = 2;
        private final int shortVideoType = 4;
        private final int soleType = 5;
        private final int endMoreType = 6;
        /**
         * Context given at construction; used for resources, image loading, toasts and navigation
         * from card clicks.
         */
        private Context context;
        private ArrayList<ChannelItemBean> items;
        /**
         * Row-level delete handler installed by bindItem; invoked only when the last card is
         * deleted.
         */
        private OnDelClickListener delCallback;
        /**
         * Row bean from the most recent setData; the more card's click passes it to onMoreClick.
         */
        private ChannelItemBean clickedItem;
        /**
         * Row position in the outer list, not a card index; exposure and short-video click strings
         * combine it with the card index.
         */
        private int position;
        private String channelId;
        private Args args;
        //显示更多按钮
        private ChannelItemBean moreItem;
        /**
         * One recorder per card view, replaced on each bind. Weak keys let entries go away once a
         * card view is no longer referenced.
         */
        private final WeakHashMap<View, AdClickPositionRecorder> clickRecorders = new WeakHashMap<>();

        HorizontalItemAdapter(Context context) {
            this.context = context;
        }

        /**
         * Builds a fresh bean carrying only a style whose view is the end-more string, and stores
         * it in moreItem so later contains and remove calls can find that exact instance.
         */
        private void createMoreItem() {
            moreItem = new ChannelItemBean();
            ChannelStyle style = new ChannelStyle();
            style.setView(endMoreStyle);
            moreItem.setStyle(style);
        }

        void setDelCallback(OnDelClickListener callback) {
            delCallback = callback;
        }

        /**
         * A null argument is ignored and the old data stays. The more card is appended only when
         * the style is not sole-marquee, the row has a link, there are more than 3 items, this
         * adapter's current moreItem is not already in the list, and the last item is not already
         * an end-more card. For example, 4 cards grow to 5 with the more card last, while 3 cards
         * stay as they are.
         */
        public void setData(ChannelItemBean data) {
            if (data == null) return;
            clickedItem = data;
            this.items = clickedItem.getMarqueeList();
            if (!"soleMarqueeList".equals(clickedItem.getViewFromStyle()) && !hasNoLink(clickedItem) && items != null && items.size() > 3
                    && !items.contains(moreItem)) {
                if (!items.get(items.size() - 1).getViewFromStyle().equals(endMoreStyle)) {
                    createMoreItem();
                    items.add(moreItem);
                }
            }
        }

        /**
         * Stored for reportExposure; the args field chooses where the exposure xtoken comes from.
         */
        void setExposureInfo(int position, String channelId, Args args) {
            this.position = position;
            this.channelId = channelId;
            this.args = args;
        }

        /**
         * The short-video card is inflated with no parent, so its root's XML layout attributes are
         * not applied and RecyclerView supplies default layout params; the other cards inflate
         * against the parent. Unknown types fall through to the normal card.
         */
        @SuppressLint("InflateParams")
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == subscribeType) {
                View subscribeItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_subscribe_item_layout, parent, false);
                return new HorizontalSubHolder(subscribeItem);
            } else if (viewType == shortVideoType) {
                View shortVideoItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_shortvideo_item_layout, null);
                return new ShortVideoHolder(shortVideoItem);
            } else if (viewType == endMoreType) {
                View moreItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_right_more, parent, false);
                return new MoreHolder(moreItem);
            } else if (viewType == soleType) {
                View soleItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_solo_item_layout, parent, false);
                return new SoloHolder(soleItem);
            } else {
                View normalItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_normal_item_layout, parent, false);
                return new HorizontalNormalHolder(normalItem);
            }
        }

        /**
         * Mutates the shared bean: it copies the link type into the bean's type and marks it as a
         * marquee item before binding. Every bind except the more card reports an exposure, so a
         * card scrolled back into view is reported again; subscription cards add a tag prefix to
         * the position.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int index) {
            final ChannelItemBean bean = items.get(index);
            if (bean == null) return;
            if (null != bean.getLink()) {
                bean.setType(bean.getLink().getType());
            }
            bean.setMarquee(true);

            // A new recorder is made on every bind and kept for the card view, so click listeners
            // get the recorder of their own card.
            AdClickPositionRecorder clickRecorder = new AdClickPositionRecorder();
            // The recorder is attached to this card view and stored under it, so each click
            // listener fetches the recorder belonging to its own card.
            clickRecorder.recordTouchXY(holder.itemView);
            clickRecorders.put(holder.itemView, clickRecorder);
            if (holder instanceof HorizontalNormalHolder) {
                bindNormalHolder((HorizontalNormalHolder) holder, bean, index );
                reportExposure(bean, position, index, currentChannel,null);
            } else if (holder instanceof HorizontalSubHolder) {
                HorizontalSubHolder subHolder = (HorizontalSubHolder) holder;
                bindSubHolder(subHolder, bean, index );
                reportExposure(bean,position,index,currentChannel, StatisticUtil.TagId.t26.toString());
                bindTitleColor(bean,subHolder.title);
            } else if (holder instanceof ShortVideoHolder) {
                bindShortVideoHolder((ShortVideoHolder) holder, bean, position, index );
                reportExposure(bean,position,index,currentChannel,null);
            } else if (holder instanceof MoreHolder) {
                bindMoreHolder((MoreHolder) holder);
            } else if (holder instanceof  SoloHolder) {
                bindSoloHolder((SoloHolder) holder, bean, index);
                reportExposure(bean,position , index, currentChannel,null);
            }
        }

        /**
         * Here position is the card index (it shadows the adapter's row-position field), and it is
         * what openItem receives on click.
         */
        private void bindSoloHolder(final SoloHolder holder, final ChannelItemBean bean, final int position) {
            ChannelItemBinder.bindTitle(context, bean, holder.title);
            loadImage(holder.image, bean.getThumbnail());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentEffectHelper.openItem(context, bean, holder.title, currentChannel, holder.itemView, position, clickRecorders.get(holder.itemView));
                }
            });
        }

        /**
         * Sizes the more card from the first card's style so it matches its neighbours:
         * subscription 146×180 dp, normal 146×208 dp, short video 122×196 dp; other styles keep
         * the layout's own size. Clicking it acts like the row's more button for clickedItem.
         */
        private void bindMoreHolder(MoreHolder holder) {
            String FirstViewStyle = items.get(0).getViewFromStyle();
            switch (FirstViewStyle) {
                case subscribeStyle:
                    holder.moreLayout.getLayoutParams().width = DeviceUtils2.dpToPx(context, 146);
                    holder.moreLayout.getLayoutParams().height = DeviceUtils2.dpToPx(context, 180);
                    break;
                case normalStyle:
                    holder.moreLayout.getLayoutParams().height = DeviceUtils2.dpToPx(context, 208);
                    holder.moreLayout.getLayoutParams().width = DeviceUtils2.dpToPx(context, 146);
                    break;
                case shortVideoStyle:
                    holder.moreLayout.getLayoutParams().height = DeviceUtils2.dpToPx(context, 196);
                    holder.moreLayout.getLayoutParams().width = DeviceUtils2.dpToPx(context, 122);
                    break;
                default:
                    break;
            }
            holder.moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMoreClick(context, clickedItem);
                }
            });
        }

        /**
         * Here position is the row position and index is the card index. Praise is hidden when the
         * video info is null or its praise is exactly "0", and the play-time text is cleared when
         * there is no video info.
         */
        private void bindShortVideoHolder(ShortVideoHolder holder, final ChannelItemBean bean, final int position, final int index) {
            ChannelItemBinder.loadImageWithMode(context, holder.cover);
            holder.cover.setImageUrl(bean.getThumbnail());
            holder.title.setText(bean.getTitle());
            if (bean.getPhvideo() != null && !TextUtils.equals("0", bean.getPhvideo().getPraise())) {
                holder.praiseNum.setVisibility(View.VISIBLE);
                holder.praiseIcon.setVisibility(View.VISIBLE);
                holder.praiseNum.setText(TextFormatUtil.formatWanCount(bean.getPhvideo().getPraise()));
            } else {
                holder.praiseNum.setVisibility(View.GONE);
                holder.praiseIcon.setVisibility(View.GONE);
            }
            if (bean.getPhvideo() != null) {
                holder.playTime.setText(context.getResources().getString(R.string.video_play_times,
                        DeviceInfo.formatCount(bean.getPhvideo().getPlayTime())));
            } else {
                holder.playTime.setText("");
            }
            // On click, the card builds a Bundle of recommendation fields and a "row_card"
            // position string (row 2, card 3 gives "2_3"). It copies that string, the statistic
            // tag and the mapped ref type onto the link itself, and then routes the link. The
            // click reads getLink() without a null check.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("extra.com.ifeng.news2.ref_type", ChannelItemBinder.mapRecommendType(bean.getReftype()));
                    bundle.putString("extra.com.ifeng.news2.recom_Token", bean.getRecomToken());
                    bundle.putString("extra.com.ifeng.news2.xtoken", bean.getXtoken());
                    bundle.putString("extra.com.ifeng.news2.payload", bean.getPayload());
                    String rstr = position + "_" + index;
                    bundle.putString("extra.com.ifeng.news.position", rstr);
                    bundle.putString("extra.com.ifeng.news.showtype", InfoFlowUtils.getImageStyle(bean));
                    bundle.putString("extra.com.ifeng.news2.video.url", bean.getLink().getMp4());
                    bundle.putString("extra.item.simid", bean.getSimId());
                    bundle.putBoolean("extra.com.ifeng.extra_url_isad", bean.isAd());
                    SubscribeBean subscribeBean = bean.getSubscribe();
                    if (subscribeBean != null) {
                        // 链接来源
                        String src = subscribeBean.getCateid();
                        if (!TextUtils.isEmpty(src)) {
                            src = URLEncoder.encode(src);
                        }
                        bundle.putString("ifeng.page.attribute.src", src);
                    }
                    bean.getLink().setmRNum(rstr);
                    String tag = bean.getStatisticTag();
                    bean.getLink().setmTag(tag);
                    bean.getLink().setReftype(ChannelItemBinder.mapRecommendType(bean.getReftype()));
                    bean.getLink().replacePlayingVideoItem(bean);
                    DeepLinkRouter.startExtension(context, bean.getLink(), 1, currentChannel, bundle);
                }
            });
            // Short-video cards report dislikes with the same action type as normal cards.
            bindDeleteIcon(holder.delIcon, bean, StatisticUtil.StatisticRecordAction.rdislike.toString());
        }

        /**
         * Only subscription cards call this. The read state is sampled now, but the colour is
         * applied 100 ms later on the title view. An empty document id returns early and leaves
         * the title colour unchanged.
         */
        private void bindTitleColor(ChannelItemBean data, final TextView titleTv) {
            if (data == null || TextUtils.isEmpty(data.getDocumentId())) {
                return;
            }
            final boolean read = ReadTimingBridge.isReaded(data.getDocumentId());
            if (titleTv != null) {
                titleTv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (read) {
                            titleTv.setTextColor(ChannelItemBinder.getReadTitleColor(titleTv.getContext()));
                        } else {
                            titleTv.setTextColor(ChannelItemBinder.getTitleColor(titleTv.getContext()));
                        }
                    }
                }, 100);
            }
        }

        /**
         * Zero for a null or empty list, so an adapter with no data shows no cards.
         */
        @Override
        public int getItemCount() {
            return null != items && !items.isEmpty() ? items.size() : 0;
        }

        /**
         * A null item or an unrecognised style falls back to RecyclerView's default type 0, which
         * onCreateViewHolder treats as a normal card.
         */
        @Override
        public int getItemViewType(int position) {
            String style = items.get(position) != null ? items.get(position).getViewFromStyle() : null;
            if (TextUtils.equals(normalStyle, style)) {
                return normalType;
            } else if (TextUtils.equals(subscribeStyle, style)) {
                return subscribeType;
            } else if (TextUtils.equals(shortVideoStyle, style)) {
                return shortVideoType;
            } else if (TextUtils.equals(endMoreStyle, style)) {
                return endMoreType;
            } else if (TextUtils.equals(soleStyle, style)) {
                return soleType;
            }
            return super.getItemViewType(position);
        }

        /**
         * The corner label is reset to GONE first, then shows "N图" when the slide count is above
         * 0, otherwise the formatted video length when one is present.
         */
        @SuppressLint("DefaultLocale")
        private void bindNormalHolder(final HorizontalNormalHolder holder, final ChannelItemBean bean, final int position) {
            loadImage(holder.image, bean.getThumbnail());
            holder.slideCount.setVisibility(View.GONE);
            int slideCount = bean.getStyle() != null ? bean.getStyle().getSlideCount() : 0;
            if (slideCount > 0) {
                holder.slideCount.setText(String.format("%d图", slideCount));
                holder.slideCount.setVisibility(View.VISIBLE);
            } else if (bean.getPhvideo() != null) {
                String videoLength = bean.getPhvideo().getLength();
                if (!TextUtils.isEmpty(videoLength)) {
                    holder.slideCount.setText(TimeFormatUtil.formatDuration(videoLength));
                    holder.slideCount.setVisibility(View.VISIBLE);
                }
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentEffectHelper.openItem(context, bean, holder.title, currentChannel, holder.itemView, position, clickRecorders.get(holder.itemView));
                }
            });
            // The topic tag is shown only for a non-empty reason name, and hidden otherwise so
            // recycled cards do not keep an old tag.
            RecomReason recomReason = CommentEffectHelper.getRecomReason(bean);
            if (recomReason != null && !TextUtils.isEmpty(recomReason.getReasonName())) {
                holder.topicTag.setText(recomReason.getReasonName());
                holder.topicTag.setVisibility(View.VISIBLE);
            }else {
                holder.topicTag.setVisibility(View.GONE);
            }
            ChannelItemBinder.bindTitle(context, bean, holder.title);
            // The source is shortened to 5 characters. A comment count formatted as "0" hides the
            // count (INVISIBLE keeps its space) and allows 8 characters of source instead.
            String resLab = truncate(bean.getSource(), 5);
            if (!TextUtils.isEmpty(resLab)) {
                holder.resLabel.setText(resLab);
                holder.resLabel.setVisibility(View.VISIBLE);
            } else {
                holder.resLabel.setVisibility(View.INVISIBLE);
            }
            String comments = DeviceInfo.formatCount(bean.getCommentsall());
            if ("0".equals(comments)) {
                holder.comments.setVisibility(View.INVISIBLE);
                holder.resLabel.setText(truncate(bean.getSource(), 8));
            } else {
                holder.comments.setVisibility(View.VISIBLE);
                comments += "评";
                // When source plus count text is longer than 12 characters, the count is hidden
                // and the source is re-cut at 8. For example, source "ABCDEFGH" becomes "ABCDE..."
                // (8 characters); a count of "1234评" (5 characters) gives 13, so the label becomes
                // "ABCDEFGH", which is not cut because its length is not above 8.
                if (resLab != null && resLab.length() + comments.length() > 12) {
                    holder.comments.setVisibility(View.INVISIBLE);
                    holder.resLabel.setText(truncate(bean.getSource(), 8));
                }
            }
            holder.comments.setText(comments);
            bindDeleteIcon(holder.delIcon, bean, StatisticUtil.StatisticRecordAction.rdislike.toString());
        }

        /**
         * Returns s unchanged when it is null or empty, when length is not positive, or when s
         * already fits. For example, ("abcdefg", 5) gives "abcde...".
         */
        private String truncate(String s, int length) {
            if (!TextUtils.isEmpty(s) && length > 0 && s.length() > length) {
                return s.substring(0, length) + "...";
            } else {
                return s;
            }
        }

        /**
         * The head layout receives the thumbnail, or the title when the thumbnail is empty, plus
         * the honour image when one exists. The follow icon reflects SubscribeManager's state for
         * the link URL under "weMedia", and a missing link counts as not followed.
         */
        private void bindSubHolder(final HorizontalSubHolder holder, final ChannelItemBean bean, final int position) {
            if (bean.getSubscribe() != null && !TextUtils.isEmpty(bean.getSubscribe().getHonorImg())) {
                holder.headLayout.setUrls(
                        TextUtils.isEmpty(bean.getThumbnail()) ? bean.getTitle() : bean.getThumbnail(),
                        bean.getSubscribe().getHonorImg()
                );
            } else {
                holder.headLayout.setUrls(TextUtils.isEmpty(bean.getThumbnail()) ? bean.getTitle() : bean.getThumbnail(), null);
            }
            holder.title.setText(bean.getTitle());
            holder.des.setText(bean.getRemark());
            boolean isAttention = bean.getLink() != null ? SubscribeManager.isSubscribed(bean.getLink().getUrl(), "weMedia") : false;
            if (isAttention) {
                holder.statusIcon.setImageResource(R.drawable.icon_followed_normal);
            } else {
                holder.statusIcon.setImageResource(R.drawable.icon_follow_normal);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentEffectHelper.openItem(context, bean, null, currentChannel, holder.itemView, position, clickRecorders.get(holder.itemView));
                }
            });
            // One callback is built per bind as a field of this listener. On success it records a
            // subscribe statistic, whose source is the encoded category name or else the title,
            // and rebinds the card at its bind-time index. On failure it shows a toast and rebinds
            // the card so the icon returns to its stored state.
            holder.statusIcon.setOnClickListener(new View.OnClickListener() {
                final SubscribeManager.SubscribeCallback callback = new SubscribeManager.SubscribeCallback() {
                    @Override
                    public void loadComplete() {
                        ActionStatistic.Builder builder = new ActionStatistic.Builder()
                                .addId(bean.getLink().getUrl())
                                .addPty(StatisticUtil.StatisticPageType.ch.toString())
                                .addType(StatisticUtil.StatisticRecordAction.btnsub)
                                .addTag(StatisticUtil.TagId.t49.toString());
                        if (bean.getSubscribe() != null && !TextUtils.isEmpty(bean.getSubscribe().getCatename())) {
                            builder.addSrc(StringUtil.encodeGetParamsByUTF_8(bean.getSubscribe().getCatename()));
                        } else if (!TextUtils.isEmpty(bean.getTitle())) {
                            builder.addSrc(StringUtil.encodeGetParamsByUTF_8(bean.getTitle()));
                        }
                        builder.builder().runStatistics();
                        notifyItemChanged(position);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs 300 ms after success. It replaces the card at its current
                                // index, if still present, with the item held by SubscribeManager
                                // and rebinds it, but only if that item is set.
                                if (SubscribeManager.subscribedChannel != null) {
                                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.sub_change_animation);
                                    holder.itemView.setAnimation(animation);
                                    int current = items.indexOf(bean);
                                    if (current >= 0) {
                                        items.set(current, SubscribeManager.subscribedChannel);
                                        notifyItemChanged(current);
                                    }
                                }
                            }
                        }, 300);

                    }

                    @Override
                    public void loadFail() {
                        ToastUtil.show(context, "关注失败");
                        notifyItemChanged(position);
                    }
                };


                // The category is subscribed first whenever subscribe info exists. Then an account
                // already followed just opens the item, while an unfollowed one has its icon
                // updated at once and starts the account subscription with the callback above.
                @Override
                public void onClick(View v) {
                    if (bean.getSubscribe() != null) {
                        SubscribeManager.subscribe(bean.getSubscribe().getCateid(), bean.getSubscribe().getCatename()); // 订阅栏目
                    }
                    boolean isAttention = SubscribeManager.isSubscribed(bean.getLink().getUrl(), "weMedia");
                    if (isAttention) {
                        CommentEffectHelper.openItem(context, bean, null, currentChannel, holder.itemView, position, null);
                    } else {
                        SubscribeManager.updateFollowView(holder.statusIcon, isAttention, true);
                        SubscribeManager.subscribe(context, bean.getLink().getUrl(), false, "weMedia", callback);
                    }
                }
            });
            // Subscription cards report deletions with a different action type from normal and
            // short-video cards.
            bindDeleteIcon(holder.delIcon, bean, StatisticUtil.StatisticRecordAction.turnoff.toString());
        }

        /**
         * When a current channel exists and disables negative feedback, this returns without
         * touching the icon, so its visibility stays as the layout or an earlier bind left it; a
         * null current channel shows the icon.
         */
        private void bindDeleteIcon(ImageView delIcon, final ChannelItemBean bean, final String type) {
            if (delIcon == null || bean == null) return;
            if (currentChannel != null && !currentChannel.isShowNegativeFeedback()) {
                return;
            }
            delIcon.setVisibility(View.VISIBLE);
            // Deleting the only remaining card does not change the list; it hands off to the row
            // callback, and the document id is recorded only when a callback is set. Otherwise, a
            // list of exactly 5 drops the more card as well, so [a, b, c, d, more] minus b becomes
            // [a, c, d], which is at the 3-card threshold setData uses. Every deletion also
            // records a statistic.
            delIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ActionStatistic.Builder().addType(type).addId(bean.getStaticId()).addRecomToken(bean.getRecomToken()).addSimId(bean.getSimId()).builder().runStatistics();
                    if (items.size() == 1) {
                        if (delCallback != null) {
                            delCallback.onDelete();
                            DislikeRecord.documentIds.add(bean.getDocumentId());
                        }
                        return;
                    }
                    if (items.size() == 5 && moreItem != null) {
                        items.remove(moreItem);
                    }
                    items.remove(bean);
                    DislikeRecord.documentIds.add(bean.getDocumentId());
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * A null view or empty URL leaves the view untouched; otherwise the default image is
         * applied before the URL load starts.
         */
        private void loadImage(GalleryListRecyclingImageView view, String imageUrl) {
            if (view == null || TextUtils.isEmpty(imageUrl)) return;
            ChannelItemBinder.loadDefaultImage(view);
            view.setImageUrl(imageUrl);
        }

        /**
         * An empty channelId is filled from the given channel and kept in the field for later
         * binds. The position is "tag_row_card" when a tag is given, else "row_card"; for example
         * row 3, card 1 without a tag gives "3_1".
         */
        private void reportExposure(ChannelItemBean bean, int pos, int index, Channel channel, String tag) {
            if (TextUtils.isEmpty(channelId) && channel != null) {
                channelId = channel.getId();
            }
            String position = "";
            if (!TextUtils.isEmpty(tag)) {
                position = tag + "_" + pos + "_" + index;
            } else {
                position = pos + "_" + index;
            }
            // A subscription with a non-empty type gives its category id as src, but only for
            // category types; in that case the video column id is never checked. Without such a
            // subscription, a non-empty video column id is used. The xtoken comes from args when
            // args is set, and the page type reads the link's type, so the link must be non-null.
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
            NormalExposure.newNormalExposure()
                    .addDocID(bean.getStaticId())
                    .addPosition(position)
                    .addChannelStatistic(channelId)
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
     * Normal card views, looked up once by id; bindNormalHolder fills them, and delIcon is wired
     * by bindDeleteIcon.
     */
    public static class HorizontalNormalHolder extends RecyclerView.ViewHolder {

        GalleryListRecyclingImageView image;
        TextView slideCount;
        TextView topicTag;
        TextView title;
        TextView resLabel;
        TextView comments;
        ImageView delIcon;

        HorizontalNormalHolder(View itemView) {
            super(itemView);
            image = (GalleryListRecyclingImageView) itemView.findViewById(R.id.item_img);
            slideCount = (TextView) itemView.findViewById(R.id.item_slide_count);
            topicTag = (TextView) itemView.findViewById(R.id.item_topic_tag);
            title = (TextView) itemView.findViewById(R.id.item_title);
            resLabel = (TextView) itemView.findViewById(R.id.item_res);
            comments = (TextView) itemView.findViewById(R.id.item_comments);
            delIcon = (ImageView) itemView.findViewById(R.id.iv_item_del);
        }
    }

    /**
     * Subscription card views; statusIcon doubles as the follow button handled in bindSubHolder.
     */
    public static class HorizontalSubHolder extends RecyclerView.ViewHolder {

        public UserHeadLayout headLayout;
        TextView title;
        TextView des;
        ImageView statusIcon;
        ImageView delIcon;

        HorizontalSubHolder(View itemView) {
            super(itemView);
            headLayout = (UserHeadLayout) itemView.findViewById(R.id.user_head_layout);
            title = (TextView) itemView.findViewById(R.id.item_title);
            des = (TextView) itemView.findViewById(R.id.item_des);
            statusIcon = (ImageView) itemView.findViewById(R.id.tv_status_sub);
            delIcon = (ImageView) itemView.findViewById(R.id.iv_item_del);
        }
    }

    /**
     * Short-video card views filled by bindShortVideoHolder; praiseIcon and praiseNum are shown or
     * hidden together.
     */
    static class ShortVideoHolder extends RecyclerView.ViewHolder {

        GalleryListRecyclingImageView cover;
        ImageView praiseIcon;
        ImageView delIcon;
        TextView title;
        TextView praiseNum;
        TextView playTime;
        public FrameLayout contentLayout;

        ShortVideoHolder(View itemView) {
            super(itemView);
            contentLayout = (FrameLayout) itemView.findViewById(R.id.layout_short_video_content);
            cover = (GalleryListRecyclingImageView) itemView.findViewById(R.id.image_hot_cover);

            praiseIcon = (ImageView) itemView.findViewById(R.id.img_short_video_praise_icon);
            title = (TextView) itemView.findViewById(R.id.txt_short_video_title);
            playTime = (TextView) itemView.findViewById(R.id.txt_play_time_cnt);
            praiseNum = (TextView) itemView.findViewById(R.id.txt_short_video_praise_num);
            delIcon = (ImageView) itemView.findViewById(R.id.iv_item_del);
        }
    }

    /**
     * Sole-style card with only an image and a title; it has no delete icon, so these cards cannot
     * be dismissed.
     */
    static class SoloHolder extends RecyclerView.ViewHolder {

        GalleryListRecyclingImageView image;
        TextView title;

        SoloHolder(View view) {
            super(view);
            image = (GalleryListRecyclingImageView) view.findViewById(R.id.item_img);
            title = (TextView) view.findViewById(R.id.item_title);
        }
    }

    /**
     * Trailing more card; bindMoreHolder resizes moreLayout and routes its click to onMoreClick.
     */
    static class MoreHolder extends RecyclerView.ViewHolder {
        LinearLayout moreLayout;

        MoreHolder(View itemView) {
            super(itemView);
            moreLayout = (LinearLayout) itemView.findViewById(R.id.more_item_layout);
        }
    }

    /**
     * Implemented by bindItem for each row bind; the adapter calls onDelete only when the last
     * remaining card is deleted.
     */
    interface OnDelClickListener {
        void onDelete();
    }
}
