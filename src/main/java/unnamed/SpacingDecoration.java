/*
 * Gives every item a margin of spacing on all four sides. Unless inverted, it pads the
 * RecyclerView by the negative of the same amount, so the outer items' margins cancel against the
 * list edges.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

	private int spacing = 1;
	private boolean inverted = false;

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int negSpacing = inverted ? spacing : -spacing;
		parent.setPadding(negSpacing, negSpacing, negSpacing, negSpacing);
		// Clipping is turned off so items drawn into the negative padding stay visible.
		parent.setClipToPadding(false);
		outRect.top = spacing;
		outRect.bottom = spacing;
		outRect.left = spacing;
		outRect.right = spacing;
	}
}
