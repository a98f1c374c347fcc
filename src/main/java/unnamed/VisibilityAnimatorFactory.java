package unnamed;

import android.animation.Animator;
import android.support.transition.TransitionValues;
import android.view.ViewGroup;

/**
 * Makes the animators of a visibility transition: whether a view's change is animated at all, and
 * the animator for a view coming in and for one going out.
 */
interface VisibilityAnimatorFactory {

    boolean hasAnimation(TransitionValues startValues);

    Animator createEnterAnimator(ViewGroup sceneRoot, TransitionValues startValues, int startVisibility,
                                 TransitionValues endValues, int endVisibility);

    Animator createExitAnimator(ViewGroup sceneRoot, TransitionValues startValues, int startVisibility,
                                TransitionValues endValues, int endVisibility);
}
