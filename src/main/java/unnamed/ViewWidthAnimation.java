/*
 * Animates a view's width by rewriting its layout width each frame, alongside the inherited scale
 * transform, between the widths given to setWidthRange.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;

public class ViewWidthAnimation extends ScaleAnimation {
    View view;
    private int widthDelta;
    private int startWidth;

    public ViewWidthAnimation(View view, float fromX, float toX, float fromY, float toY) {
        super(fromX, toX, fromY, toY);
        this.view = view;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = (int)(startWidth + widthDelta * interpolatedTime);
        view.setLayoutParams(params);
    }

    /**
     * Call this before the animation runs, or each frame sets width 0. For example, 100 to 300
     * gives 200 at time 0.5.
     */
    public void setWidthRange(int firstWidth, int lastWidth){
        this.startWidth = firstWidth;
        this.widthDelta = lastWidth - firstWidth;
    }
}
