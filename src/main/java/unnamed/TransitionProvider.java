package unnamed;

import android.view.ViewGroup;

/**
 * Starts a delayed transition of a view group for the platform the app runs on
 * (TransitionImpl19 on android.transition).
 */
abstract class TransitionProvider {

    public abstract void beginDelayedTransition(ViewGroup viewGroup, AnimatorImpl animatorImpl);
}
