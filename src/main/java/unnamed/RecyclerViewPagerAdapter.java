package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tortemex.news2.short_video.RecyclerViewPager;

/**
 * Wraps another adapter for the pager. It forwards each call to that adapter and makes every bound
 * item fill the pager along its scroll axis.
 */
public class RecyclerViewPagerAdapter<VH extends RecyclerView.u> extends RecyclerView.a<VH> {
    private final RecyclerViewPager pager;
    public RecyclerView.a<VH> adapter;

    public RecyclerViewPagerAdapter(RecyclerViewPager pager, RecyclerView.a<VH> adapter) {
        this.adapter = adapter;
        this.pager = pager;
        // A null adapter is accepted here, but every later call dereferences it.
        if(this.adapter != null)
            b(this.adapter.d());
    }

    @Override
    public VH b(ViewGroup parent, int viewType) {
        return adapter.b(parent,viewType);
    }

    /**
     * The overridden hooks run the base version first, then pass the same argument to the wrapped
     * adapter.
     */
    @Override
    public void a(RecyclerView.c observer) {
        super.a(observer);
        adapter.a(observer);
    }

    @Override
    public void b(RecyclerView.c observer) {
        super.b(observer);
        adapter.b(observer);
    }

    @Override
    public void a(VH holder) {
        super.a(holder);
        adapter.a(holder);
    }

    @Override
    public boolean b(VH holder) {
        return adapter.b(holder);
    }

    @Override
    public void c(VH holder) {
        super.c(holder);
        adapter.c(holder);
    }

    @Override
    public void d(VH holder) {
        super.d(holder);
        adapter.d(holder);
    }

    @Override
    public void a(RecyclerView recyclerView) {
        super.a(recyclerView);
        adapter.a(recyclerView);
    }

    @Override
    public void b(RecyclerView recyclerView) {
        super.b(recyclerView);
        adapter.b(recyclerView);
    }

    @Override
    public void a(VH holder, int position) {
        adapter.a(holder,position);

        View item = holder.a;
        ViewGroup.LayoutParams layoutParams;
        // Items without layout params get MATCH_PARENT in both directions. Otherwise the existing
        // params are kept and only the dimension along the pager's scroll axis is forced to
        // MATCH_PARENT.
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
        item.setLayoutParams(layoutParams);
    }

    @Override
    public void b(boolean hasStableIds) {
        super.b(hasStableIds);
        adapter.b(hasStableIds);
    }

    @Override
    public int a() {
        return adapter.a();
    }

    @Override
    public int b(int position) {
        return adapter.b(position);
    }

    @Override
    public long a(int position) {
        return adapter.a(position);
    }
}
