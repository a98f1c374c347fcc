/*
 * Wraps another RecyclerView adapter for a RecyclerViewPager. It forwards view creation, binding,
 * ids, view types, item counts and lifecycle callbacks to the inner adapter. After each bind it
 * stretches the item to fill the pager along the scroll direction. Observers are registered on
 * both the wrapper and the inner adapter, so change notifications sent by the inner adapter reach
 * the RecyclerView directly. The constructor accepts a null adapter, but every other method
 * dereferences it, so it must be non-null before the wrapper is attached.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.short_video.RecyclerViewPager;

public class RecyclerViewPagerAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final RecyclerViewPager pager;
    public RecyclerView.Adapter<VH> adapter;

    public RecyclerViewPagerAdapter(RecyclerViewPager pager, RecyclerView.Adapter<VH> adapter) {
        this.adapter = adapter;
        this.pager = pager;
        // setHasStableIds is overridden below to also call the inner adapter, so this copies the
        // inner adapter's own setting onto both.
        if(this.adapter != null)
            setHasStableIds(this.adapter.hasStableIds());
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return adapter.onCreateViewHolder(parent,viewType);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        // Registering on the inner adapter too means its notifyItem... calls reach the
        // RecyclerView without going through the wrapper.
        adapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        adapter.unregisterAdapterDataObserver(observer);
    }

    @Override
    public void onViewRecycled(VH holder) {
        super.onViewRecycled(holder);
        adapter.onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(VH holder) {
        return adapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        super.onViewAttachedToWindow(holder);
        adapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(VH holder) {
        super.onViewDetachedFromWindow(holder);
        adapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        adapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        adapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Binding happens first, so the layout params set below replace whatever size the inner
        // adapter gave the item along the scroll axis.
        adapter.onBindViewHolder(holder,position);

        View item = holder.itemView;
        ViewGroup.LayoutParams layoutParams;
        // With no params, both dimensions become MATCH_PARENT. Otherwise only the scroll-axis
        // dimension changes (width for a horizontal layout manager, height for a vertical one),
        // and the other dimension keeps the item's existing value.
        if(item.getLayoutParams() == null
                ) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }else{
            layoutParams = item.getLayoutParams();
            if (pager.getLayoutManager().canScrollHorizontally()) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
        // Called on every bind, so a recycled item gets the scroll-axis size reapplied even when
        // its params object is reused.
        item.setLayoutParams(layoutParams);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        super.setHasStableIds(hasStableIds);
        adapter.setHasStableIds(hasStableIds);
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount();
    }

    @Override
    public int getItemViewType(int position) {
        return adapter.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }
}
