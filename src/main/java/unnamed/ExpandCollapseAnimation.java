package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * This animation expands or shrinks a view vertically, animating its height
 * between 0 and the given target height.
 */
public class ExpandCollapseAnimation extends Animation {

    private View target;
    private int targetHeight;
    private boolean expanding;

    /**
     * Expand or collapse the given view, animating its height to the given
     * value.
     * 
     * @param view
     *            The view to expand or collapse.
     * @param targetHeight
     *            The final height of the view.
     * @param expanding
     *            If true, expand the view. If false, collapse the view.
     * 
     */
    public ExpandCollapseAnimation(View view, int targetHeight, boolean expanding) {
        this.target = view;
        this.targetHeight = targetHeight;
        this.expanding = expanding;
    }

    /**
     * The height goes from 0 to target when expanding and from target to 0 when collapsing. With
     * target 200 at t=0.25 that is 50 or 150.
     */
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        int newHeight = 0;

        if (expanding) {
            newHeight = (int) (targetHeight * interpolatedTime);
        } else {
            newHeight = (int) (targetHeight * (1 - interpolatedTime));
        }

        target.getLayoutParams().height = newHeight;
        target.requestLayout();

        // A GONE view is made visible on the first frame so the expansion shows. A collapsed view
        // ends VISIBLE at height 0.
        if (target.getVisibility() == View.GONE) {
            target.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
