package unnamed;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.os.Build;
import android.support.transition.TransitionValues;
import android.transition.Fade;
import android.view.ViewGroup;

/**
 * The show/hide (fade) transition of CompatTransition from Android 4.4 on: a platform Fade, with
 * the given duration when one is given. AnimatorTransitionAdapter is its counterpart before 4.4.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
class ModernTransitionImpl extends AnimatorApi19 implements VisibilityAnimatorFactory {

    private final Fade fade;

    public ModernTransitionImpl(AnimationCreator creator) {
        fade = new Fade();
        init(creator, fade);
    }

    public ModernTransitionImpl(AnimationCreator creator, int duration) {
        this(creator);
        fade.setDuration(duration);
    }

    @Override
    public boolean hasAnimation(TransitionValues startValues) {
        return fade.isVisible(toPlatform(startValues));
    }

    @Override
    public Animator createEnterAnimator(ViewGroup sceneRoot, TransitionValues startValues, int startVisibility,
                                        TransitionValues endValues, int endVisibility) {
        return fade.onAppear(sceneRoot, toPlatform(startValues), startVisibility, toPlatform(endValues), endVisibility);
    }

    @Override
    public Animator createExitAnimator(ViewGroup sceneRoot, TransitionValues startValues, int startVisibility,
                                       TransitionValues endValues, int endVisibility) {
        return fade.onDisappear(sceneRoot, toPlatform(startValues), startVisibility, toPlatform(endValues), endVisibility);
    }
}
