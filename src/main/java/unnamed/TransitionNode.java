package unnamed;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.view.ViewGroup;
import android.support.transition.TransitionValues;

/**
 * A transition of the API 14 implementation (AnimatorBasic): it records values of a view and
 * makes the animator between them, with its own duration and interpolator.
 */
abstract class TransitionNode implements AnimationCreator {
    long duration = -1;
    TimeInterpolator interpolator;

    public TransitionNode setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public TransitionNode setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public TimeInterpolator getInterpolator() {
        return interpolator;
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        return null;
    }

    /** Gives an animator this node's duration (when set) and interpolator (when set). */
    Animator prepare(Animator animator) {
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
        String result = getClass().getSimpleName() + "@" + Integer.toHexString(hashCode()) + ": ";
        if (duration != -1) {
            result += "dur(" + duration + ") ";
        }
        if (interpolator != null) {
            result += "interp(" + interpolator + ") ";
        }
        return result;
    }
}
