/*
 * Interpolates between two Rects edge by edge for property animations. It offers a typed
 * interpolate and the untyped TypeEvaluator.evaluate, which casts its arguments to Rect.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.annotation.TargetApi;
import android.graphics.Rect;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class RectEvaluator implements TypeEvaluator {
    private Rect cachedRect;
    
    public RectEvaluator() {
        super();
    }

    public Rect interpolate(float fraction, Rect startRect, Rect endRect) {
        // Each edge moves linearly and the fraction is truncated toward zero, e.g. left 0 to 101
        // at fraction 0.5 gives 0 + (int) 50.5 = 50.
        int left = startRect.left + (int) ((endRect.left - startRect.left) * fraction);
        int top = startRect.top + (int) ((endRect.top - startRect.top) * fraction);
        int right = startRect.right + (int) ((endRect.right - startRect.right) * fraction);
        int bottom = startRect.bottom + (int) ((endRect.bottom - startRect.bottom) * fraction);

        Rect result;
        // When cachedRect is set, the same instance is overwritten and returned on every call, so
        // a caller holding an earlier result sees it change.
        if (cachedRect == null) {
            result = new Rect(left, top, right, bottom);
        } else {
            cachedRect.set(left, top, right, bottom);
            result = cachedRect;
        }
        
        return result;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return interpolate(fraction, (Rect) startValue, (Rect) endValue);
    }
}
