package unnamed;

import android.animation.Animator;
import android.support.transition.TransitionValues;
import android.view.ViewGroup;

/**
 * What a transition of this package does for a view: record its values before and after a
 * scene change, and build the animator that runs between the two.
 */
public interface AnimationCreator {

    void captureStartValues(TransitionValues transitionValues);

    void captureEndValues(TransitionValues transitionValues);

    Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues);
}
