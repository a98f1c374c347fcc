/*
 * Shows a looping, auto-advancing image carousel of channel items, with a row of position
 * indicators below it. setData fills the item list, adds one indicator per item and installs an
 * adapter that reports a near-endless page count. The adapter maps each page position back to an
 * item by modulo, and the pager starts near the middle of that range. A Handler moves forward one
 * page every three seconds; touches, window attach and detach, and the host activity's resume,
 * pause and destroy start or stop it. Page changes resize the indicators and report an exposure,
 * and a tap on a page builds a Bundle of extras and routes to the item's link.
 */
package com.tortemex.news2.view;

import unnamed.DeepLinkRouter;

import unnamed.ChannelItemBinder;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.SubscribeBean;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.entity.PhVideoUnit;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import unnamed.ViewPagerScroller;
import unnamed.InfoFlowUtils;
import unnamed.Logger;

/**
 * 描述：话题列表页-轮播图
 */
public class TopicSlideView extends LinearLayout implements ViewPager.OnPageChangeListener {

    public ViewPager viewPager;
    public LinearLayout pageNumWrap;
    private MyPageAdapter adapter;
    /**
     * Backs both the adapter and the indicator row; every page position is reduced modulo its
     * size.
     */
    private List<ChannelItemBean> items = new ArrayList<>();
    /**
     * Channel reference for exposures and the detail Bundle; when empty, openDetail falls back to
     * the channel id.
     */
    private String refId = "";
    private Channel channel;
    private static final int AUTO_SCROLL_WHAT = 1000 ;
    private static final int AUTO_SCROLL_DELATY = 3000;
    private String pagePrefix = "";

    public TopicSlideView(@NonNull Context context) {
        this(context, null);
    }

