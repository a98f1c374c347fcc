/*
 * Shows a row holding a horizontal, snapping carousel of an item's related entries, with a "check
 * more" panel at the right and a button at the bottom; tapping an entry opens that entry, and both
 * check-more controls open the item's own link. bindItem passes the relation list to the adapter.
 * onInterceptTouchEvent takes over a leftward drag that starts while the last entry is fully
 * visible. onTouchEvent then turns the drag distance into layout margins through
 * setCheckmoreState, and on release either opens the link or animates the panel back. Each time
 * scrolling goes idle, the row snaps, animates entries in or out and reports an exposure.
 */
package com.tortemex.news2.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.NormalExposure;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import unnamed.AppConfig;
import unnamed.AppLogger2;
import android.support.v7.widget.LinearSnapHelper;
import unnamed.DeepLinkRouter;
import unnamed.DensityUtil;
import unnamed.HotSlideAdapter;
import unnamed.InfoFlowUtils;
import android.support.v7.widget.LinearSmoothScroller;

public class Hotspot2ItemView extends RelativeLayout {
    private static final String TAG = Hotspot2ItemView.class.getSimpleName();
    /**
     * Largest drag distance, in pixels, that setCheckmoreState will render; larger distances are
     * clamped to it.
     */
    private static int maxDragPx = DensityUtil.dpToPx(184 - 16); //检查更多最大伸展长度
    private static int checkmoreMarginPx = DensityUtil.dpToPx(20 + 6); //检查更多未滑动之前的margin值
    private static int checkmoreWidthPx = DensityUtil.dpToPx(36); //检查更多滑出的宽度
    /**
     * Raw pixels, not dp, capped just below maxDragPx. Drag distance is clamped to maxDragPx, so
     * the release text and the open-on-release can only happen when maxDragPx exceeds this value.
     */
    private static int releaseThresholdPx = Math.min(290, maxDragPx - 1);
    /**
     * First fully visible position seen at the previous idle; onRecycleScrolled compares against
     * it to decide whether a new entry slid into place.
     */
    private int lastPagePosition = 0;
    /**
     * Starts at 0 and is set to -1 by scrollToLastVisible the first time it acts, so that recovery
     * runs at most once per view.
     */
    private int lastScrollPosition = 0;
    public static boolean inDragState = false;

    private HotspotRecycleView recycleView;
    private RelativeLayout bottomCheckmoreLayout; //底部检查更多布局，直接跳detail页
    private RelativeLayout rightCheckmoreLayout; //右侧检查更多布局，用于向左滑
    private Hotspot2CheckmoreView checkmoreView;//用于绘制"<"形状
    private TextView checkmoreText; //右侧检查更多文字

    private HotSlideAdapter adapter;
    private ChannelItemBean item;
    private int position;//在频道中的位置
    private Channel channel;
    /**
     * X of the last ACTION_DOWN seen in onInterceptTouchEvent; both the intercept check and
     * onTouchEvent measure the drag against it.
     */
    private int downX;
    /**
     * Set by a leftward move at the end of the list, and cleared only on UP or CANCEL in
     * onTouchEvent; while it is true every event is intercepted.
     */
    private boolean slideTriggered;
    /**
     * Field initializers run after the View super constructor and before initViews, so
     * getResources() is usable here and the scroller below sees the value.
     */
    private float scrollSpeedFactor = getResources().getDisplayMetrics().density * 0.3f;
    /**
     * Filled at the end of initViews; onInterceptTouchEvent reads it on every event.
     */
    LinearLayoutManager layoutManager = null;

    public Hotspot2ItemView(Context context) {
        super(context);
        initViews();
    }

