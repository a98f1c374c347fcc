package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 上下拉容器：列表到顶时下拉露出头部提示，松手超过头部高度即刷新；到底时上拉露出底部提示，
 * 松手超过其高度即加载下一页。提示文字由监听者给出；完成后调用 refreshFinish / loadMoreFinish 收起。
 */
public class PullToRefreshLayout extends RelativeLayout {

    public static final int SUCCEED = 0;
    public static final int FAIL = 1;

    private static final int STATE_INIT = 0;
    private static final int STATE_REFRESHING = 1;
    private static final int STATE_LOADING = 2;
    private static final float PULL_RATIO = 2f;
    private static final long FINISH_DELAY = 300;

    private TextView headerView;
    private TextView footerView;
    private AbsListView pullable;
    private OnRefreshListener listener;
    private int state = STATE_INIT;
    private int offset;
    private float lastY;
    private boolean dragging;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public PullToRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        int height = (int) (50 * context.getResources().getDisplayMetrics().density);
        headerView = createHint(context, height);
        footerView = createHint(context, height);
    }

    private TextView createHint(Context context, int height) {
        TextView hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        hint.setTextColor(Color.GRAY);
        hint.setHeight(height);
        addView(hint, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        return hint;
    }

    /** The list whose top and bottom decide when pulling starts. */
    public void setOnPullable(AbsListView list) {
        this.pullable = list;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    private boolean canPullDown() {
        if (pullable == null || listener == null || !listener.isRefreshEnabled()) {
            return false;
        }
        return !pullable.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        return pullable != null && listener != null && listener.getPullUpLabel() != null
                && pullable.getCount() > 0 && !pullable.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = (ev.getY() - lastY) / PULL_RATIO;
                lastY = ev.getY();
                if (state == STATE_INIT && ((offset > 0 || (offset == 0 && dy > 0 && canPullDown()))
                        || (offset < 0 || (offset == 0 && dy < 0 && canPullUp())))) {
                    int next = (int) (offset + dy);
                    lastY -= (offset + dy - next) * PULL_RATIO;
                    // A pull never crosses from one side to the other.
                    offset = offset > 0 || (offset == 0 && dy > 0) ? Math.max(0, next) : Math.min(0, next);
                    dragging = true;
                    updateLabels();
                    requestLayout();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    onRelease();
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void updateLabels() {
        if (listener == null) {
            return;
        }
        if (offset > 0) {
            headerView.setText(offset >= headerView.getHeight() ? listener.getReleaseLabel() : listener.getPullDownLabel());
        } else if (offset < 0) {
            footerView.setText(listener.getPullUpLabel());
        }
    }

    private void onRelease() {
        if (offset >= headerView.getHeight() && offset > 0) {
            state = STATE_REFRESHING;
            offset = headerView.getHeight();
            headerView.setText("正在加载...");
            listener.onRefresh(this);
        } else if (-offset >= footerView.getHeight() && offset < 0) {
            state = STATE_LOADING;
            offset = -footerView.getHeight();
            footerView.setText("正在加载...");
            listener.onLoadMore(this);
        } else {
            offset = 0;
        }
        requestLayout();
    }

    /** Ends a pull-down refresh; result is SUCCEED or FAIL. */
    public void refreshFinish(int result) {
        finish(result);
    }

    /** Ends a pull-up load; result is SUCCEED or FAIL. */
    public void loadMoreFinish(int result) {
        finish(result);
    }

    private void finish(int result) {
        if (state == STATE_INIT) {
            return;
        }
        TextView hint = state == STATE_REFRESHING ? headerView : footerView;
        hint.setText(result == SUCCEED ? "加载完成" : "加载失败");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                resetState();
            }
        }, FINISH_DELAY);
    }

    /** Back to rest at once, with header and footer hidden. */
    public void resetState() {
        handler.removeCallbacksAndMessages(null);
        state = STATE_INIT;
        offset = 0;
        dragging = false;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = r - l;
        int height = b - t;
        headerView.layout(0, offset - headerView.getMeasuredHeight(), width, offset);
        footerView.layout(0, height + offset, width, height + offset + footerView.getMeasuredHeight());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerView && child != footerView) {
                child.offsetTopAndBottom(offset);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        boolean isRefreshEnabled();

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);

        String getPullDownLabel();

        String getReleaseLabel();

        /** Null when there is nothing further to load. */
        String getPullUpLabel();
    }
}
