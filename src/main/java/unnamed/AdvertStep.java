package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.support.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fades views that appear in (mode 1) or disappear from (mode 2) the scene, before
 * android.transition; the default mode does both. A view counts as shown when it is VISIBLE and
 * has a parent.
 */
class AdvertStep extends BasicNode {

    public static final int IN = 1;
    public static final int OUT = 2;

    private static final String PROPNAME_VISIBILITY = "android:fade:visibility";
    private static final String PROPNAME_PARENT = "android:fade:parent";

    private final int mode;

    public AdvertStep() {
        this(IN | OUT);
    }

    public AdvertStep(int mode) {
        this.mode = mode;
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    private void captureValues(TransitionValues values) {
        if (values.view == null) {
            return;
        }
        values.values.put(PROPNAME_VISIBILITY, values.view.getVisibility());
        values.values.put(PROPNAME_PARENT, values.view.getParent());
    }

    /** Whether the view of these values is shown. */
    public boolean hasAnimation(TransitionValues values) {
        if (values == null) {
            return false;
        }
        Object visibility = values.values.get(PROPNAME_VISIBILITY);
        return visibility != null && (Integer) visibility == View.VISIBLE
                && values.values.get(PROPNAME_PARENT) != null;
    }

    public Animator createEnterAnimator(ViewGroup sceneRoot, TransitionValues startValues, int startVisibility,
                                        TransitionValues endValues, int endVisibility) {
        if ((mode & IN) == 0 || endValues == null || endValues.view == null) {
            return null;
        }
        return applyTiming(ObjectAnimator.ofFloat(endValues.view, "alpha", 0f, 1f));
    }

    public Animator createExitAnimator(ViewGroup sceneRoot, TransitionValues startValues, int startVisibility,
                                       TransitionValues endValues, int endVisibility) {
        if ((mode & OUT) == 0 || startValues == null) {
            return null;
        }
        final View view = endValues != null && endValues.view != null ? endValues.view : startValues.view;
        if (view == null) {
            return null;
        }
        final ViewGroup root = sceneRoot;
        final int hiddenVisibility = view.getVisibility();
        // ViewGroup.getOverlay came in API 18; below it a detached view is not faded.
        final boolean detached = view.getParent() == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
        if (hiddenVisibility != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        if (detached) {
            root.getOverlay().add(view);
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The view gets back its own visibility and the faded alpha.
                view.setAlpha(1f);
                if (detached) {
                    root.getOverlay().remove(view);
                }
                view.setVisibility(hiddenVisibility);
            }
        });
        return applyTiming(animator);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues,
                                   TransitionValues endValues) {
        boolean startShown = hasAnimation(startValues);
        boolean endShown = hasAnimation(endValues);
        if (startShown == endShown) {
            return null;
        }
        int startVisibility = visibilityOf(startValues);
        int endVisibility = visibilityOf(endValues);
        return endShown
                ? createEnterAnimator(sceneRoot, startValues, startVisibility, endValues, endVisibility)
                : createExitAnimator(sceneRoot, startValues, startVisibility, endValues, endVisibility);
    }

    private static int visibilityOf(TransitionValues values) {
        Object visibility = values != null ? values.values.get(PROPNAME_VISIBILITY) : null;
        return visibility != null ? (Integer) visibility : -1;
    }
}