    public Hotspot2ItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public Hotspot2ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.layout_item_hotspot2, this);
        recycleView = (HotspotRecycleView) findViewById(R.id.rlv_hotspot2_slide);
        bottomCheckmoreLayout = (RelativeLayout) findViewById(R.id.rl_item_hotspot2_bottom_checkmore);
        rightCheckmoreLayout = (RelativeLayout) findViewById(R.id.rl_item_hotspot2_right_checkmore);
        checkmoreView = (Hotspot2CheckmoreView) findViewById(R.id.hotspot_check_moreview);
        checkmoreText = (TextView) findViewById(R.id.tv_hotspot2_right_check_more);

        adapter = new HotSlideAdapter(getContext());
        // Replaces smooth scrolling with a scroller whose speed is scrollSpeedFactor / density =
        // 0.3 ms per pixel on any screen, so a 300 px scroll takes about 90 ms.
        recycleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false){
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                               int position) {
                // Custom scroll speed.

                LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    protected float calculateSpeedPerPixel(
                            DisplayMetrics displayMetrics) {
                        return scrollSpeedFactor / displayMetrics.density;
                    }
                };

                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            };

        });
        recycleView.setAdapter(adapter);
        adapter.setListener(new HotSlideAdapter.OnSlideClickListener() {
            @Override
            public void onSlideClick(View view, int position, ChannelItemBean item) {
                openRelatedItem(item, position);
            }
        });
        // Each transition to idle first recovers a blank layout, then reports the entry now in
        // view, then runs the slide animations; onRecycleScrolled itself also acts only on idle.
        recycleView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch(newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        scrollToLastVisible(recyclerView);
                        reportExposure();
                        break;
                }
                onRecycleScrolled(recyclerView, newState);
            }
        });
        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(recycleView);
        bottomCheckmoreLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openCheckmore();
                statMoreClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // This is the anonymous subclass set above, cached for the touch checks.
        layoutManager = (LinearLayoutManager) recycleView.getLayoutManager();

    }

    /**
     * Stores the row position, which later forms the first half of the exposure position string;
     * the channel must already be set, because reportExposure reads its id.
     */
    public void bindItem(ChannelItemBean data, int pos) {
        item = data;
        position = pos;
        // A null relation list leaves the adapter with whatever it held before, and a null or
        // empty one reports no exposure.
        if (item.getRelation() != null) {
            adapter.setItems(item.getRelation());
            adapter.notifyDataSetChanged();
            reportExposure();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Danmaku is switched off while a finger is down on this row and back on at UP or CANCEL;
        // dispatch sees every event before any interception, and getAction() is compared unmasked.
        switch(ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                AppConfig.isDanmakuEnabled = true;
                break;
            case MotionEvent.ACTION_DOWN:
                AppConfig.isDanmakuEnabled = false;
                break;
            case MotionEvent.ACTION_UP:
                AppConfig.isDanmakuEnabled = true;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // True when the first fully visible entry is the last one; with one entry both flags hold,
        // and with an empty adapter -1 == -1 also makes this true.
        boolean isRightScroll = layoutManager.findFirstCompletelyVisibleItemPosition() == adapter.getItemCount() - 1;
        boolean isLeftScroll = layoutManager.findFirstCompletelyVisibleItemPosition() == 0;
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // DOWN is recorded here because the child list normally consumes it, so this
                // view's onTouchEvent does not receive it.
                this.downX = (int) ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) (ev.getX() - downX);
                // A negative moveX means the finger moved left; doing so at the end of the list
                // starts the check-more drag.
                if (moveX < 0 && isRightScroll) {
                    // 向左滑动
                    slideTriggered = true;
                }

                if (moveX > 0 && isLeftScroll) {
                    // 向右滑动
                    AppConfig.isHistoryEnabled = false;
                    AppConfig.isDanmakuEnabled = true;
                }

                break;
            default:
                break;
        }
        // Keeps ancestors from taking the rest of the gesture once the panel drag has begun.
        if (slideTriggered) getParent().requestDisallowInterceptTouchEvent(true);

        // Returning true takes the stream from the child list, which receives CANCEL, and routes
        // later events to onTouchEvent.
        return slideTriggered ? true : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_UP:
                // Leftward drag in pixels, positive when the finger ends left of where it went
                // down; for example, down at 900 and up at 500 gives 400.
                int lastPosition = (int) (this.downX - event.getX());
                // The link opens only if the text still shows the release string, which
                // setCheckmoreState sets only when the clamped distance exceeded
                // releaseThresholdPx on the last move.
                if (lastPosition > releaseThresholdPx && checkmoreText.getText().equals(getResources().getString(R.string.hotspot2_relase_checkmore))) {
                    statLeftSlip();
                    openCheckmore();
                }
                // Animates from the unclamped distance; UP then falls through into CANCEL, so both
                // paths end with slideTriggered false.
                animateCheckmoreBack(lastPosition);
                slideTriggered = false;
            case MotionEvent.ACTION_CANCEL:
                slideTriggered = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getX();
                // Distance is measured from downX; it is negative when the finger is right of its
                // start, which pushes the panel further off-screen.
                setCheckmoreState(downX - moveX);
                break;
        }
        // Consumes every event so that the MOVE and UP of a drag keep arriving here.
        return true;
    }

    private void setCheckmoreState(int distance) {
        if (distance > maxDragPx) {
            distance = maxDragPx;
        }
        LayoutParams param = (LayoutParams) recycleView.getLayoutParams();
        // Shifts the list left by half the distance while keeping its width; for example, d = 100
        // gives leftMargin -50 and rightMargin 50.
        param.rightMargin = distance / 2;
        param.leftMargin = -distance / 2;
        recycleView.setLayoutParams(param);

        //设置右侧checkmore布局
        LayoutParams rightParam = (LayoutParams) rightCheckmoreLayout.getLayoutParams();
        // Below 2 * margin the panel keeps its base width and slides in at half the drag rate: at
        // d = 0 it sits a full margin off-screen, and at d = 2 * margin its margin reaches 0.
        if (distance < checkmoreMarginPx * 2) {
            //篮筐未滑出
            rightParam.rightMargin = -(checkmoreMarginPx - distance / 2);
            rightParam.width = checkmoreWidthPx;
            checkmoreText.setText(getResources().getString(R.string.check_more));
        } else {
            //篮筐滑出
            rightParam.rightMargin = 0;
            // Width grows from checkmoreWidthPx at d = 2 * margin, so the switch between branches
            // is continuous; each further 2 px of drag adds 1 px of width.
            rightParam.width = distance / 2 - checkmoreMarginPx  + checkmoreWidthPx;
            if(distance > releaseThresholdPx){
                //可以释放检查更多
                checkmoreText.setText(getResources().getString(R.string.hotspot2_relase_checkmore));
            }else {
                checkmoreText.setText(getResources().getString(R.string.check_more));
            }
        }
        rightCheckmoreLayout.setLayoutParams(rightParam);
    }

    private void animateCheckmoreBack(int startDragDistance) {
        // Duration scales with distance, taking 400 ms for maxDragPx and 200 ms for half of it;
        // the absolute value covers a rightward release, and a zero result becomes 10 ms.
        int duration = 400 * startDragDistance / maxDragPx;
        duration = duration < 0 ? -duration : duration;
        if (duration == 0) duration = 10;
        // Starting from an unclamped value beyond maxDragPx makes the first frames clamp, so the
        // panel holds still until the value falls below the limit.
        ValueAnimator anim = ValueAnimator.ofInt(startDragDistance, 0);
        anim.setDuration(duration);
        anim.setInterpolator(new DecelerateInterpolator());
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animProgress = (Integer) animation.getAnimatedValue();
                setCheckmoreState(animProgress);
            }
        });
        anim.start();
    }

    private void scrollToLastVisible(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = layoutManager.findFirstVisibleItemPosition();
        // Acts only when no entry is visible at all and only once, jumping to the last visible
        // position if the layout reports one.
        if (first == -1 && lastScrollPosition >= 0) {
            int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
            if (lastVisiblePos != -1) recyclerView.scrollToPosition(lastVisiblePos);
            lastScrollPosition = -1;
        }
    }

    private void onRecycleScrolled(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int position = layoutManager.findFirstCompletelyVisibleItemPosition();
            AppLogger2.debug(TAG, "position is " + position + " lastPagePosition is " + lastPagePosition);
            // -1 means no entry is fully visible, and nothing is animated then; when the position
            // changes, the new entry slides in, the others slide out, and the new position is
            // remembered.
            if (position >= 0) {
                if (lastPagePosition == position) {
                    lastPagePosition = position;
                    refreshItemViews(recyclerView, layoutManager, position);
                } else {
                    View targetView = layoutManager.findViewByPosition(position);
                    if (targetView != null) {
                        HotSlideAdapter.slideIn(targetView);
                    }
                    refreshItemViews(recyclerView, layoutManager, position);
                    lastPagePosition = position;
                }
            }
        }
    }

    private void refreshItemViews(RecyclerView recyclerView, LinearLayoutManager layoutManager, int inPosition) {
        // Loops over every adapter position, but findViewByPosition returns null for entries not
        // laid out, so only attached views are animated.
        for(int i = 0; i < recyclerView.getAdapter().getItemCount(); i++) {
            if (i != inPosition) {
                View targetView = layoutManager.findViewByPosition(i);
                if (targetView != null) {
                    HotSlideAdapter.slideOut(targetView);
                }
            }
        }
    }

    private void statMoreClick() {
        ActionStatistic.newActionStatistic()
                .addType(StatisticUtil.StatisticRecordAction.hotsee_more)
                .addId((channel != null ? channel.getId() : ""))
                .addPty(StatisticUtil.StatisticPageType.ch.toString())
                .builder().runStatistics();
    }

    private void statLeftSlip() {
        ActionStatistic.newActionStatistic()
                .addType(StatisticUtil.StatisticRecordAction.leftslip)
                .addId((channel != null ? channel.getId() : ""))
                .addPty(StatisticUtil.StatisticPageType.ch.toString())
                .builder().runStatistics();
    }

    private void reportExposure() {
        if (recycleView != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recycleView.getLayoutManager();
            int localPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            // -1 (no entry fully visible) and 0 both map to the first entry.
            localPosition = localPosition <= 0 ? 0 : localPosition;
            AppLogger2.debug(TAG, " position is " + position + "  local positon is " + localPosition);
            if (item != null && item.getRelation() != null && item.getRelation().size() > 0) {
                // Resets a position that lies past the current relation list, such as one left in
                // the layout after a shorter list was bound.
                if (localPosition >= item.getRelation().size()) localPosition = 0;
                String docId = item.getRelation().get(localPosition).getDocumentId();
                // Adds the entry's document id to the shared cache of document ids.
                IfengNewsApp.getInstance().getDataCache().getDocIds().add(docId);
                // The exposure is keyed by the row's static id, with position "row_entry"; row 3
                // showing its second entry gives "3_1". It needs both the channel and the item's
                // link to be set.
                NormalExposure.newNormalExposure().addDocID(item.getStaticId())
                        .addPosition(position + "_" + localPosition)
                        .needPosition(true)
                        .addChannelStatistic(channel.getId())
                        .addEditorType(item.getReftype())
                        .addRecomToken(item.getRecomToken())
                        .addXtoken(item.getXtoken())
                        .addSimid(item.getSimId())
                        .addBsId(item.getBs())
                        .addShowtype(item.getViewFromStyle())
                        .addPayload(item.getPayload())
                        .addPagetype(InfoFlowUtils.getPageType(item.getLink().getType()))
                        .start();
            }
        }
    }

    private void openRelatedItem(ChannelItemBean linkItem, int position) {
        Bundle bundle = new Bundle();
        bundle.putString("ifeng.page.attribute.ref", channel.getId());
        bundle.putString("extra.com.ifeng.news2.url", linkItem.getLink().getUrl());
        // The entry's index within the carousel is passed as a string, separate from the row
        // position.
        bundle.putString("extra.com.ifeng.news.position", String.valueOf(position));
        bundle.putString("extra.com.ifeng.news2.xtoken", linkItem.getXtoken());
        bundle.putString("extra.com.ifeng.news2.recom_Token", linkItem.getRecomToken());
        bundle.putString("extra.item.simid", linkItem.getSimId());
        bundle.putString("extra.com.ifeng.news2.ref_type", linkItem.getReftype());

        DeepLinkRouter.startExtension(getContext(), fillShowType(linkItem.getLink(), linkItem), 0, channel, bundle);
    }

    private void openCheckmore() {
        Bundle bundle = new Bundle();
        // Opens the row's own link rather than any entry's link, using the same bundle keys as
        // openRelatedItem apart from position.
        bundle.putString("ifeng.page.attribute.ref", channel.getId());
        bundle.putString("extra.com.ifeng.news2.url", item.getLink().getUrl());
        bundle.putString("extra.com.ifeng.news2.xtoken", item.getXtoken());
        bundle.putString("extra.com.ifeng.news2.recom_Token", item.getRecomToken());
        bundle.putString("extra.item.simid", item.getSimId());
        bundle.putString("extra.com.ifeng.news2.ref_type", item.getReftype());

        DeepLinkRouter.startExtension(getContext(), fillShowType(item.getLink(), item), 0, channel, bundle);
    }

    private Extension fillShowType(Extension extension, ChannelItemBean item) {
        // Copies the item's style view into the link's show type only when the link has none; the
        // passed Extension is changed in place, so later calls see it already filled, and a null
        // link is returned unchanged.
        if (extension != null && TextUtils.isEmpty(extension.getmShowType())
                && item.getStyle() != null
                && !TextUtils.isEmpty(item.getStyle().getView())) {
            extension.setmShowType(item.getStyle().getView());
        }
        return extension;
    }

    public Channel getChannel() {
        return channel;
    }

    /**
     * Must be called before bindItem, taps or a drag release, because those paths read the channel
     * id without a null check.
     */
    public void setChannel(Channel channel) {
        this.channel = channel;
    }
}
