package com.jaltavia.view.recyclerview.layoutmanager;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Lays a horizontal list out as a pile of cards: the current card in front, up to maxStackCount - 1
 * cards peeking out behind it to the right (each space further right and smaller by
 * rightImageScale), and the card being swiped away sliding out to the left. A swipe moves one card;
 * when the list settles it snaps to the nearest card and tells the page listener.
 */
public class StackLayoutManager extends RecyclerView.LayoutManager {

    /** How the pile looks. */
    public static class Config {
        /** Scale of each card behind the front one, relative to the card before it. */
        public float rightImageScale = 0.85f;
        /** Share of its width that a card sliding out to the left keeps visible at most. */
        public float leftImageRatio = 0.85f;
        /** How many cards show at once. */
        public int maxStackCount = 3;
        /** The card in front at the start. */
        public int initialStackCount = 0;
        /** Horizontal distance between the piled cards, in pixels. */
        public int space = 0;
    }

    public interface OnPageChangeListener {
        /** While scrolling: the front card and how far (0 to 1) it has moved out. */
        void onPageScrolled(int position, float positionOffset);

        /** The pile settled with this card in front. */
        void onPageScrolled(int index);
    }

    private final Config config;
    private OnPageChangeListener listener;
    private RecyclerView recyclerView;
    private int offset;
    private int unit;
    private boolean initialised;
    private int lastSettledIndex = -1;
    private int pendingPosition = -1;

    public StackLayoutManager(Config config) {
        this.config = config == null ? new Config() : config;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        recyclerView = null;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }
        if (unit == 0) {
            View first = recycler.getViewForPosition(0);
            measureChildWithMargins(first, 0, 0);
            unit = Math.max(1, getDecoratedMeasuredWidth(first));
            recycler.recycleView(first);
        }
        if (!initialised) {
            initialised = true;
            int start = pendingPosition >= 0 ? pendingPosition : config.initialStackCount;
            offset = Math.min(start, state.getItemCount() - 1) * unit;
            settle();
        }
        offset = Math.max(0, Math.min(offset, (state.getItemCount() - 1) * unit));
        fill(recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (unit == 0 || getItemCount() == 0) {
            return 0;
        }
        int target = Math.max(0, Math.min(offset + dx, (getItemCount() - 1) * unit));
        int consumed = target - offset;
        offset = target;
        fill(recycler, state);
        if (listener != null) {
            listener.onPageScrolled(offset / unit, (offset % unit) / (float) unit);
        }
        return consumed;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != RecyclerView.SCROLL_STATE_IDLE || unit == 0) {
            return;
        }
        int nearest = Math.round(offset / (float) unit) * unit;
        if (nearest != offset && recyclerView != null) {
            recyclerView.smoothScrollBy(nearest - offset, 0);
        } else {
            settle();
        }
    }

    @Override
    public void scrollToPosition(int position) {
        if (unit == 0) {
            pendingPosition = Math.max(0, position);
            requestLayout();
            return;
        }
        offset = Math.max(0, Math.min(position, getItemCount() - 1)) * unit;
        requestLayout();
        settle();
    }

    private void settle() {
        int index = unit == 0 ? 0 : offset / unit;
        if (index != lastSettledIndex) {
            lastSettledIndex = index;
            if (listener != null) {
                listener.onPageScrolled(index);
            }
        }
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = state.getItemCount();
        int current = offset / unit;
        float fraction = (offset % unit) / (float) unit;
        int last = Math.min(count - 1, current + config.maxStackCount - (fraction > 0 ? 0 : 1));
        int top = getPaddingTop();
        // Back to front, so the front card is drawn last.
        for (int i = last; i >= current; i--) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            float depth = i - current - fraction;
            int left;
            float scale;
            if (depth < 0) {
                // The front card sliding out to the left, keeping up to leftImageRatio of itself.
                left = getPaddingLeft() + (int) (depth * width * config.leftImageRatio);
                scale = 1f;
            } else {
                left = getPaddingLeft() + (int) (depth * config.space);
                scale = (float) Math.pow(config.rightImageScale, depth);
            }
            layoutDecoratedWithMargins(child, left, top, left + width, top + height);
            child.setPivotX(width);
            child.setPivotY(height / 2f);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
        for (RecyclerView.ViewHolder holder : recycler.getScrapList().toArray(new RecyclerView.ViewHolder[0])) {
            recycler.recycleView(holder.itemView);
        }
    }
}
