/*
 * Extends ListView so that a MiragedLayer panel set from outside is moved as the list scrolls, and
 * reports a scrollbar that counts the measured height of the detail row. A blank header view holds
 * the panel's space at the top of the list, and is sized to the panel's height once the panel is
 * laid out. dispatchTouchEvent records the finger's direction in mVectorUp. onScroll, which the
 * list delivers to itself, reads that direction and the header's position to choose where the
 * panel goes, and forwards scroll callbacks to any listener given to setOnScrollListener.
 * removeSubViewBar and showSubViewBar hide or restore the panel together with the header height.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tortemex.news2.R;

import java.io.Serializable;

/**
 * @ClassName: ListViewWithFlingDetector
 * @Description: 该view用于文章详情页，配合MiragedLayer控件在上下滑动时显示或隐藏提示栏和评论栏，<br>
 *               本类自己实现{@link OnScrollListener}的onScroll方法，只需给mPanelView赋值即可<br>
 *               <p>
 *               列表顶部加入一个与panel等高的header view占位，代替paddingTop
 */
public class ListViewWithFlingDetector extends ListView implements AbsListView.OnScrollListener, Serializable {

    private static final long serialVersionUID = 8397193056354123642L;

    public MiragedLayer mPanelView = null;//由外部设置，随列表上下滑动显示或隐藏
    /**
     * Zero until a panel height has been stored by setPanel's layout listener or showSubViewBar;
     * onScroll moves nothing while it is zero.
     */
    private int mPanelHeight; // 控件高度

    /**
     * First header of the list; its height stands in for the panel and is set by setPanel,
     * removeSubViewBar and showSubViewBar.
     */
    private View emptyView; //空白view

    private boolean mIsTopPosition; //第一个可见条目是第0条时为true, 否则为false

    /**
     * External listener; the list's real scroll listener is always this instance, which forwards
     * to it.
     */
    private AbsListView.OnScrollListener mScrollListener;

    /**
     * 记录用户的滑动方向，以处理上下滑动时栏的显示和消失<br>
     * 0: 不上不下, 2: 向上, 4: 向下
     */
    private int mVectorUp = 0;

    private int mMotionY; // 这个变量记录当前的y轴坐标

    /**
     * Kept between calls so that once the detail row has left the list's children, offset and
     * range still include its last measured height.
     */
    private int mWebViewHeight; // 这个属性专门记录webview的高度

    public ListViewWithFlingDetector(Context context) {
        super(context);
        initView();
    }

