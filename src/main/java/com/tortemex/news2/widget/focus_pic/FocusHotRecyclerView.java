package com.tortemex.news2.widget.focus_pic;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.tortemex.news2.adapter.Hotspot2Adapter;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;

import java.util.List;

import unnamed.ChannelItemListener;
import unnamed.VideoPlayerListener;

/**
 * The horizontal strip of a focus-hot card, over a Hotspot2Adapter. Clicks on its items, items
 * that come into view, and (when enabled) a drag past its last item go to the card's
 * ChannelItemListener.
 */
public class FocusHotRecyclerView extends RecyclerView {

    private final Hotspot2Adapter adapter;
    private ChannelItemListener itemListener;
    private int sectionPosition;
    private boolean dragToLoadMoreEnabled;
    private final int touchSlop;
    private float downX;

    public FocusHotRecyclerView(Context context) {
        this(context, null);
    }

    public FocusHotRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter = new Hotspot2Adapter(context, this);
        adapter.setItemClickListener(new Hotspot2Adapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ChannelItemBean bean) {
                if (itemListener != null) {
                    itemListener.onItemClick(getContext(), sectionPosition, position, null, null, bean);
                }
            }
        });
        setAdapter(adapter);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    reportVisibleItems();
                }
            }
        });
    }

    public void setOnVideoItemCreatePlayerListener(VideoPlayerListener listener) {
        adapter.setVideoStateListener(listener);
    }

    /**
     * Whether dragging past the last item tells the listener (onLeftSlip).
     */
    public void setDragToLoadMoreEnabled(boolean enabled) {
        dragToLoadMoreEnabled = enabled;
    }

    /**
     * Shows items, section sectionPosition of unit, and reports them to listener.
     */
    public void bindData(List<ChannelItemBean> items, int sectionPosition, ChannelItemListener listener,
                         ChannelListUnit unit) {
        this.sectionPosition = sectionPosition;
        this.itemListener = listener;
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
        post(new Runnable() {
            @Override
            public void run() {
                reportVisibleItems();
            }
        });
    }

    private void reportVisibleItems() {
        List<ChannelItemBean> items = adapter.getItems();
        if (itemListener == null || items == null || !(getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        int first = manager.findFirstVisibleItemPosition();
        int last = manager.findLastVisibleItemPosition();
        for (int i = Math.max(first, 0); i <= last && i < items.size(); i++) {
            itemListener.onItemExposure(sectionPosition, i, null, null, items.get(i));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
                // A drag to the left at the end of the strip counts as asking for more.
                List<ChannelItemBean> items = adapter.getItems();
                if (dragToLoadMoreEnabled && itemListener != null && items != null && !items.isEmpty()
                        && !canScrollHorizontally(1) && downX - e.getX() > touchSlop) {
                    itemListener.onLeftSlip(getContext(), null, items.get(items.size() - 1));
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(e);
    }
}
