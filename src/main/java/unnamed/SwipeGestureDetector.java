/*
 * Turns a fast, mostly horizontal fling into one of two actions on a FlingListener2. The two
 * factory methods choose the gesture listener: SwipeListener applies only the speed and distance
 * checks, while GuardedSwipeListener first ignores flings when the listener on top of
 * ControllerStack reports screen type 2. Both report 2 for a rightward swipe and 1 for a leftward
 * one, and return true only when they reported an action.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 基于 GestureDetector.SimpleOnGestureListener,重写了 onFling 方法，增加了对速度、距离和方向的判断
 * {@link SwipeListener} 可以直接使用
 */
public class SwipeGestureDetector extends GestureDetector {

    public static SwipeGestureDetector newSwipeDetector(FlingListener2 listener) {
        return new SwipeGestureDetector(new SwipeListener(listener));
    }

    public static SwipeGestureDetector newGuardedSwipeDetector(FlingListener2 listener) {
        return new SwipeGestureDetector(new GuardedSwipeListener(listener));
    }

    private SwipeGestureDetector(OnGestureListener listener) {
        super(listener);
    }

    static final class SwipeListener extends SimpleOnGestureListener {

        private FlingListener2 listener;

        public SwipeListener(FlingListener2 listener) {
            this.listener = listener;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // e1 can be null, which would break getX below; without a listener there is nothing to
            // notify.
            if (e1 == null || listener == null) {
                return false;
            }

            int deltaX = (int) (e2.getX() - e1.getX());
            float absVelocityX = Math.abs(velocityX);

            // Velocity is in pixels per second, so horizontal flings slower than 1000 are ignored.
            if (absVelocityX < 1000) {
                return false;
            }

            int absDeltaX = Math.abs(deltaX);
            if (absDeltaX < 100) {
                return false;
            }

            // Horizontal travel must be at least twice the vertical, e.g. dx 150 with dy 80 is
            // rejected because 150 < 160.
            if ((absDeltaX < Math.abs(e1.getY() - e2.getY()) * 2)) {
                return false;
            }
            // deltaX is the end point minus the start point, so a positive value means the finger
            // moved right.
            if (deltaX >= 100) {
                listener.onAction(2);
                return true;
            } else if (deltaX <= -100) {
                listener.onAction(1);
                return true;
            }

            return false;
        }
    }

    /**
     * An empty ControllerStack, where peekListener returns null, does not block swipes.
     */
    static final class GuardedSwipeListener extends SimpleOnGestureListener {

        private FlingListener2 listener;

        public GuardedSwipeListener(FlingListener2 listener) {
            this.listener = listener;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || listener == null) {
                return false;
            }

            // screen type 2 ignores swipes
            if (ControllerStack.peekListener() != null && ControllerStack.peekListener().getScreenType() == 2) {
                return false;
            }

            // Past the screen-type guard, the same thresholds as SwipeListener apply: speed 1000,
            // distance 100, horizontal at least twice vertical.
            int deltaX = (int) (e2.getX() - e1.getX());
            float absVelocityX = Math.abs(velocityX);

            if (absVelocityX < 1000) {
                return false;
            }

            int absDeltaX = Math.abs(deltaX);
            if (absDeltaX < 100) {
                return false;
            }
            if ((absDeltaX < Math.abs(e1.getY() - e2.getY()) * 2)) {
                return false;
            }
            if (deltaX >= 100) {
                listener.onAction(2);
                return true;
            } else if (deltaX <= -100) {
                listener.onAction(1);
                return true;
            }

            return false;
        }
    }

}
