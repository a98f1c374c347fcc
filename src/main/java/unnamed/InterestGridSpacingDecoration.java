/*
 * Spaces the cells of a three-column grid by adapter position: every cell gets a 5dp right and
 * bottom gap, the third column a doubled right gap, and the first column a left gap.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class InterestGridSpacingDecoration extends RecyclerView.ItemDecoration{

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.right = (int) (5f * view.getResources().getDisplayMetrics().density);
        outRect.left = 0;
        outRect.top = 0;
        if(parent.getChildAdapterPosition(view) % 3 == 2){
            outRect.right = outRect.right * 2;
        }
        if(parent.getChildAdapterPosition(view) % 3 == 0){
            // Right is still the undoubled 5dp here, so at density 2 this gives 10 px right and 20
            // px left.
            outRect.left = outRect.right * 2;
        }
        outRect.bottom = (int) (5f * view.getResources().getDisplayMetrics().density);
    }
}
