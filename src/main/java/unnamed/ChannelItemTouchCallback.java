package unnamed;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class ChannelItemTouchCallback extends fw.a {

    @Override
    public int a(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        final int dragFlags;
        final int swipeFlags;

        // grid layouts allow more drag directions than linear ones
        if ((layoutManager instanceof GridLayoutManager)
                || (layoutManager instanceof StaggeredGridLayoutManager)) {
            // 15 sets the four low bits and 3 only the two lowest; swipe stays 0 in both cases.
            dragFlags = 15;
            swipeFlags = 0;
        } else {
            dragFlags = 3;
            swipeFlags = 0;
        }

        return b(dragFlags, swipeFlags);
    }

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public boolean b() {
        return false;
    }

    @Override
    public boolean b(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                     RecyclerView.ViewHolder target) {
        // Holders whose h() values differ are refused, and the adapter is not told.
        if (viewHolder.h() != target.h()) {
            return false;
        }

        // The adapter hears of the move only if it implements ItemMoveListener; true is returned
        // either way.
        if (recyclerView.getAdapter() instanceof ItemMoveListener) {
            ((ItemMoveListener) recyclerView.getAdapter())
                    .onItemMove(viewHolder.e(), target.e());
        }

        return true;
    }

    @Override
    public void a(RecyclerView.ViewHolder viewHolder, int direction) {}

    @Override
    public void b(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-zero action state marks the holder selected before the superclass runs.
        if (actionState != 0 &&
                viewHolder instanceof ItemSelectionListener) {
            ((ItemSelectionListener) viewHolder).onItemSelected();
        }
        super.b(viewHolder, actionState);
    }

    @Override
    public void d(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // onItemClear is called for every listener holder, whatever its earlier state.
        if (viewHolder instanceof ItemSelectionListener) {
            ((ItemSelectionListener) viewHolder).onItemClear();
        }
        super.d(recyclerView, viewHolder);
    }

}
