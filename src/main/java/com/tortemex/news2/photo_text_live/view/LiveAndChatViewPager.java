package com.tortemex.news2.photo_text_live.view;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 直播页的“直播 / 聊天 / 新闻”翻页容器。页面上方是比赛头部；只有允许时才能左右滑动翻页，
 * 横屏时（视频全屏）头部随之隐去。点击在线人数会切到聊天页。
 */
public class LiveAndChatViewPager extends ViewPager {

    private static final int PAGE_CHAT = 1;

    private View headTopView;
    private boolean touchable = true;
    private boolean scrollable = true;

    public LiveAndChatViewPager(Context context) {
        super(context);
    }

    public LiveAndChatViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadTopView(View headTopView) {
        this.headTopView = headTopView;
    }

    /** Whether a swipe may turn the page. */
    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    /** Paging by swipe is allowed only while this is true (portrait). */
    public void setScrollState(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public void changeLayout(Configuration newConfig) {
        if (headTopView != null) {
            headTopView.setVisibility(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE ? GONE : VISIBLE);
        }
        requestLayout();
    }

    public void onOnlineNumClick() {
        if (getAdapter() != null && getAdapter().getCount() > PAGE_CHAT) {
            setCurrentItem(PAGE_CHAT);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchable && scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return touchable && scrollable && super.onTouchEvent(ev);
    }
}
