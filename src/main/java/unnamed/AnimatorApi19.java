package unnamed;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.transition.TransitionValues;
import android.transition.Transition;
import android.view.ViewGroup;

/**
 * AnimatorImpl on android.transition (API 19 on). transition is the platform transition given to
 * init (ChangeBounds, TransitionSet...), or one that hands capture and createAnimator back to the
 * transition of this package. TransitionImpl19 passes it to TransitionManager.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
class AnimatorApi19 extends AnimatorImpl {

    Transition transition;
    AnimationCreator creator;

    @Override
    public void init(AnimationCreator external, Object internal) {
        creator = external;
        transition = internal != null ? (Transition) internal : new CreatorTransition(external);
    }

    @Override
    public AnimatorImpl setDuration(long duration) {
        transition.setDuration(duration);
        return this;
    }

    @Override
    public AnimatorImpl setInterpolator(TimeInterpolator interpolator) {
        transition.setInterpolator(interpolator);
        return this;
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        android.transition.TransitionValues values = toPlatform(transitionValues);
        transition.captureStartValues(values);
        transitionValues.values.putAll(values.values);
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        android.transition.TransitionValues values = toPlatform(transitionValues);
        transition.captureEndValues(values);
        transitionValues.values.putAll(values.values);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues,
                                   TransitionValues endValues) {
        return transition.createAnimator(sceneRoot, toPlatform(startValues), toPlatform(endValues));
    }

    @Override
    public String toString() {
        return transition.toString();
    }

    static android.transition.TransitionValues toPlatform(TransitionValues values) {
        if (values == null) {
            return null;
        }
        android.transition.TransitionValues platform = new android.transition.TransitionValues();
        platform.view = values.view;
        platform.values.putAll(values.values);
        return platform;
    }

    static TransitionValues toSupport(android.transition.TransitionValues platform) {
        if (platform == null) {
            return null;
        }
        TransitionValues values = new TransitionValues();
        values.view = platform.view;
        values.values.putAll(platform.values);
        return values;
    }

    /** A platform transition whose work is done by a transition of this package. */
    private static class CreatorTransition extends Transition {

        private final AnimationCreator creator;

        CreatorTransition(AnimationCreator creator) {
            this.creator = creator;
        }

        @Override
        public void captureStartValues(android.transition.TransitionValues transitionValues) {
            TransitionValues values = toSupport(transitionValues);
            creator.captureStartValues(values);
            transitionValues.values.putAll(values.values);
        }

        @Override
        public void captureEndValues(android.transition.TransitionValues transitionValues) {
            TransitionValues values = toSupport(transitionValues);
            creator.captureEndValues(values);
            transitionValues.values.putAll(values.values);
        }

        @Override
        public Animator createAnimator(ViewGroup sceneRoot, android.transition.TransitionValues startValues,
                                       android.transition.TransitionValues endValues) {
            return creator.createAnimator(sceneRoot, toSupport(startValues), toSupport(endValues));
        }
    }
}
