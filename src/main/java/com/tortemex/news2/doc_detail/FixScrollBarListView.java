/*
 * Supplies its own scrollbar geometry for a list whose first row may be a header with id
 * layout_detail, and notifies a listener when scrolling stops with the last row fully shown. The
 * range counts each adapter item as 100 units, plus the header's measured height in place of one
 * of those slots. Extent and offset are scaled against that same figure. The three compute methods
 * share headerHeight, refreshing it whenever the header is the first child and otherwise keeping
 * the last measured value. The list registers itself as its own scroll listener, so setting
 * another scroll listener would stop the bottom callback.
 */
package com.tortemex.news2.doc_detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.tortemex.news2.R;

public class FixScrollBarListView extends ListView implements AbsListView.OnScrollListener {
    
    
    public FixScrollBarListView(Context context) {
        this(context,null);
    }
    
    public FixScrollBarListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        
    }   
    
    public FixScrollBarListView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        this.setOnScrollListener(this);
    }
    
    @Override
    protected int computeVerticalScrollExtent() {
        int result = 1;
        if (isSmoothScrollbarEnabled() && getAdapter() != null) {
            int height = getAdapter().getCount() * 100;
            View v = getChildAt(0);
            if (v != null && v.getId() == R.id.layout_detail) {
                headerHeight = v.getMeasuredHeight();
            }
            // Example: 10 items and a 600-high header give 1000 + 600 - 100 = 1500 units.
            height += headerHeight;
            if (headerHeight != 0) {
                height -= 100;
            }
            // Keeps the division below from dividing by zero.
            result = height != 0 ? height : 1;
        }
        int heightView = this.getMeasuredHeight();
        // The extent grows with the square of the view's measured height: 800 high against 1500
        // units gives 800*4000/1500 = 2133.
        return Math.max(heightView * (heightView * 5) / result, 0);
    }
    
    /**
     * Last measured header height; it stays zero until the header has been seen as the first
     * child.
     */
    private int headerHeight;
    @Override
    protected int computeVerticalScrollOffset() {        
        if (isSmoothScrollbarEnabled()) {
            final int firstPosition = this.getFirstVisiblePosition();
            final int childCount = this.getChildCount();
            if (firstPosition >= 0 && childCount > 0) {
                View v = getChildAt(0);
                float top ;
                if(v != null && v.getId() == R.id.layout_detail){
                    headerHeight = v.getMeasuredHeight();
                    // While the header is on screen, the offset is simply how many pixels of it
                    // have scrolled past the top.
                    top = -v.getTop();
                }else{
                    // Once the header has scrolled away, the base offset is shifted by the
                    // remembered header height.
                    top =  super.computeVerticalScrollOffset() + headerHeight;
                }
                // Because top is a float, the division is floating point. The offset is then
                // stretched by the fraction of the range already scrolled times the view height:
                // top 300, range 1500 and height 800 give 300 + 160 = 460.
                return (int)Math.max((top +top/this.computeVerticalScrollRange()*this.getMeasuredHeight()), 0);
            } 
        }
        return 0;
    }
    @Override
    protected int computeVerticalScrollRange() {
        if (isSmoothScrollbarEnabled() && getAdapter() != null) {
            int height = getAdapter().getCount() * 100;
            
            View v = getChildAt(0);
            
            if(v != null) {
                if (v.getId() == R.id.layout_detail) {
                    headerHeight = v.getMeasuredHeight();
                }
            }
            height = height + headerHeight;
            if (headerHeight != 0) {
                height -= 100;
            }
            return height;
        }
        return 0;
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the idle state is handled, so the bottom check runs once each time scrolling stops,
        // not during a fling.
        switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_IDLE:
            // 列表滑动到底部
            if (isAtBottom() && bottomListener != null) {
                bottomListener.onBottom();
            }
            break;
        }
        
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        
    }
    
    public boolean isAtBottom() {
        // The last adapter position must be visible, and its row's bottom must not extend past the
        // list's height.
        if (getLastVisiblePosition() == getCount() - 1) {
            View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
            if (getHeight() >= last.getBottom()) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Replaces any earlier listener; only one is kept.
     */
    public void setOnBottomListener(OnBottomListener listener) {
        this.bottomListener = listener;
    }
    
    private OnBottomListener bottomListener;
    
    public interface OnBottomListener {
        void onBottom();
    }
}
