/*
 * Flips a view in two halves of 200 ms each using FlipAnimation. flip runs the first half from 0
 * to plus or minus 90. FlipEndListener then posts a FlipRunnable, which calls
 * OnFlipListener.onFlipEnd and runs the second half from the opposite angle back to 0. The
 * callback therefore fires between the halves, when the caller can swap the view's content.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

public class FlipAnimationHelper {

    /**
     * The pivot is the view's centre at call time; a view not yet laid out has width and height 0,
     * giving a pivot of 0,0. isFront true turns 0 to 90 then -90 to 0, and false mirrors both.
     */
    public static void flip(OnFlipListener listener, View targetView, boolean isFront, final boolean useDepth) {
        float pivotX = targetView.getWidth() / 2.0f;
        float pivotY = targetView.getHeight() / 2.0f;

        FlipAnimation flipAnim;
        if (isFront) {
            //正面
            flipAnim = new FlipAnimation(0.0f, 90.0f, pivotX, pivotY, 310.0f, useDepth);
        } else {
            //反面
            flipAnim = new FlipAnimation(0.0f, -90.0f, pivotX, pivotY, 310.0f, useDepth);
        }
        flipAnim.setDuration(200);
        // Fill-after holds the first half's final pose until the posted second half replaces the
        // animation.
        flipAnim.setFillAfter(true);
        flipAnim.setAnimationListener(new FlipEndListener(isFront, listener, targetView, useDepth));
        targetView.startAnimation(flipAnim);
    }

    /**
     * Carries the flip settings from the first half to the second, with the second half's duration
     * fixed at 200 ms to match.
     */
    static final class FlipEndListener implements Animation.AnimationListener {
        private final boolean isFront;
        private OnFlipListener listener;
        private View targetView;
        private final boolean useDepth;
        private final long duration;

        private FlipEndListener(boolean isFront, OnFlipListener listener, View targetView, boolean useDepth) {
            this.isFront = isFront;
            this.listener = listener;
            this.targetView = targetView;
            this.useDepth = useDepth;
            this.duration = 200;
        }

        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationEnd(Animation animation) {
            // Posting starts the second half on a later main-thread pass instead of inside the end
            // callback of the animation that is still finishing.
            targetView.post(new FlipRunnable(isFront, listener, targetView, useDepth, duration));
        }

        public void onAnimationRepeat(Animation animation) {
        }
    }

    static final class FlipRunnable implements Runnable {
        private boolean useDepth = false;
        private final boolean isFront;
        private FlipAnimationHelper.OnFlipListener listener;
        private View targetView;
        private long duration = 200;

        public FlipRunnable(boolean isFront, OnFlipListener listener, View targetView, boolean useDepth, long duration) {
            this.isFront = isFront;
            this.listener = listener;
            this.targetView = targetView;
            this.useDepth = useDepth;
            this.duration = duration;
        }

        @Override
        public void run() {
            // The pivot is read again so the second half turns around the view's current centre.
            float pivotX = targetView.getWidth() / 2.0f;
            float pivotY = targetView.getHeight() / 2.0f;
            if (listener != null) {
                listener.onFlipEnd(targetView);
            }
            FlipAnimation rotateAnim;
            if (isFront) {
                //正面,第二个动画
                rotateAnim = new FlipAnimation(-90.0f, 0.0f, pivotX, pivotY, 0.0f, useDepth);
            } else {
                //反面,第二个动画
                rotateAnim = new FlipAnimation(90.0f, 0.0f, pivotX, pivotY, 310.0f, useDepth);
            }
            rotateAnim.setDuration(duration);
            rotateAnim.setFillAfter(true);
            // The two halves together take about 400 ms, plus the posting delay.
            targetView.startAnimation(rotateAnim);
        }
    }

    public interface OnFlipListener {
        void onFlipEnd(View targetView);
    }
}
