package unnamed;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Rect;
import android.support.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;

/**
 * Moves and resizes a view from its bounds before the scene change to its bounds after it
 * (before android.transition). Views that changed parent are left alone.
 */
class AdvertFilter extends BasicNode {

    private static final String PROPNAME_BOUNDS = "android:changeBounds:bounds";
    private static final String PROPNAME_PARENT = "android:changeBounds:parent";

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    private void captureValues(TransitionValues values) {
        View view = values.view;
        if (view == null) {
            return;
        }
        values.values.put(PROPNAME_BOUNDS, new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()));
        values.values.put(PROPNAME_PARENT, view.getParent());
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues,
                                   TransitionValues endValues) {
        if (startValues == null || endValues == null || endValues.view == null) {
            return null;
        }
        Rect start = (Rect) startValues.values.get(PROPNAME_BOUNDS);
        Rect end = (Rect) endValues.values.get(PROPNAME_BOUNDS);
        if (start == null || end == null || start.equals(end)) {
            return null;
        }
        if (startValues.values.get(PROPNAME_PARENT) != endValues.values.get(PROPNAME_PARENT)) {
            return null;
        }
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(endValues.view,
                PropertyValuesHolder.ofInt("left", start.left, end.left),
                PropertyValuesHolder.ofInt("top", start.top, end.top),
                PropertyValuesHolder.ofInt("right", start.right, end.right),
                PropertyValuesHolder.ofInt("bottom", start.bottom, end.bottom));
        return applyTiming(animator);
    }
}
