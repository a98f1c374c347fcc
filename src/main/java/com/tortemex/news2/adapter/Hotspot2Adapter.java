/*
 * Binds a list of channel items to three kinds of rows: plain items, image ads and a video ad.
 * getItemViewType picks the row kind from each bean's type and style, onCreateViewHolder inflates
 * the matching layout, and onBindViewHolder routes by holder class to one bind method per kind.
 * The video row connects the player, a splash-animation broadcast receiver, an attach listener and
 * a list scroll listener, and it can scroll the list once to the next item after playback
 * completes. The flags autoScrollEnabled and splashAnimFinished and the last bound video bean and
 * holder are shared by every row and callback. Items and both listeners are set from outside, and
 * each is null-checked before use.
 */
package com.tortemex.news2.adapter;

import unnamed.ChannelItemBinder;

import unnamed.ImageLoader;

import unnamed.ImageLoadOption;

import unnamed.DeviceUtils2;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.AdClickPositionRecorder;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelStyle;
import com.tortemex.news2.ivideo.MediaPlayerFrameLayout;
import com.tortemex.news2.plutus.core.model.bean.AdIcon;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

import unnamed.VideoUtils;
import unnamed.DensityUtil;
import unnamed.ImageUrlUtil;
import unnamed.PlayerStateHelper;
import unnamed.RenderHandlerCallback;
import unnamed.SplashAnimHelper;
import unnamed.TimeFormatUtil;
import unnamed.VideoPlayerListener;

/**
 * 热点列表适配器。
 */
