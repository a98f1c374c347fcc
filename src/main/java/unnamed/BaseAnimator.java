/*
 * Sets up animations whose duration and interpolator are passed on to an implementation object
 * picked by the platform level at construction. The setters return this, so calls can be chained,
 * and toString reports the implementation's text.
 */
package unnamed;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.os.Build;
import android.view.ViewGroup;
import android.support.transition.TransitionValues;

public abstract class BaseAnimator implements AnimationCreator {
    AnimatorImpl animatorImpl;

    public BaseAnimator() {
        this(false);
    }

    /**
     * With false, M and later get the first implementation, KitKat up to M the second, and older
     * levels the basic one; init receives this owner. With true, no implementation is created.
     */
    BaseAnimator(boolean isDefault) {
        if (!isDefault) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                animatorImpl = new MarshmallowBase();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                animatorImpl = new AnimatorApi19();
            } else {
                animatorImpl = new AnimatorBasic();
            }

            animatorImpl.init(this);
        }
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        return null;
    }

    public BaseAnimator setDuration(long duration) {
        animatorImpl.setDuration(duration);
        return this;
    }

    public BaseAnimator setInterpolator(TimeInterpolator interpolator) {
        animatorImpl.setInterpolator(interpolator);
        return this;
    }

    @Override
    public String toString() {
        return animatorImpl.toString();
    }
}
