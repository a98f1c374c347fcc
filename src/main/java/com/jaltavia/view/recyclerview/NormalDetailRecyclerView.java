/*
 * Extends the paging list with helpers that read visible adapter positions from its layout
 * manager, and with its own vertical scrollbar extent. Each position helper branches on the layout
 * manager type. Any other kind throws IllegalStateException, including the staggered grid that the
 * parent's setLayoutManager accepts, so callers need a linear or grid manager set first. The
 * extent override counts each attached child as 100 units and trims the partly shown first and
 * last children. It gives the first child extra weight when that child is the detail wrapper view.
 */
package com.jaltavia.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;

import com.tortemex.news2.R;

public class NormalDetailRecyclerView extends PageRecyclerView {
    public NormalDetailRecyclerView(Context context) {
        this(context, null);
    }

    public NormalDetailRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalDetailRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getLastVisiblePosition() {
        int lastVisiblePosition = -1;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            lastVisiblePosition = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            lastVisiblePosition = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
        } else {
            throw new IllegalStateException("this layout manger could not used in this widget.");
        }
        return lastVisiblePosition;
    }

    /**
     * Same dispatch as the public helpers, but it only counts a child lying wholly inside the
     * view.
     */
    private int getFirstCompletelyVisibleItemPosition() {
        int firstCompletelyVisiblePosition = -1;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            firstCompletelyVisiblePosition = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            firstCompletelyVisiblePosition = ((GridLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        } else {
            throw new IllegalStateException("this layout manger could not used in this widget.");
        }
        return firstCompletelyVisiblePosition;
    }

    public int getFirstVisiblePosition() {
        int firstVisiblePosition = -1;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            firstVisiblePosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            firstVisiblePosition = ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        } else {
            throw new IllegalStateException("this layout manger could not used in this widget.");
        }
        return firstVisiblePosition;
    }

    /**
     * Subtracts the first visible position from the last, so positions 3 to 7 give 4; with nothing
     * shown both ends are equal and the result is 0.
     */
    public int getVisibleItemCount() {
        int visibleItemCount = 0;
        if (getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
            visibleItemCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition();
        } else if (getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) getLayoutManager();
            visibleItemCount = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition();
        } else {
            throw new IllegalStateException("this layout manger could not used in this widget.");
        }

        return visibleItemCount;
    }

    @Override
    public int computeVerticalScrollExtent() {
        final int count = getChildCount();
        if (count > 0) {
            // With fading scrollbars disabled the extent is a fixed 1, and with no children it is
            // 0.
            if (isScrollbarFadingEnabled()) {

                if (getChildCount() == 1) {
                    // A lone child fills the whole extent as 500 units.
                    return 1 * 500;
                }

                // Starts from 100 units per attached child; for example, 4 children give 400.
                int extent = count * 100;

                View view = getChildAt(0);
                if (view.getId() == R.id.doc_detail_wrap) {
                    // For the detail wrapper, its bottom divided by the list height, times 500, is
                    // added: a bottom of 400 in an 800-pixel list adds 250.
                    extent += view.getBottom() * 5 * 100 / getHeight();
                } else {
                    final int eTop = view.getTop();
                    final int eHeight = view.getHeight();
                    if (eHeight > 0) {
                        // A first child scrolled partly above the top has a negative top, so a top
                        // of -50 with a height of 200 subtracts 25; integer division truncates
                        // toward zero.
                        extent += eTop * 100 / eHeight;
                    }
                }

                view = getChildAt(count - 1);
                // Pixels by which the last child runs past the list's bottom: a bottom of 900 in
                // an 800-pixel list gives 100, and with a child height of 200 the extent drops by
                // 50.
                final int eBottom = view.getBottom() - getHeight();
                final int eHeight = view.getHeight();
                if (eHeight > 0) {
                    extent -= eBottom * 100 / eHeight;
                }
                return extent;
            } else {
                return 1;
            }
        }
        return 0;
    }

}