    public ListViewWithFlingDetector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ListViewWithFlingDetector(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ListView#computeVerticalScrollExtent()
     */
    @Override
    protected int computeVerticalScrollExtent() {
        // Starting at 1 keeps the divisor below nonzero when the smooth scrollbar is off.
        int extent = 1;
        if (isSmoothScrollbarEnabled()) {
            ListAdapter listAdapter = getAdapter();
            if (listAdapter != null) {
                // Same units as computeVerticalScrollRange: 100 per adapter item, with the detail
                // row's measured height in place of its 100 units once known.
                extent = listAdapter.getCount() * 100;//每条item是100长度单位的
                View child = getChildAt(0); //得到第一条数据
                if (child != null && child.getId() == R.id.layout_detail) {
                    mWebViewHeight = child.getMeasuredHeight(); // 每次滚动都记录此值
                }
                extent += mWebViewHeight;
                if (mWebViewHeight != 0) {
                    extent -= 100;
                }
            }
        }
        final int measuredHeight = getMeasuredHeight();
        // Example: 5 items, detail row 1200 px and list 800 px high give extent = 500 + 1200 - 100
        // = 1600, so the result is 800 * 4000 / 1600 = 2000.
        return Math.max(measuredHeight * (measuredHeight * 5) / extent, 0);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ListView#computeVerticalScrollOffset()
     */
    @Override
    protected int computeVerticalScrollOffset() {
        if (!isSmoothScrollbarEnabled())
            return 0;
        float scrollOffset; // 用于计算的临时变量

        // Holds the adapter position of the first visible row, not a pixel value.
        final int firstPositionTop = getFirstVisiblePosition();
        final int childCount = getChildCount();

        if (firstPositionTop < 0 || childCount <= 0) {
            return 0;
        }

        final View firstChildView = getChildAt(0);
        // When the detail row is the first child, the offset is how far it has scrolled above the
        // list top; otherwise the base offset is shifted by the detail height already scrolled
        // past.
        if (firstChildView != null && firstChildView.getId() == R.id.layout_detail) { // 这表示已经显示了详情页
            mWebViewHeight = firstChildView.getMeasuredHeight();
            scrollOffset = -firstChildView.getTop();
        } else { // 详情还未被显示
            scrollOffset = super.computeVerticalScrollOffset() + mWebViewHeight;
        }

        // 在滑过的高度上按比例加上一段可见高度
        scrollOffset += scrollOffset / computeVerticalScrollRange()
                * getMeasuredHeight();

        // Example for the step above: offset 300, range 1600 and list height 800 give 300 + 300 /
        // 1600 * 800 = 450; a detail row below the top yields a negative value, clamped here to 0.
        if (scrollOffset < 0) {
            scrollOffset = 0;
        }
        return (int) scrollOffset;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.ListView#computeVerticalScrollRange()
     */
    @Override
    protected int computeVerticalScrollRange() {
        // Returns 0 when the smooth scrollbar is off or there is no adapter; the adapter count
        // includes the header added in initView.
        int space = 0;
        if (isSmoothScrollbarEnabled()) {
            ListAdapter listAdapter = getAdapter();

            if (listAdapter != null) {
                space = listAdapter.getCount() * 100;
                View child = getChildAt(0); //得到第一条数据
                if (child != null && child.getId() == R.id.layout_detail) {
                    mWebViewHeight = child.getMeasuredHeight(); // 每次滚动都记录此值
                }
                space += mWebViewHeight;
                if (mWebViewHeight != 0) {
                    space -= 100;
                }
            }
        }
        return space;
    }

    private void initView() {
        mIsTopPosition = true;
        emptyView = new View(getContext());
        // Added during construction, so the placeholder is position 0 and is the first child while
        // the list is at the top.
        addHeaderView(emptyView);
        setHeaderDividersEnabled(false);
        // Calls the base method because the overridden setOnScrollListener only stores an external
        // listener; this keeps onScroll below running.
        super
                .setOnScrollListener(this);
    }

    public View getPanel() {
        return mPanelView;
    }

    /**
     * 我们需要在onScroll的时候进行自己的处理，外部的监听由本类转发
     *
     * @param listener 滑动监听
     */
    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // The list stays its own real scroll listener; passing null only stops forwarding.
        mScrollListener = listener;
    }

    public void setPanel(MiragedLayer view) {
        // Setting the same panel again adds no second layout listener.
        if (mPanelView != view) {
            mPanelView = view;

            if (mPanelView != null) {
                // Runs after the panel's next layout, when its measured height is known, gives the
                // header a 1 px wide, panel-high size, then removes itself, using the older method
                // name below JELLY_BEAN.
                mPanelView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {

                            @SuppressWarnings("deprecation")
                            @Override
                            public void onGlobalLayout() {
                                // 在布局完成后进行重新布局属性计算
                                mPanelHeight = mPanelView.getMeasuredHeight();

                                // 将panel的高度动态赋予emptyview以替代padding
                                android.widget.AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(
                                        1,
                                        mPanelHeight);
                                emptyView.setLayoutParams(params);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    mPanelView.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                } else {
                                    mPanelView.getViewTreeObserver()
                                            .removeGlobalOnLayoutListener(this);
                                }
                            }
                        });
            }
        }
    }

