package com.tortemex.news2.widget.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import unnamed.PtrRefreshHandler;
import unnamed.PtrUiHandler;
import unnamed.PullState;

/**
 * 下拉刷新容器：第一个子view是头部，第二个是内容。内容已在顶部时下拉会把两者一起拉下，
 * 松手时超过头部高度就开始刷新（停在头部高度处），否则弹回；刷新完成后调用 refreshComplete 收起。
 * 头部若实现 PtrUiHandler，会随拉动位置和状态收到通知。
 */
public class PtrFrameLayout extends ViewGroup {

    public static final byte PTR_STATUS_INIT = 1;
    public static final byte PTR_STATUS_PREPARE = 2;
    public static final byte PTR_STATUS_LOADING = 3;
    public static final byte PTR_STATUS_COMPLETE = 4;

    private static final int SCROLL_DURATION = 300;

    private View headerView;
    private View contentView;
    private int headerHeight;
    private byte status = PTR_STATUS_INIT;
    private final PullState pullState = new PullState();
    private final List<PtrUiHandler> uiHandlers = new ArrayList<PtrUiHandler>();
    private PtrRefreshHandler refreshHandler;
    private final Scroller scroller;
    private boolean dragging;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
    }

    public void setPtrHandler(PtrRefreshHandler handler) {
        this.refreshHandler = handler;
    }

    public void addPtrUIHandler(PtrUiHandler handler) {
        if (handler != null && !uiHandlers.contains(handler)) {
            uiHandlers.add(handler);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            headerView = getChildAt(0);
            if (headerView instanceof PtrUiHandler) {
                addPtrUIHandler((PtrUiHandler) headerView);
            }
        }
        if (getChildCount() > 1) {
            contentView = getChildAt(1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }
        if (headerView != null) {
            headerHeight = headerView.getMeasuredHeight();
            pullState.setHeaderHeight(headerHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int offset = pullState.getCurrentPos();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (headerView != null) {
            int headerTop = top + offset - headerHeight;
            headerView.layout(left, headerTop, left + headerView.getMeasuredWidth(), headerTop + headerView.getMeasuredHeight());
        }
        if (contentView != null) {
            int contentTop = top + offset;
            contentView.layout(left, contentTop, left + contentView.getMeasuredWidth(), contentTop + contentView.getMeasuredHeight());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled() || headerView == null || contentView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                pullState.onPress(ev.getX(), ev.getY());
                dragging = false;
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                pullState.onMoveTo(ev.getX(), ev.getY());
                float offsetY = pullState.getPosY();
                boolean down = offsetY > 0;
                boolean canPull = refreshHandler == null
                        || refreshHandler.checkCanRefresh(this, contentView, headerView);
                if ((down && canPull) || (!down && pullState.hasOffset())) {
                    dragging = true;
                    movePos(offsetY);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pullState.stopTouch();
                if (pullState.hasOffset()) {
                    onRelease();
                    if (dragging) {
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void movePos(float deltaY) {
        int to = Math.max(0, (int) (pullState.getCurrentPos() + deltaY));
        setPos(to);
    }

    private void setPos(int to) {
        if (to == pullState.getCurrentPos()) {
            return;
        }
        pullState.setCurrentPos(to);
        if (status == PTR_STATUS_INIT && pullState.isFromStart()) {
            status = PTR_STATUS_PREPARE;
            for (PtrUiHandler handler : uiHandlers) {
                handler.onUiRefreshPrepare(this);
            }
        }
        requestLayout();
        for (PtrUiHandler handler : uiHandlers) {
            handler.onUiPositionChanged(this, pullState.isTouching(), status, pullState);
        }
        if (pullState.isAtTop() && status != PTR_STATUS_LOADING) {
            reset();
        }
    }

    private void onRelease() {
        if (status == PTR_STATUS_PREPARE && pullState.isOverHeader()) {
            status = PTR_STATUS_LOADING;
            for (PtrUiHandler handler : uiHandlers) {
                handler.onUiRefreshBegin(this);
            }
            if (refreshHandler != null) {
                refreshHandler.onRefreshBegin(this);
            }
        }
        scrollTo(status == PTR_STATUS_LOADING ? headerHeight : 0);
    }

    /** Ends a refresh: the header is told and then scrolled back out of sight. */
    public void refreshComplete() {
        if (status != PTR_STATUS_LOADING) {
            return;
        }
        status = PTR_STATUS_COMPLETE;
        for (PtrUiHandler handler : uiHandlers) {
            handler.onUiRefreshComplete(this);
        }
        scrollTo(0);
        if (pullState.isAtTop()) {
            reset();
        }
    }

    private void reset() {
        if (status != PTR_STATUS_INIT) {
            status = PTR_STATUS_INIT;
            for (PtrUiHandler handler : uiHandlers) {
                handler.onUiReset(this);
            }
        }
    }

    private void scrollTo(int to) {
        int from = pullState.getCurrentPos();
        if (from == to) {
            return;
        }
        scroller.startScroll(0, from, 0, to - from, SCROLL_DURATION);
        post(scrollStep);
    }

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                setPos(scroller.getCurrY());
                post(this);
            }
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollStep);
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
