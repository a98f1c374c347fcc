package unnamed;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.support.transition.TransitionValues;
import android.view.ViewGroup;

/**
 * A transition node of AnimatorBasic (before android.transition). It holds the duration and
 * interpolator given to the transition and applies them to the animator it builds. This base
 * node hands capture and createAnimator to the transition it was made for; AdvertFilter,
 * AdvertStep and AdvertChainNode do their own work.
 */
class BasicNode {

    long duration = -1;
    TimeInterpolator interpolator;
    private final AnimationCreator creator;

    BasicNode() {
        this(null);
    }

    BasicNode(AnimationCreator creator) {
        this.creator = creator;
    }

    public BasicNode setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public BasicNode setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    public void captureStartValues(TransitionValues transitionValues) {
        if (creator != null) {
            creator.captureStartValues(transitionValues);
        }
    }

    public void captureEndValues(TransitionValues transitionValues) {
        if (creator != null) {
            creator.captureEndValues(transitionValues);
        }
    }

    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues,
                                   TransitionValues endValues) {
        return applyTiming(creator != null ? creator.createAnimator(sceneRoot, startValues, endValues) : null);
    }

    /** Gives the animator this node's duration and interpolator, where they were set. */
    Animator applyTiming(Animator animator) {
        if (animator != null) {
            if (duration >= 0) {
                animator.setDuration(duration);
            }
            if (interpolator != null) {
                animator.setInterpolator(interpolator);
            }
        }
        return animator;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('@')
                .append(Integer.toHexString(hashCode())).append(':');
        if (duration != -1) {
            sb.append(" dur(").append(duration).append(')');
        }
        if (interpolator != null) {
            sb.append(" interp(").append(interpolator).append(')');
        }
        return sb.toString();
    }
}
