/*
 * Transition that hands value capture and animator creation to a chain builder chosen by SDK
 * level: ChainBuilder below KitKat and ChainBuilderV19 from KitKat on.
 */
package unnamed;

import android.animation.Animator;
import android.os.Build;
import android.view.ViewGroup;
import android.support.transition.TransitionValues;

public class SdkAdaptiveTransition extends BaseAnimator {

    public SdkAdaptiveTransition() {
        super(true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            animatorImpl = new ChainBuilder(this);
        } else {
            animatorImpl = new ChainBuilderV19(this);
        }
    }

    /**
     * Both builder choices must implement Builder, or this cast fails. Each call adds one level
     * and returns this, so calls can be chained.
     */
    public SdkAdaptiveTransition setDuration(int duration) {
        ((Builder) animatorImpl).addLevel(duration);
        return this;
    }

    /**
     * Adds the other transition's implementation, not the transition itself, as the next level.
     */
    public SdkAdaptiveTransition addTransition(BaseAnimator animator) {
        ((Builder) animatorImpl).addLevel(animator.animatorImpl);
        return this;
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        animatorImpl.captureStartValues(transitionValues);
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        animatorImpl.captureEndValues(transitionValues);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot,
                                   TransitionValues startValues, TransitionValues endValues) {
        return animatorImpl.createAnimator(sceneRoot, startValues, endValues);
    }

}
