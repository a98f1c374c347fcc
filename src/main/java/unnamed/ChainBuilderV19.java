package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.transition.TransitionSet;

/**
 * The set of SdkAdaptiveTransition on android.transition: a platform TransitionSet holding the
 * platform transitions of the added AnimatorApi19 implementations.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
class ChainBuilderV19 extends AnimatorApi19 implements Builder {

    private final TransitionSet transitionSet = new TransitionSet();

    public ChainBuilderV19(AnimationCreator creator) {
        init(creator, transitionSet);
    }

    @Override
    public Builder addLevel(int ordering) {
        transitionSet.setOrdering(ordering);
        return this;
    }

    @Override
    public Builder addLevel(AnimatorImpl item) {
        transitionSet.addTransition(((AnimatorApi19) item).transition);
        return this;
    }
}
