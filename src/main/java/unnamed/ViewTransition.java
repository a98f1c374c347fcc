/*
 * Transition that hands capturing and animator creation to a delegate chosen once in the
 * constructor by API level: LegacyAdapter below KitKat, ChangeBoundsTransition from KitKat on. The
 * three overrides forward their arguments and return values unchanged to that delegate.
 */
package unnamed;

import android.animation.Animator;
import android.os.Build;
import android.view.ViewGroup;
import android.support.transition.TransitionValues;

public class ViewTransition extends BaseAnimator {

    public ViewTransition() {
        super(true);
        // Pick the implementation by platform level
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            animatorImpl = new LegacyAdapter(this);
        } else {
            animatorImpl = new ChangeBoundsTransition(this);
        }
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
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues,
                                   TransitionValues endValues) {
        return animatorImpl.createAnimator(sceneRoot, startValues, endValues);
    }

}
