/*
 * Configures ItemTouchHelper for reordering a channel list with drag only: swiping is off and long
 * press does not start a drag, so a drag must be begun by calling ItemTouchHelper.startDrag
 * elsewhere. Each accepted move goes to the adapter when it implements ItemMoveListener. Holders
 * that implement ItemSelectionListener are told when a drag starts and when it ends.
 */
package unnamed;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ChannelItemTouchCallback extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        final int dragFlags;
        final int swipeFlags;

        // grid layouts allow more drag directions than linear ones
        if ((layoutManager instanceof GridLayoutManager)
                || (layoutManager instanceof StaggeredGridLayoutManager)) {
            // Swipe stays 0 in both cases.
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipeFlags = 0;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = 0;
        }

        // makeMovementFlags combines the drag mask and the zero swipe mask into the single int
        // that ItemTouchHelper reads.
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                     RecyclerView.ViewHolder target) {
        // Holders whose getItemViewType() values differ are refused, and the adapter is not told.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        // The adapter receives both adapter positions and has to move its data and notify the
        // RecyclerView itself. If the adapter is not an ItemMoveListener, the move is still
        // reported as done.
        if (recyclerView.getAdapter() instanceof ItemMoveListener) {
            ((ItemMoveListener) recyclerView.getAdapter())
                    .onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }

        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {}

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any action state other than idle marks the holder selected before the superclass runs.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE &&
                viewHolder instanceof ItemSelectionListener) {
            ((ItemSelectionListener) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof ItemSelectionListener) {
            ((ItemSelectionListener) viewHolder).onItemClear();
        }
        // clearView runs when the drag and its animation finish, letting the holder undo its
        // selected look before the default cleanup resets the view.
        super.clearView(recyclerView, viewHolder);
    }

}