public class Hotspot2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Computed once, at class load, as 2.5% of the screen width. For example, a width of 1080 px
     * gives (int) 27.0 = 27.
     */
    private static final int sidePadding = (int) (0.025 * DeviceUtils2.getScreenWidth(IfengNewsApp.getInstance()));
    /**
     * Keeps the same 0.56 height-to-width ratio as the padding animations. With sidePadding 27
     * this is (int) 15.12 = 15.
     */
    private static final int verticalPadding = (int) (sidePadding * 0.56f);
    /**
     * Stored by reference from setItems. A null list counts as zero items everywhere.
     */
    private List<ChannelItemBean> items;
    private ItemClickListener itemClickListener;
    private VideoPlayerListener videoStateListener;
    private RecyclerView recyclerView;
    /**
     * Starts true. It is cleared by the first auto-scroll, by a replay click, or when a scroll
     * settles away from the video row. Nothing here sets it back to true, so auto-advance happens
     * at most once per adapter.
     */
    private boolean autoScrollEnabled = true;
    private Context context;
    /**
     * The bean and holder of the most recently bound video row; each later video bind overwrites
     * them. The splash receiver and the attach listener read them.
     */
    private ChannelItemBean focusVideoBean;
    private FocusADVideoViewHolder focusVideoHolder;
    /**
     * Set by the finished broadcast and never reset here. It lets a later attach start playback at
     * once instead of waiting for the broadcast again.
     */
    private boolean splashAnimFinished;
    /**
     * Does nothing until a video row has been bound. The finished action starts playback through
     * the listener. The pre-end action starts the splash animation that targets the cover image.
     */
    private BroadcastReceiver splashReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && focusVideoHolder != null) {
                if (TextUtils.equals("com.tortemex.news2.splashToMain.anim.finished", intent.getAction())) {
                    if (videoStateListener != null) {
                        videoStateListener.onVideoPlay(focusVideoHolder);
                    }
                    splashAnimFinished = true;
                } else if (TextUtils.equals("com.tortemex.news2.splashToMain.anim.pre_end", intent.getAction())) {
                    // The animation is posted to the cover image so that it runs after layout,
                    // when the image's on-screen position and size are known.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (focusVideoBean != null) {
                            focusVideoHolder.backgroundImage.post(() -> runSplashAnim());
                        }
                    }
                }
            }
        }

        // getLocationOnScreen fills index 0 with x and index 1 with y. These are passed with the
        // image's size and thumbnail, so the splash animation ends over the cover image.
        private void runSplashAnim() {
            int[] targetLoc = new int[2];
            focusVideoHolder.backgroundImage.getLocationOnScreen(targetLoc);
            SplashAnimHelper.startAnimation(targetLoc[0], targetLoc[1],
                    focusVideoHolder.backgroundImage.getWidth(),
                    focusVideoHolder.backgroundImage.getHeight(),
                    focusVideoBean.getThumbnail());
        }
    };

    /**
     * The RecyclerView is used to add scroll listeners, to query its LinearLayoutManager and for
     * the smooth auto-scroll.
     */
    public Hotspot2Adapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 is an image ad, 2 is a video ad, and any other value is a plain row.
        if (viewType == 1) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_focus_hot_slide_ad, parent, false);
            return new FocusADViewHolder(v);
        } else if (viewType == 2) {
            View v = LayoutInflater.from(context).inflate(R.layout.item_focus_hot_slide_ad_video, parent, false);
            return new FocusADVideoViewHolder(v);
        }
        View v = LayoutInflater.from(context).inflate(R.layout.item_hot_slide, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions, null beans and non-ad beans all give type 0.
        if (items != null && position < getItemCount()) {
            ChannelItemBean bean = items.get(position);
            if (bean != null) {
                // Any one of three markers makes a bean an ad: the type "ad", the isAd flag, or
                // the advert abbreviation as its type.
                boolean isFocusAd = "ad".equals(bean.getType()) || bean.isAd() || StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(bean.getType());
                if (isFocusAd) {
                    ChannelStyle style = bean.getStyle();
                    // For example, an ad bean whose style view is "video_splash_ad" gives 2. The
                    // same bean with a null style gives 1.
                    boolean isVideoAd = style != null && TextUtils.equals(style.getView(), "video_splash_ad");
                    if (isVideoAd) {
                        return 2;
                    }
                    return 1;
                }
            }
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // An empty list or an out-of-range position hides the row instead of throwing. For
        // example, with 3 items, position 3 fails 3 > 2 and the row is hidden.
        if (items == null || items.size() <= 0 || position > items.size() - 1) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        // Needed because a recycled view may have been hidden by an earlier bind.
        holder.itemView.setVisibility(View.VISIBLE);
        ChannelItemBean bean = items.get(position);
        // Routing follows the holder class created in onCreateViewHolder, so it stays consistent
        // with getItemViewType.
        if (holder instanceof FocusADViewHolder) {
            FocusADViewHolder focusADViewHolder = (FocusADViewHolder) holder;
            bindFocusImage(focusADViewHolder, position);
            bindFocusAd(bean, focusADViewHolder);
        } else if (holder instanceof FocusADVideoViewHolder) {
            bindFocusVideo((FocusADVideoViewHolder) holder, bean, position);
        } else {
            ViewHolder viewHolder = (ViewHolder) holder;
            bindNormalImage(viewHolder, position);
            bindNormalItem(bean, viewHolder);
        }
    }

    /**
     * 背景扩展效果
     */
    public static void expandBackground(View view) {
        if (view == null) {
            return;
        }
        // Animates the padding of the plain or image-ad background from the negative inset that
        // bindImageClick sets up to zero, over 700 ms with deceleration. If the view has no such
        // background, no animation starts. Video rows use a different image id, so they are not
        // affected.
        ValueAnimator animator = ValueAnimator.ofInt(-sidePadding, 0);
        animator.setDuration(700);
        final View bkg = view.findViewById(R.id.iv_item_hot_slide_bkg);
        if (bkg != null) {
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int p = (int) animation.getAnimatedValue();

                    int hPaddingPixels = p;//横向padding值
                    // Derived from the horizontal value on each frame and truncated toward zero.
                    // For example, p = -27 gives -15.12, which becomes -15.
                    int vPadddingPixels = (int) (hPaddingPixels * 0.56f);//竖向padding值
                    bkg.setPadding(hPaddingPixels, vPadddingPixels, hPaddingPixels, vPadddingPixels);
                }
            });
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }
    }

    /**
     * 背景收缩效果
     */
    public static void collapseBackground(View view) {
        if (view == null) {
            return;
        }
        // The reverse of expandBackground: the padding goes from zero back to -sidePadding.
        ValueAnimator animator = ValueAnimator.ofInt(0, -sidePadding);
        animator.setDuration(700);
        final View bkg = view.findViewById(R.id.iv_item_hot_slide_bkg);
        if (bkg != null) {
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int p = (int) animation.getAnimatedValue();

                    int hPaddingPixels = p;//横向padding值
                    int vPadddingPixels = (int) (hPaddingPixels * 0.56f);//竖向padding值
                    bkg.setPadding(hPaddingPixels, vPadddingPixels, hPaddingPixels, vPadddingPixels);
                }
            });
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }
    }

    /**
     * 常规图片
     */
    private void bindNormalImage(ViewHolder holder, int position) {
        // Only sets the padding and the click handler; the image itself is loaded in
        // bindNormalItem.
        bindImageClick(holder.imageView, position);
    }

    /**
     * 焦点图图片
     */
    private void bindFocusImage(FocusADViewHolder holder, final int position) {
        bindImageClick(holder.imageView, position);
    }

    /**
     * Resets the negative padding on every bind, so a recycled row starts in the collapsed state
     * that expandBackground begins from.
     */
    private void bindImageClick(ImageView imageView, final int position) {
        if (imageView == null) {
            return;
        }
        imageView.setPadding(-sidePadding, -verticalPadding, -sidePadding, -verticalPadding);
        // A new recorder is made on each bind to capture touch coordinates on this view. On a
        // click it is attached to the bean's link before the listener is called.
        final AdClickPositionRecorder recorder = new AdClickPositionRecorder();
        recorder.recordTouchXY(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The enter and exit calls bracket the click handling and must stay paired around
                // it.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (itemClickListener != null) {
                    // The position is captured at bind time, so it is checked again against the
                    // current list, which setItems may have replaced since.
                    if (items != null && position >= 0 && position < items.size()) {
                        ChannelItemBean bean = items.get(position);
                        if (bean != null && bean.getLink() != null) {
                            bean.getLink().setAdClickPositionRecorder(recorder);
                        }
                        itemClickListener.onItemClick(v, position, bean);
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    public void setVideoStateListener(VideoPlayerListener videoStateListener) {
        this.videoStateListener = videoStateListener;
    }

    /**
     * 焦点图广告
     */
    private void bindFocusAd(ChannelItemBean bean, FocusADViewHolder holder) {
        // A null bean hides the row.
        if (bean == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        // The thumbnail is loaded only when it is non-empty and either the photo mode is
        // VISIBLE_PATTERN or the URL is a GIF. A GIF therefore still loads in the other photo
        // modes.
        if ((!TextUtils.isEmpty(bean.getThumbnail())) && (PhotoModeUtil.getPhotoMode(context) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN
                || ImageUrlUtil.isGif(bean.getThumbnail()))) {
            ImageLoader.loadImage(new ImageLoadOption.Builder(holder.imageView.getContext(), bean.getThumbnail())
                    .placeholder(R.drawable.list_normal_video_default_drawable)
                    .error(R.drawable.list_normal_video_default_drawable)
                    .size(DensityUtil.dpToPx(312.0f), DensityUtil.dpToPx(176.0f))
                    .target(holder.imageView)
                    .build());
        } else {
            ChannelItemBinder.loadDefaultImage(holder.imageView);
            // In this branch, VISIBLE_PATTERN only happens when the thumbnail is empty, and it
            // then shows the video default drawable. Every other mode shows the no-photo drawable.
            holder.imageView.setImageResource(PhotoModeUtil.getPhotoMode(context) != PhotoModeUtil.PhotoMode.VISIBLE_PATTERN ?
                    R.drawable.channel_list_new_default_normal_nophoto
                    : R.drawable.list_normal_video_default_drawable);
        }
        String title = bean.getTitle();
        holder.titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        // A null or empty label from getAdLabel hides the label view.
        String adLabel = getAdLabel(context, bean);
        if (TextUtils.isEmpty(adLabel)) {
            holder.labelView.setVisibility(View.GONE);
        } else {
            holder.labelView.setVisibility(View.VISIBLE);
            holder.labelView.setText(adLabel);
        }
    }

    /**
     * 常规图集
     */
    private void bindNormalItem(ChannelItemBean bean, ViewHolder holder) {
        if (bean == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        if ((!TextUtils.isEmpty(bean.getThumbnail())) && (PhotoModeUtil.getPhotoMode(context) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN
                || ImageUrlUtil.isGif(bean.getThumbnail()))) {
            // The same rule as for the image ad, except that RGB_565 decoding stores 2 bytes per
            // pixel and no alpha.
            ImageLoader.loadImage(new ImageLoadOption.Builder(holder.imageView.getContext(),
                    bean.getThumbnail())
                    .placeholder(R.drawable.list_normal_video_default_drawable)
                    .error(R.drawable.list_normal_video_default_drawable)
                    .size(DensityUtil.dpToPx(312.0f), DensityUtil.dpToPx(176.0f))
                    .target(holder.imageView)
                    .decodeFormat(DecodeFormat.PREFER_RGB_565)
                    .build());
        } else {
            ChannelItemBinder.loadDefaultImage(holder.imageView);
            holder.imageView.setImageResource(PhotoModeUtil.getPhotoMode(context) != PhotoModeUtil.PhotoMode.VISIBLE_PATTERN ?
                    R.drawable.channel_list_new_default_normal_nophoto
                    : R.drawable.list_normal_video_default_drawable);
        }

        // For example, a source "S" and a page-view text "120" give "S 120阅". An empty source
        // gives "120阅", and both empty give "".
        String tag = TextUtils.isEmpty(TimeFormatUtil.formatSource(bean)) ? "" : TimeFormatUtil.formatSource(bean) + " ";
        tag += TextUtils.isEmpty(bean.getFomartPv()) ? "" : bean.getFomartPv() + "阅";
        holder.tagView.setText(tag);

        String title = bean.getTitle();
        holder.titleView.setText(TextUtils.isEmpty(title) ? "" : title);
    }


    /**
     * 焦点图视频
     */
    private void bindFocusVideo(FocusADVideoViewHolder holder, ChannelItemBean bean, final int position) {
        if (bean == null) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        // Recorded for the splash receiver. Only the last bound video row is tracked.
        focusVideoBean = bean;
        focusVideoHolder = holder;

        // 首位的视频加载封面图，在窗口中时监听开屏动画（见下方 attachListener）
        if (position == 0) {
            // Only position 0 gets a cover image here, loaded at high priority so it is ready for
            // the splash animation.
            ImageLoader.loadImage(new ImageLoadOption.Builder(holder.backgroundImage.getContext(), bean.getThumbnail())
                    .placeholder(R.drawable.list_normal_video_default_drawable)
                    .error(R.drawable.list_normal_video_default_drawable)
                    .size(DensityUtil.dpToPx(312.0f), DensityUtil.dpToPx(176.0f))
                    .target(holder.backgroundImage)
                    .priority(Priority.HIGH)
                    .build());
        }

        // A one-element array so that the attach and scroll listeners of this bind can share and
        // change it. The scroll listener sets it to false when the row is not fully visible.
        final boolean[] attachFlag = {true};
        // Removing the previous listener stops a recycled holder from collecting one attach
        // listener per bind.
        if (holder.attachListener != null) {
            holder.videoView.removeOnAttachStateChangeListener(holder.attachListener);
        }
        holder.attachListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (position == 0) {
                    // Only the row at position 0 listens for the splash broadcasts.
                    SplashAnimHelper.registerReceiver(v.getContext(), splashReceiver);
                }
                if (attachFlag[0]) {
                    // 开屏动画结束后立即播放视频
                    if (splashAnimFinished && videoStateListener != null) {
                        videoStateListener.onVideoPlay(focusVideoHolder);
                    }
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                holder.maskLayer.setVisibility(View.VISIBLE);
                holder.replayView.setVisibility(View.VISIBLE);
                // Leaving the window always stops playback and brings back the mask and replay
                // button. A re-attach then plays only if the splash has finished and the item was
                // fully visible. The splash receiver goes too, as a closed screen recycles nothing.
                holder.videoView.resetPlayer();
                if (position == 0) {
                    SplashAnimHelper.unregisterReceiver(v.getContext(), splashReceiver);
                }
            }
        };
        holder.videoView.addOnAttachStateChangeListener(holder.attachListener);
        // The player gets a one-item playlist built from this bean, with its video type forced to
        // the splash-ad type.
        final VideoInfo videoInfo = VideoUtils.buildVideoInfo(bean);
        videoInfo.setVideoType("video_splash_ad");
        holder.videoView.setOriginVideoInfo(videoInfo);
        holder.videoView.setMediaPlayerRenderHandlerCallback(new RenderHandlerCallback() {
            @Override
            public void startAndUpdateRenderHandler() {
                if (videoStateListener != null) {
                    videoStateListener.onVideoRendered(holder);
                }
                // The mask stays for 500 ms after rendering starts and is then hidden, so the
                // cover does not drop before the video shows.
                holder.maskLayer.postDelayed(() -> hideMask(holder), 500);
            }

            @Override
            public void resetAndUpdateRenderHandler() {
                holder.maskLayer.setVisibility(View.VISIBLE);
                holder.replayView.setVisibility(View.VISIBLE);
            }

            private void hideMask(FocusADVideoViewHolder holder) {
                holder.maskLayer.setVisibility(View.GONE);
            }
        });
        holder.videoView.playList(new java.util.LinkedList<VideoInfo>(java.util.Collections.singletonList(videoInfo)));
        holder.replayView.setOnClickListener(v -> onVideoReplayClick(holder, v));
        AdClickPositionRecorder recorder = new AdClickPositionRecorder();
        recorder.recordTouchXY(holder.clickLayer);
        holder.clickLayer.setOnClickListener(v -> dispatchAdClick(bean, recorder, position, v));
        holder.videoView.setOnStateChangedListener(new PlayerStateHelper.OnStateChangedListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onPause() {
                holder.maskLayer.setVisibility(View.VISIBLE);
                holder.replayView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onComplete() {
                holder.maskLayer.setVisibility(View.VISIBLE);
                holder.replayView.setVisibility(View.VISIBLE);
                // 当前视频播放完成后切换到下一页
                if (autoScrollEnabled && recyclerView != null && getItemCount() > position + 1) {
                    recyclerView.postDelayed(() -> scrollToNext(position), 2000);
                }
            }

            private void scrollToNext(int position) {
                // Checked again after the delay because a replay or a manual scroll may have
                // cleared the flag meanwhile. Clearing it here keeps the auto-advance to a single
                // time.
                if (autoScrollEnabled) {
                    recyclerView.smoothScrollToPosition(position + 1);
                    autoScrollEnabled = false;
                }
            }

            @Override
            public void onError() {
            }

            @Override
            public void onRelease() {
            }
        });
        // 用户手动滚动列表后，不需要再自动滚动到下一页
        if (holder.scrollListener != null) {
            recyclerView.removeOnScrollListener(holder.scrollListener);
        }
        holder.scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reacts only when a scroll settles. The layout manager must be a
                // LinearLayoutManager, or the cast throws.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = (LinearLayoutManager) Hotspot2Adapter.this.recyclerView.getLayoutManager();
                    if (manager != null) {
                        // When no item is fully visible this returns -1, which also differs from
                        // the position and so stops playback. For example, a video at position 0
                        // with item 1 fully visible is stopped.
                        int completelyPos = manager.findFirstCompletelyVisibleItemPosition();
                        // 处于不完整显示状态时，停止视频播放
                        if (completelyPos != position) {
                            autoScrollEnabled = false;
                            holder.maskLayer.setVisibility(View.VISIBLE);
                            holder.replayView.setVisibility(View.VISIBLE);
                            holder.videoView.resetPlayer();
                            attachFlag[0] = false;
                        } else {
                            // 重新滑动到可见视图区域后，将onAttachedToWindow的行为恢复
                            attachFlag[0] = true;
                        }
                    }
                }
            }
        };
        recyclerView.addOnScrollListener(holder.scrollListener);
    }

    /**
     * The listener is expected to start playback; this method does not touch the player itself.
     */
    private void onVideoReplayClick(FocusADVideoViewHolder holder, View v) {
        // 点击重播按钮后，不需要再自动滚动到下一页
        autoScrollEnabled = false;
        if (videoStateListener != null) {
            videoStateListener.onVideoPlay(holder);
        }
    }

    /**
     * Uses the bean captured at bind time rather than reading from items again, so no range check
     * is made.
     */
    private void dispatchAdClick(ChannelItemBean bean, AdClickPositionRecorder recorder, int position, View v) {
        if (itemClickListener != null) {
            if (bean.getLink() != null) {
                bean.getLink().setAdClickPositionRecorder(recorder);
            }
            itemClickListener.onItemClick(v, position, bean);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public List<ChannelItemBean> getItems() {
        return items;
    }

    public void setItems(List<ChannelItemBean> items) {
        this.items = items;
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The bean passed may be null when the list holds null at that position, because
     * bindImageClick passes it on unchanged.
     */
    public interface ItemClickListener {
        void onItemClick(View cview, int position, ChannelItemBean bean);
    }

    /**
     * The image id is the same one that expandBackground and collapseBackground look up.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView tagView;
        TextView titleView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_item_hot_slide_bkg);
            tagView = (TextView) itemView.findViewById(R.id.tv_item_hotspot2_leftbottom_tag);
            titleView = (TextView) itemView.findViewById(R.id.tv_item_hotspot2_title);
        }
    }

    public class FocusADViewHolder extends RecyclerView.ViewHolder {
        GalleryListRecyclingImageView imageView;
        TextView titleView;
        TextView labelView;

        FocusADViewHolder(View itemView) {
            super(itemView);
            imageView = (GalleryListRecyclingImageView) itemView.findViewById(R.id.iv_item_hot_slide_bkg);
            titleView = (TextView) itemView.findViewById(R.id.focus_hot_ad_title);
            labelView = (TextView) itemView.findViewById(R.id.ad_label_text);
        }
    }

    /**
     * Keeps the attach and scroll listeners so that the next bind of this holder can remove them
     * before adding new ones.
     */
    public static class FocusADVideoViewHolder extends RecyclerView.ViewHolder {
        MediaPlayerFrameLayout videoView;
        RelativeLayout maskLayer;
        GalleryListRecyclingImageView backgroundImage;
        View replayView;
        View clickLayer;
        View.OnAttachStateChangeListener attachListener;
        RecyclerView.OnScrollListener scrollListener;

        FocusADVideoViewHolder(View itemView) {
            super(itemView);
            videoView = (MediaPlayerFrameLayout) itemView.findViewById(R.id.video_target);
            maskLayer = (RelativeLayout) itemView.findViewById(R.id.hot_slide_ad_video_mask_layer);
            backgroundImage = (GalleryListRecyclingImageView) itemView.findViewById(R.id.iv_item_hot_slide_ad_video_bkg);
            replayView = itemView.findViewById(R.id.splash_ad_video_replay);
            clickLayer = itemView.findViewById(R.id.video_click_layer);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof FocusADVideoViewHolder) {
            FocusADVideoViewHolder videoHolder = (FocusADVideoViewHolder) holder;
            videoHolder.videoView.setMediaPlayerRenderHandlerCallback(null);
            videoHolder.videoView.setOnControllerListener(null);
            videoHolder.videoView.setOnStateChangedListener(null);
            SplashAnimHelper.unregisterReceiver(videoHolder.videoView.getContext(), splashReceiver);
        }
    }

    /**
     * Starts from the promotion string. An advert-type item with a style uses the style attribute
     * instead. An icon with showIcon "1" and non-empty text overrides that, and showIcon "0"
     * suppresses the label entirely. For example, showIcon "1" with empty text keeps the earlier
     * label. Any empty result gives null.
     */
    private String getAdLabel(Context context, ChannelItemBean item) {
        if (item == null || context == null) {
            return null;
        }
        AdIcon adIcon = item.getIcon();
        String adLabel = context.getString(R.string.txt_promotion);
        boolean showLabel = true;
        if (item.getStyle() != null && StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(item.getType())) {
            adLabel = item.getStyle().getAttribute();
        }
        if (adIcon != null) {
            if ("1".equals(adIcon.getShowIcon())) {
                if (!TextUtils.isEmpty(adIcon.getText())) {
                    adLabel = adIcon.getText();
                }
            } else if ("0".equals(adIcon.getShowIcon())) {
                showLabel = false;
            }
        }
        if (showLabel && !TextUtils.isEmpty(adLabel)) {
            return adLabel;
        } else {
            return null;
        }
    }
}