    public TopicSlideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Passes -1 as defStyleAttr, so the three-argument constructor does the real setup.
        this(context, attrs, -1);
    }

    public TopicSlideView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates in the constructor, so viewPager and pageNumWrap are set before any setData
        // call.
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as root attaches the layout to this view, so the lookups below search this
        // view's own children.
        View v = LayoutInflater.from(context).inflate(R.layout.list_item_topic_slide, this);
        viewPager = v.findViewById(R.id.topic_slide_view_pager);
        pageNumWrap = v.findViewById(R.id.topic_page_num_wrap);
        replaceScroller();
    }


    // Swaps ViewPager's private scroller via reflection to slow down page transitions
    private void replaceScroller() {
        try {
            // If the field cannot be found or set, the exception is only logged and the pager
            // keeps its stock scroller.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            ViewPagerScroller scroller = new ViewPagerScroller(getContext());
            // Each programmatic page change then takes 800 ms.
            scroller.setDuration(800);
            mScroller.set(viewPager, scroller);
        } catch (Exception e) {
            Logger.error("TopicSlideView", e.getMessage());
        }
    }

    /**
     * A null or empty list returns at once, leaving the previous pages, items, refId, channel and
     * prefix in place.
     */
    public void setData(List<ChannelItemBean> focus, String refId, Channel channel, String pagePrefix) {
        if (focus == null || focus.isEmpty()) {
            return;
        }
        this.refId = refId;
        this.channel = channel;
        this.pagePrefix = pagePrefix;
        // Clearing first keeps items from piling up across repeated setData calls, which would
        // break the modulo mapping and the indicator count.
        clearPages();
        items.addAll(focus);
        addPageTags();
        adapter = new MyPageAdapter();
        viewPager.setAdapter(adapter);
        // The listener is set before the jump below, so the jump's page callbacks can reach this
        // view.
        viewPager.setOnPageChangeListener(this);
        // Widens the first indicator right away, before any scroll callback has run.
        selectFirstPageTag();
        viewPager.setOffscreenPageLimit(1);
        // Starts at a multiple of the item count near the middle, leaving room to swipe either
        // way. For 4 items, 1073741823 % 4 = 3, so the pager starts at 1073741820, which maps to
        // item 0.
        viewPager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % items.size());
        // Only schedules a move when there are at least two items.
        startAutoScroll();
    }

    /**
     * Registered on attach and unregistered on detach, so it only acts while this view is in a
     * window.
     */
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            // An identity check: it only fires when this view's context is that very activity
            // instance.
            if (getContext() == activity) {
                Logger.debug("TopicSlideView", " onActivityResumed ");
                startAutoScroll();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (getContext() == activity) {
                Logger.debug("TopicSlideView", " onActivityPaused ");
                stopAutoScroll();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Also stops on destroy, so no delayed message stays queued for a finished activity.
            if (getContext() == activity) {
                Logger.debug("TopicSlideView", " onActivityDestroyed ");
                stopAutoScroll();
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug("TopicSlideView", " onAttachedToWindow ");
        // Restarts the cycle when the view returns to a window, for example after being recycled
        // in a list.
        startAutoScroll();
        Application application = (Application) getContext().getApplicationContext();
        if (application != null) {
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug("TopicSlideView", " onDetachedFromWindow ");
        // Removes any pending advance so the handler stops paging a view that is no longer shown.
        stopAutoScroll();
        Application application = (Application) getContext().getApplicationContext();
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    /**
     * Resets indicators, items and pager children so setData can rebuild everything from scratch.
     */
    private void clearPages() {
        pageNumWrap.removeAllViews();
        items.clear();
        viewPager.removeAllViews();
        viewPager.addOnPageChangeListener(null);
    }

    /**
     * Gives the first indicator the selected width and background; the others keep the layout's
     * default look until onPageScrolled updates them.
     */
    private void selectFirstPageTag() {
        if (pageNumWrap != null && pageNumWrap.getChildCount() > 0) {
            View view = pageNumWrap.getChildAt(0);

            LinearLayout.LayoutParams lMarks = (LinearLayout.LayoutParams) pageNumWrap.getChildAt(0).getLayoutParams();

            View tag = view.findViewById(R.id.tag);
            lMarks.width = getContext().getResources().getDimensionPixelSize(R.dimen.hot_word_select_width);
            view.setLayoutParams(lMarks);
            tag.setBackgroundResource(R.drawable.hot_word_selected_bg);
        }
    }

    /**
     * Adds one indicator per item, so the child index of pageNumWrap matches the item index.
     */
    private void addPageTags() {
        int pageCount = items.size();
        for (int i = 0; i < pageCount; i++) {
            LayoutInflater.from(getContext()).inflate(R.layout.hot_word_position_tag, pageNumWrap);
        }
    }


    /**
     * Pages are plain inflated views, and each view is also the key object that ViewPager tracks.
     */
    public class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Reports an almost endless count, so the pager can keep moving forward and appears to
            // loop.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The key returned by instantiateItem is the page view itself, so identity is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Maps a page position to an item index. With 4 items, position 1073741822 gives 2.
            int temp = position % items.size();
            Logger.debug("TopicSlideView", " instantiateItem temp is " + temp);
            if (temp >= items.size()) {
                return null;
            }
            final ChannelItemBean bean = items.get(temp);
            final int i = temp;
            // Inflated with no parent and then added, so the container supplies its own layout
            // params.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.topic_slide_image_item, null);
            container.addView(view);
            if (bean != null) {
                FrameLayout frameLayout = view.findViewById(R.id.topic_slide_image_flt);
                GalleryListRecyclingImageView imageView = view.findViewById(R.id.topic_slide_img);
                TextView textViewDescription = view.findViewById(R.id.topic_slide_title);
                TextView tvSubName = view.findViewById(R.id.topic_slide_catename);
                TextView tvPv = view.findViewById(R.id.topic_slide_pv);
                textViewDescription.setText(bean.getTitle());
                imageView.setImageUrl(bean.getThumbnail());
                SubscribeBean subscribe = bean.getSubscribe();
                // Captures the modulo index, so the click reports the item's index and not the raw
                // page position.
                frameLayout.setOnClickListener(v -> onItemClick(bean, i, v));
                if (subscribe != null) {
                    String catename = subscribe.getCatename();
                    if (!TextUtils.isEmpty(catename)) {
                        // With an empty category name, the view keeps whatever text the layout
                        // gives it.
                        tvSubName.setText(catename);
                    }
                }
                String commentsAll = bean.getCommentsall();
                if (!TextUtils.isEmpty(commentsAll)) {
                    // Shows the comment count with the 评 suffix; with no count the view is removed
                    // from layout.
                    tvPv.setText(commentsAll + "评");
                } else {
                    tvPv.setVisibility(GONE);
                }
            }
            return view;
        }

        private void onItemClick(ChannelItemBean bean, int i, View v) {
            openDetail(bean, i);
        }

    }

    /**
     * Each message moves one page forward and schedules the next, so the chain runs until
     * stopAutoScroll removes the message.
     */
    private Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == AUTO_SCROLL_WHAT) {
                int temp = viewPager.getCurrentItem();
                temp++;
                // Always moves forward; the near-endless count means there is no wrap back to
                // zero.
                viewPager.setCurrentItem(temp);
                startAutoScroll();
            }
        }
    };

    public void startAutoScroll() {
        // Removing first means repeated calls never leave more than one pending message.
        autoScrollHandler.removeMessages(AUTO_SCROLL_WHAT);
        if (items.size() >= 2) {
            autoScrollHandler.sendEmptyMessageDelayed(AUTO_SCROLL_WHAT, AUTO_SCROLL_DELATY);
        }
    }

    public void stopAutoScroll() {
        autoScrollHandler.removeMessages(AUTO_SCROLL_WHAT);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Pauses while a finger is down and resumes on release, cancel or outside touch, so
        // auto-advance never fights a drag.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                startAutoScroll();
                break;
        }
        // The event is still passed on, so the pager receives its swipes and clicks.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Called many times during a scroll; it recomputes every indicator from the modulo index.
     * position is the leftmost visible page, so a forward swipe switches the highlight only when
     * the new page arrives.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageNumWrap != null && pageNumWrap.getChildCount() > 0) {
            int temp = position % items.size();
            for (int i = 0; i < pageNumWrap.getChildCount(); i++) {
                View view = pageNumWrap.getChildAt(i);

                LinearLayout.LayoutParams lMarks = (LinearLayout.LayoutParams) pageNumWrap.getChildAt(i).getLayoutParams();
                View tag = view.findViewById(R.id.tag);
                if (i == temp) {
                    lMarks.width = getContext().getResources().getDimensionPixelSize(R.dimen.hot_word_select_width);
                    view.setLayoutParams(lMarks);

                    tag.setBackgroundResource(R.drawable.hot_word_selected_bg);
                } else {
                    lMarks.width = getContext().getResources().getDimensionPixelSize(R.dimen.hot_word_un_select_width);
                    view.setLayoutParams(lMarks);

                    tag.setBackgroundResource(R.drawable.hot_word_un_selected_bg);
                }
            }
        }

    }

    @Override
    public void onPageSelected(int position) {
        // Guards the modulo below against a zero item count.
        if (items.isEmpty()) {
            return;
        }
        // Converts the raw pager position to an item index before reporting.
        int i = position % items.size();
        Logger.debug("TopicSlideView", " onPageSelected i is " + i);
        reportExposure(i);
    }

    /**
     * Expects an item index, not a raw pager position.
     */
    private void reportExposure(int position) {
        ChannelItemBean item = items.get(position);
        NormalExposure.newNormalExposure().addDocID(item.getStaticId())
                .addPosition(pagePrefix + "_" + position)
                .addChannelStatistic(!TextUtils.isEmpty(refId) ? refId: "")
                .addEditorType(item.getReftype())
                .addRecomToken(item.getRecomToken())
                .addXtoken(item.getXtoken()).addSimid(item.getSimId())
                .addBsId(item.getBs())
                .addPayload(item.getPayload())
                .addShowtype("focus")
                .addPagetype(InfoFlowUtils.getPageType(item.getLink().getType())).start();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * i is the item index taken from the clicked page. All extras go into one Bundle that is
     * routed with the item's link.
     */
    public void openDetail(ChannelItemBean item, int i) {
        Bundle bundle = new Bundle();
        bundle.putString("extra.com.ifeng.news2.ref_type", ChannelItemBinder.mapRecommendType(item.getReftype()));
        bundle.putString("extra.item.simid", item.getSimId());
        bundle.putString("extra.com.ifeng.news2.recom_Token", item.getRecomToken());
        bundle.putString("extra.com.ifeng.news2.xtoken", item.getXtoken());
        bundle.putString("extra.com.ifeng.news2.payload", item.getPayload());
        bundle.putString("extra.com.ifeng.news.position", i + "");
        bundle.putBoolean("extra.com.ifeng.extra_url_isad", false);
        // Items of type wemedia use their jump title when one is present; every other item uses
        // its title.
        String title = "wemedia".equals(item.getType()) && !TextUtils.isEmpty(item.getJumptitle()) ? item.getJumptitle() : item.getTitle();

        bundle.putString("title", title);
        bundle.putString("extra.com.ifeng.news2.thumbnail", item.getThumbnail());
        // Uses the channel id as the ref only when no refId was given.
        if (TextUtils.isEmpty(refId)) {
            bundle.putString("ifeng.page.attribute.ref", channel.getId());
        } else {
            bundle.putString("ifeng.page.attribute.ref", refId);
        }
        Extension link = item.getLink();
        if (link != null) {
            String type = link.getType();
            // For the two video link types, video details go into the Bundle when present, and the
            // link object itself is changed.
            if ("phvideo".equals(type) || "videoPage".equals(type)) {
                PhVideoUnit phVideo = item.getPhvideo();
                if (phVideo != null) {
                    bundle.putString("extra.com.ifeng.news2.video.column_id", phVideo.getColumnid());
                    bundle.putString("extra.com.ifeng.news2.video.column_name", phVideo.getChannelName());
                    bundle.putString("extra.com.ifeng.news2.video.playtime", phVideo.getPlayTime());
                    bundle.putString("extra.com.ifeng.news2.video,fileszie", phVideo.getFilesize());
                    bundle.putString("extra.com.ifeng.news2.video.length", phVideo.getVideoDuration());
                    bundle.putString("extra.com.ifeng.news2.video.path", phVideo.getPath());
                }
                // These setters change the item's own link, so the changes stay on the bean after
                // the tap.
                link.setTitle(item.getTitle());
                link.setThumbnail(item.getThumbnail());
                link.setmCommentURL(item.getCommentsUrl());
                link.setmVideoType("video");
            }
            SubscribeBean subscribe = item.getSubscribe();
            if (subscribe != null) {
                String cateid = subscribe.getCateid();
                if (!TextUtils.isEmpty(cateid)) {
                    // A non-empty category id is URL-encoded with the platform default charset; an
                    // empty or null value is still stored as it is.
                    cateid = URLEncoder.encode(cateid);
                }
                bundle.putString("ifeng.page.attribute.src", cateid);
            }

        }
        // Routing runs even when link is null; every extra set above travels in the Bundle.
        DeepLinkRouter.startExtension(getContext(), link, 0, channel, bundle);
    }
}
