/*
 * Finishes a rotationX flip driven by property animators. When the first animator ends, it posts
 * work that calls onFlipEnd and then swings the view from -90 to 10 and back to 0.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

final class FlipAnimatorListener extends AnimatorListenerAdapter {
    /**
     * These fields are set directly by package code before the listener is attached. targetView
     * must be non-null; listener may be null.
     */
    FlipAnimationHelper.OnFlipListener listener;
    View targetView;
    long duration;

    @Override
    public void onAnimationEnd(Animator animation) {
        targetView.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onFlipEnd(targetView);
                }
                // 先转到略过头的角度，再回弹到0
                AnimatorSet animatorSet = new AnimatorSet();
                Animator animatorIn = ObjectAnimator.ofFloat(targetView, "rotationX", -90f, 10f).setDuration(duration);
                Animator animatorOut = ObjectAnimator.ofFloat(targetView, "rotationX", 10f, 0f).setDuration(duration);
                // Each segment lasts duration, so the settle takes twice as long; for example,
                // duration 150 gives 300 ms.
                animatorSet.playSequentially(animatorIn, animatorOut);
                animatorSet.start();
            }
        });
    }
}
