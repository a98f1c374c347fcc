package com.jaltavia.view.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Tells when a list scrolled down to its last item (the footer): onTailReached gets that item's
 * view. Linear, grid and staggered layouts are understood.
 */
public abstract class AutoTailLoadScrollListener extends RecyclerView.OnScrollListener {

    public abstract void onTailReached(View footer);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // the rows of the view: a UniversalRecyclerView's getAdapter (which the layout manager counts)
        // leaves out its header and footer rows, the footer being the tail
        int count = recyclerView instanceof UniversalRecyclerView
                ? ((UniversalRecyclerView) recyclerView).getItemCount() : layoutManager.getItemCount();
        if (count == 0) {
            return;
        }
        int last = RecyclerView.NO_POSITION;
        if (layoutManager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] positions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            for (int position : positions) {
                last = Math.max(last, position);
            }
        }
        if (last == count - 1) {
            onTailReached(layoutManager.findViewByPosition(last));
        }
    }
}
