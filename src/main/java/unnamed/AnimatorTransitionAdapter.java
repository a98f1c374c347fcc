/*
 * Adapts an AnimationCreator to the VisibilityAnimatorFactory interface by handing it, with a new
 * AdvertStep, to init. Each of the three interface methods casts delegate to AdvertStep and
 * forwards its arguments unchanged, so all transition behaviour comes from that step.
 */
package unnamed;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewGroup;
import android.support.transition.TransitionValues;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class AnimatorTransitionAdapter extends AnimatorBasic implements VisibilityAnimatorFactory {

    public AnimatorTransitionAdapter(final AnimationCreator creator){
        init(creator,new AdvertStep());
    }

    /**
     * Same as the one-argument form, except the AdvertStep is built with the given duration
     * instead of its default.
     */
    public AnimatorTransitionAdapter(final AnimationCreator creator,final int duration){
        init(creator,new AdvertStep(duration));
    }

    @Override
    public boolean hasAnimation(TransitionValues startValues) {
        // The cast assumes delegate is an AdvertStep, as both constructors pass one to init; any
        // other delegate would throw ClassCastException here and in the two methods below.
        return ((AdvertStep) delegate).hasAnimation(startValues);
    }

    @Override
    public Animator createEnterAnimator(ViewGroup sceneRoot, TransitionValues startValues, int startVisibility, TransitionValues endValues, int endVisibility) {
        return ((AdvertStep) delegate).createEnterAnimator(sceneRoot, startValues, startVisibility, endValues, endVisibility);
    }

    @Override
    public Animator createExitAnimator(ViewGroup sceneRoot, TransitionValues startValues, int startVisibility, TransitionValues endValues, int endVisibility) {
        return ((AdvertStep) delegate).createExitAnimator(sceneRoot, startValues, startVisibility, endValues, endVisibility);
    }
}
