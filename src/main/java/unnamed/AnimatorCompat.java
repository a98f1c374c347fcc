package unnamed;

import android.view.animation.Interpolator;

/**
 * Value animation behind one API across platform versions: AnimatorImpl is what each version's
 * animator (HoneycombValueAnimator from API 12) implements.
 */
class AnimatorCompat {

    abstract static class AnimatorImpl {

        interface UpdateListener {
            void onUpdate();
        }

        interface StateListener {
            void onStart();

            void onEnd();

            void onCancel();
        }

        public abstract void start();

        public abstract boolean isRunning();

        public abstract void setInterpolator(Interpolator interpolator);

        public abstract void addUpdateListener(UpdateListener listener);

        public abstract void addListener(StateListener listener);

        public abstract void setIntValues(int from, int to);

        public abstract int getIntValue();

        public abstract void setFloatValues(float from, float to);

        public abstract float getFloatValue();

        public abstract void setDuration(long duration);

        public abstract void cancel();

        public abstract float getAnimatedFraction();

        public abstract void end();

        public abstract long getDuration();
    }
}
