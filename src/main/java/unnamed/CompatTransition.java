/*
 * Adapts a transition to the running Android version by handing every capture and createAnimator
 * call to the inherited animatorImpl.
 */
package unnamed;

import android.animation.Animator;
import android.os.Build;
import android.view.ViewGroup;
import android.support.transition.TransitionValues;

public class CompatTransition extends BaseTransition {
	/**
	 * KitKat and later use ModernTransitionImpl, and older versions use AnimatorTransitionAdapter.
	 * A positive animResId is passed on to either one; zero or a negative value picks the
	 * constructor without a resource.
	 */
	public CompatTransition(int animResId) {
        super(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (animResId > 0) {
                animatorImpl = new ModernTransitionImpl(this, animResId);
            } else {
                animatorImpl = new ModernTransitionImpl(this);
            }
        } else {
            if (animResId > 0) {
                animatorImpl = new AnimatorTransitionAdapter(this, animResId);
            } else {
                animatorImpl = new AnimatorTransitionAdapter(this);
            }
        }
	}
	
	public CompatTransition() {
		// -1 is not positive, so the default constructor always takes the branch without a
		// resource.
		this(-1);
	}

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        animatorImpl.captureEndValues(transitionValues);
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        animatorImpl.captureStartValues(transitionValues);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues,
                                   TransitionValues endValues) {
       // Returns whatever the chosen implementation builds for this scene root and value pair.
       return animatorImpl.createAnimator(sceneRoot, startValues, endValues);
    }

}
