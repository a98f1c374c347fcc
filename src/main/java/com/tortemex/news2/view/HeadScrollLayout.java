package com.tortemex.news2.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 头部可收起的页面：第一个子view是头部，其余是列表。上滑先把头部收到最小高度再交给列表，
 * 列表在顶部时下拉把头部展开；向右横滑超过三分之一屏宽则关闭页面。
 * 不由本布局处理的触摸原样交给列表。
 */
public class HeadScrollLayout extends LinearLayout {

    private static final long ANIMATION_DURATION = 200;

    private View header;
    private int collapsedHeight;
    private int expandedHeight;
    private OnAbandonEventListener listener;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastY;
    private boolean scrollingHeader;

    public HeadScrollLayout(Context context) {
        this(context, null);
    }

    public HeadScrollLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeadScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnAbandonEventListener(OnAbandonEventListener listener) {
        this.listener = listener;
    }

    public void setmHeaderCollapsedHeight(int height) {
        this.collapsedHeight = height;
    }

    /** Takes the header's natural height as its open height and shows it open. */
    public void initHeader() {
        if (getChildCount() == 0) {
            return;
        }
        header = getChildAt(0);
        measureHeader();
        setHeaderHeight(expandedHeight);
    }

    /** The header's content changed: its open height is measured again. */
    public void updateHeader() {
        if (header == null) {
            initHeader();
            return;
        }
        boolean wasExpanded = header.getLayoutParams().height >= expandedHeight;
        measureHeader();
        if (wasExpanded) {
            setHeaderHeight(expandedHeight);
        }
    }

    public void collapseHeader() {
        animateHeaderTo(collapsedHeight);
    }

    private void measureHeader() {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        expandedHeight = Math.max(header.getMeasuredHeight(), collapsedHeight);
    }

    private int getHeaderHeight() {
        return header == null ? 0 : header.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        if (header == null) {
            return;
        }
        ViewGroup.LayoutParams params = header.getLayoutParams();
        params.height = Math.max(collapsedHeight, Math.min(expandedHeight, height));
        header.setLayoutParams(params);
    }

    private void animateHeaderTo(int height) {
        if (header == null) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(getHeaderHeight(), height);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (header == null || listener == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = lastY = ev.getY();
                scrollingHeader = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
                    boolean collapse = dy < 0 && getHeaderHeight() > collapsedHeight;
                    boolean expand = dy > 0 && getHeaderHeight() < expandedHeight && listener.isListAtTop(ev);
                    if (collapse || expand) {
                        scrollingHeader = true;
                        lastY = ev.getY();
                        listener.onScrollStart();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (ev.getX() - downX > getWidth() / 3f && Math.abs(ev.getY() - downY) < getWidth() / 3f) {
                    listener.onClose();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!scrollingHeader) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setHeaderHeight((int) (getHeaderHeight() + event.getY() - lastY));
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollingHeader = false;
                // The header settles fully open or fully closed, whichever is nearer.
                animateHeaderTo(getHeaderHeight() > (collapsedHeight + expandedHeight) / 2 ? expandedHeight : collapsedHeight);
                listener.onScrollEnd();
                return true;
            default:
                return true;
        }
    }

    public interface OnAbandonEventListener {
        /** Whether the list under the header shows its first row at the top. */
        boolean isListAtTop(MotionEvent e);

        void onScrollStart();

        void onScrollEnd();

        void onClose();
    }
}
