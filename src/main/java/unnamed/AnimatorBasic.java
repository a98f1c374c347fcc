package unnamed;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.support.transition.TransitionValues;
import android.view.ViewGroup;

/**
 * AnimatorImpl for platforms before android.transition: the work is done by a BasicNode, either
 * the node given to init or one that hands back to the transition itself.
 */
class AnimatorBasic extends AnimatorImpl {

    AnimationCreator creator;
    BasicNode delegate;

    @Override
    public void init(AnimationCreator external, Object internal) {
        creator = external;
        delegate = internal != null ? (BasicNode) internal : new BasicNode(external);
    }

    @Override
    public AnimatorImpl setDuration(long duration) {
        delegate.setDuration(duration);
        return this;
    }

    @Override
    public AnimatorImpl setInterpolator(TimeInterpolator interpolator) {
        delegate.setInterpolator(interpolator);
        return this;
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        delegate.captureStartValues(transitionValues);
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        delegate.captureEndValues(transitionValues);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues,
                                   TransitionValues endValues) {
        return delegate.createAnimator(sceneRoot, startValues, endValues);
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