    /**
     * 隐藏panel并将header的高度设为0
     *
     * @return 列表在顶部时返回原header高度，否则返回0
     */
    public int removeSubViewBar() {
        int offset = 0;
        if (mPanelView != null) {
            mPanelView.setVisibility(View.GONE);
            android.view.ViewGroup.LayoutParams params = emptyView
                    .getLayoutParams();
            // The header height is returned only while the first visible item is position 0; e.g.
            // a 120 px header returns 120 at the top and 0 elsewhere.
            offset = this.mIsTopPosition ? params.height : 0;
            params.height = 0;
            emptyView.setLayoutParams(params);
        }
        return offset;
    }

    public void showSubViewBar() {
        if (mPanelView != null) {
            mPanelView.setVisibility(View.VISIBLE);
            // Reads the panel's current measured height rather than the stored one, then restores
            // the header to it.
            mPanelHeight = mPanelView.getMeasuredHeight();
            android.widget.AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(
                    1, mPanelHeight);
            emptyView.setLayoutParams(params);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first pointer is tracked; ACTION_DOWN resets both the reference Y and the
        // direction.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mMotionY = (int) ev.getY(0);
                mVectorUp = 0; // 不上不下
                break;

            case MotionEvent.ACTION_MOVE:
                int lastVectorUp = mVectorUp;

                final int y = (int) ev.getY(0);
                final int diff = y - mMotionY;
                // Upward moves set the direction at any distance, downward ones only beyond 40 px,
                // and 0 to 40 px leaves it unchanged. Example: reference 500, finger at 480 gives
                // diff -20, up, reference 480; then 510 gives diff 30, still up, reference kept;
                // then 530 gives diff 50, down, reference 530.
                if (diff < 0) {
                    mVectorUp = 2; // 向上
                } else if (diff > 40) {
                    mVectorUp = 4; // 向下
                }
                if (lastVectorUp != mVectorUp || (mVectorUp == 2 && diff < 0)
                        || (mVectorUp == 4 && diff > 0)) {
                    // The reference point follows the finger while it keeps the current direction,
                    // so later moves are measured from the last turning point.
                    mMotionY = y;
                }
                break;
            default:
                break;
        }

        // The event is always passed on, so this tracking consumes no touches.
        return super.dispatchTouchEvent(ev);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged
     * (android.widget.AbsListView, int)
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        /*如果外面还有监听，就从这里给出动作状态*/
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView
     * , int, int, int)
     * firstVisibleItem 当前能看见的第一个列表项ID（从0开始）
     * visibleItemCount 当前能看见的列表项个数（小半个也算）
     * totalItemCount 列表项共数
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Read by removeSubViewBar.
        if (firstVisibleItem == 0) {
            mIsTopPosition = true;
        } else {
            mIsTopPosition = false;
        }

        /*如果外面还有监听，就从这里给出滚动状态*/
        if (mScrollListener != null) {
            // External listeners are notified before the panel logic, including when that logic
            // returns early.
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }

        /*处理列表滑动的时候panel显示和消失的问题*/
        View mFirstView = getChildAt(0);
        if (mFirstView == null) {
            return;
        } else if (mPanelHeight <= 0) {
            return;
        }

        // While the placeholder header is visible, the panel follows its top, which is 0 at rest
        // and negative as the header scrolls off.
        if (mFirstView == emptyView) {
            int distance = emptyView.getTop();
            if (mVectorUp == 4) {
                // Moving down, the panel is left alone while its getScrollTop is greater than the
                // header's top.
                if (mPanelView.getScrollTop() > distance) {
                    return;
                }
            }

            int top = 0;
            // With a panel scroll top of 0, the panel moves only when moving up with the header
            // partly scrolled off, e.g. header top -60 gives top -60; otherwise it goes straight
            // to the header's top.
            if (mPanelView.getScrollTop() == 0) {
                if (mVectorUp == 2 && emptyView.getTop() < 0) {
                    top = emptyView.getTop();
                }
            } else {
                top = distance;
            }

            mPanelView.scrollToCancellingAnimation(top);
        } else if (mVectorUp != 0) {
            int finalScrollTo = 0;
            if (mVectorUp == 2) {
                finalScrollTo = -mPanelHeight;
            }
            mPanelView.smoothScrollToDefault(finalScrollTo);
        }
    }
}
