/*
 * Starts an Android KitKat scene transition on a view group, using the transition held by the
 * given AnimatorApi19, or the platform default transition when none is given.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.transition.TransitionManager;
import android.view.ViewGroup;

@TargetApi(Build.VERSION_CODES.KITKAT)
class TransitionImpl19 extends TransitionProvider {
    TransitionImpl19() {
    }

    public void beginDelayedTransition(ViewGroup viewGroup, AnimatorImpl animatorImpl) {
        TransitionManager.beginDelayedTransition(viewGroup, animatorImpl == null ? null : ((AnimatorApi19) animatorImpl).transition);
    }
}
