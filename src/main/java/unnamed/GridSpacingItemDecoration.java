/*
 * Adds gaps between RecyclerView grid cells: a right gap after every cell except the last column
 * and the last item, and a top gap on rows after the first. The gap in dp is the constructor's
 * spanCount, while columns come from the GridLayoutManager. Example: 3 columns, value 8: position
 * 4 gets 8 dp right and top, position 2 neither.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {


    int spanCount;
    Context context;

    public GridSpacingItemDecoration(int spanCount, Context context) {
        this.spanCount = spanCount;
        this.context = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The layout manager must be a GridLayoutManager, or this cast fails.
        final int columnCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        outRect.bottom = 0;
        outRect.left = 0;
        if ((parent.getChildAdapterPosition(view) % columnCount == (columnCount - 1)) || parent.getAdapter().getItemCount() == (parent.getChildAdapterPosition(view) +1)) {
            outRect.right = 0;
        } else {
            outRect.right = DisplayUtil.dpToPx(context, spanCount);
        }
        if (parent.getChildAdapterPosition(view) >= columnCount) {
            outRect.top = DisplayUtil.dpToPx(context, spanCount);
        } else {
            outRect.top = 0;
        }
    }
}
