/*
 * Turns a stream of touch events into pan, pinch-scale and fling callbacks on a TransformListener.
 * Each event goes first to a ScaleGestureDetector, which reports the scale factor and focus point.
 * It then goes through handleTouchAction, which follows one active pointer. A drag begins once
 * movement passes the system touch slop, after which each move reports its delta. On lift, a fast
 * enough drag reports a fling. The pointer id and index, last position, dragging flag and a
 * VelocityTracker that lives from down to up or cancel carry state between events.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * Notes : 代表图片整体的平移和缩放操作手势的处理
 * {@link ScaleGestureDetector} 捏合操作手势
 * {@link ViewConfiguration} 获取滑动距离与速度
 */
class TransformGestureHandler {

    /**
     * Fed every event before pan handling, so pinch and pan run over the same stream.
     */
    private final ScaleGestureDetector scaleDetector;

    // 第一次Touch屏幕，取得该pointer的id值
    private int activePointerId = MotionEvent.INVALID_POINTER_ID;
    // active_pointer_id对应的索引值
    private int activePointerIndex = 0;
    /**
     * Reset on down and set once the slop is exceeded; it stays true until the next down.
     */
    private boolean dragging;
    /**
     * Position of the active pointer at the down event, at the last reported pan, or at a pointer
     * handover.
     */
    private float lastX;
    private float lastY;
    /**
     * Scaled to display density by ViewConfiguration; the slop is in pixels and the fling velocity
     * in pixels per second.
     */
    private final float touchSlop;
    private final float minFlingVelocity;
    private TransformListener listener;
    /**
     * Non-null only between a down and the following up or cancel.
     */
    private VelocityTracker velocityTracker;

    TransformGestureHandler(Context context, TransformListener listener) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        touchSlop = configuration.getScaledTouchSlop();
        this.listener = listener;
        ScaleGestureDetector.OnScaleGestureListener mScaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();

                // A NaN or infinite factor is not forwarded, and returning false lets the detector
                // keep accumulating until it gets a usable factor.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
                    return false;

                TransformGestureHandler.this.listener.onScale(scaleFactor,
                        detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true lets the detector go on with the pinch instead of ignoring it.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
            }

        };
        scaleDetector = new ScaleGestureDetector(context, mScaleListener);
    }

    /**
     * If activePointerIndex is stale or -1 and the indexed read throws, this falls back to the
     * first pointer's coordinate.
     */
    private float getPointerX(MotionEvent event) {
        try {
            return event.getX(activePointerIndex);
        } catch (Exception e) {
            return event.getX();
        }
    }

    private float getPointerY(MotionEvent event) {
        try {
            return event.getY(activePointerIndex);
        } catch (Exception e) {
            return event.getY();
        }
    }

    public boolean isScaleInProgress() {
        return scaleDetector.isInProgress();
    }

    public boolean isDragging() {
        return dragging;
    }

    /**处理Touch事件，分发缩放、平移与快速滑动*/
    public boolean onTouchEvent(MotionEvent event) {
        // IllegalArgumentException from the detector or pointer lookups is swallowed and the event
        // is still reported as consumed. The active-index update at the end of handleTouchAction
        // is skipped in that case.
        try {
            scaleDetector.onTouchEvent(event);
            return handleTouchAction(event);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    // 这是处理Touch事件的主要方法
    private boolean handleTouchAction(MotionEvent event) {
        // Masking strips the pointer-index bits, so secondary-pointer actions match their plain
        // constants.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // 第一个点被按下
            case MotionEvent.ACTION_DOWN:
                // A new tracker is obtained for each gesture and released on up or cancel.
                activePointerId = event.getPointerId(0);
                velocityTracker = VelocityTracker.obtain();
                if (null != velocityTracker) {
                    velocityTracker.addMovement(event);
                }

                lastX = getPointerX(event);
                lastY = getPointerY(event);
                dragging = false;
                break;
            // 手势被取消
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                // Recycle Velocity Tracker
                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            // 最后一个点离开
            case MotionEvent.ACTION_UP:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (dragging) {
                    if (null != velocityTracker) {
                        // The fling starts at the lift position, which is also added to the
                        // tracker before the velocity is computed.
                        lastX = getPointerX(event);
                        lastY = getPointerY(event);
                        velocityTracker.addMovement(event);
                        // Units of 1000 give pixels per second, the same unit as minFlingVelocity.
                        velocityTracker.computeCurrentVelocity(1000);
                        final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
                                .getYVelocity();
                        // If the minimum were 50, vX = -30 and vY = 120 would give max 120 >= 50,
                        // and onFling would receive velocities (30, -120).
                        if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                            listener.onFling(lastX, lastY, -vX, -vY);
                        }
                    }
                }

                if (null != velocityTracker) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            // 一个非主要的手指抬起
            case MotionEvent.ACTION_POINTER_UP:
                // When the lifted pointer was the active one, tracking moves to index 1 or 0,
                // whichever it was not. Resetting the last position stops the next move from
                // producing a jump.
                int pointerIndex = event.getActionIndex();
                int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);
                    lastX = event.getX(newPointerIndex);
                    lastY = event.getY(newPointerIndex);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = getPointerX(event);
                final float y = getPointerY(event);
                // Both deltas are measured from the last position, which does not move before
                // dragging starts.
                final float dx = x - lastX, dy = y - lastY;

                if (!dragging) {
                    // The slop test therefore uses the distance from the down point. With a slop
                    // of 8, dx = 6 and dy = 6 give about 8.49, so dragging starts and the first
                    // pan carries the full (6, 6).
                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }

                if (dragging) {
                    listener.onPan(dx, dy);
                    lastX = x;
                    lastY = y;
                    if (null != velocityTracker) {
                        // Apart from the down and up events, the tracker sees only moves made
                        // while dragging.
                        velocityTracker.addMovement(event);
                    }
                }
                break;
            default:
                break;
        }
        // Recomputed after every handled event; with no active pointer it looks up pointer id 0,
        // and an id not in the event yields -1, which the coordinate getters fall back from.
        activePointerIndex = event.findPointerIndex(activePointerId == MotionEvent.INVALID_POINTER_ID ? 0
                : activePointerId);
        return true;
    }

}
