package unnamed;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.support.transition.TransitionValues;
import android.view.ViewGroup;

/**
 * The platform side of a BaseAnimator: AnimatorApi19 runs it on android.transition, AnimatorBasic
 * on this package's own nodes. init ties it to the transition it serves; a null internal means
 * the transition's own capture and createAnimator methods do the work.
 */
abstract class AnimatorImpl {

    public void init(AnimationCreator external) {
        init(external, null);
    }

    public abstract void init(AnimationCreator external, Object internal);

    public abstract AnimatorImpl setDuration(long duration);

    public abstract AnimatorImpl setInterpolator(TimeInterpolator interpolator);

    public abstract void captureStartValues(TransitionValues transitionValues);

    public abstract void captureEndValues(TransitionValues transitionValues);

    public abstract Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues,
                                            TransitionValues endValues);
}
