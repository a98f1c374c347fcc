/*
 * Backs the AnimatorCompat.AnimatorImpl contract with one platform ValueAnimator, created in the
 * constructor, and forwards every call to it. The listener methods wrap the abstract
 * UpdateListener and StateListener in platform listener objects. Each call adds a new wrapper, and
 * none can be removed later. The int and float getters cast getAnimatedValue, so they match only
 * the kind of values last set: calling getIntValue after setFloatValues fails with a
 * ClassCastException.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.animation.Interpolator;

/**
 * HoneycombValueAnimator.java
 * <p/>
 * API 12及以上
 *
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
class HoneycombValueAnimator extends AnimatorCompat.AnimatorImpl {
    /**
     * Final and owned by this wrapper, so all state (values, duration, interpolator, listeners)
     * lives in the platform animator.
     */
    private final ValueAnimator animator;

    public HoneycombValueAnimator() {
        animator = new ValueAnimator();
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    @Override
    public void addUpdateListener(final UpdateListener listener) {
        // The frame's value is not passed on; the listener reads it back through getIntValue,
        // getFloatValue or getAnimatedFraction.
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                listener.onUpdate();
            }
        });
    }

    @Override
    public void addListener(final StateListener listener) {
        // AnimatorListenerAdapter leaves repeat events as no-ops, so only start, end and cancel
        // reach the StateListener.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.onStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onEnd();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.onCancel();
            }
        });
    }

    @Override
    public void setIntValues(int from, int to) {
        animator.setIntValues(from, to);
    }

    @Override
    public int getIntValue() {
        // The cast must match the last setter: after setIntValues(0, 100) the value is an Integer,
        // which unboxes here.
        return (Integer) animator.getAnimatedValue();
    }

    @Override
    public void setFloatValues(float from, float to) {
        animator.setFloatValues(from, to);
    }

    @Override
    public float getFloatValue() {
        return (Float) animator.getAnimatedValue();
    }

    @Override
    public void setDuration(long duration) {
        animator.setDuration(duration);
    }

    @Override
    public void cancel() {
        // The platform cancel also fires onAnimationEnd after onAnimationCancel, so a
        // StateListener sees onCancel followed by onEnd.
        animator.cancel();
    }

    @Override
    public float getAnimatedFraction() {
        return animator.getAnimatedFraction();
    }

    @Override
    public void end() {
        // Unlike cancel, end jumps to the final value and runs one last update before onEnd.
        animator.end();
    }

    @Override
    public long getDuration() {
        return animator.getDuration();
    }

}
