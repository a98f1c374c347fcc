/*
 * Overshoot interpolator with tension fixed at 0.9.
 */
package unnamed;

import android.view.animation.OvershootInterpolator;

/**
 * 固定张力为0.9的回弹插值器
 */

public class SoftOvershootInterpolator extends OvershootInterpolator {
    private final float tension;

    public SoftOvershootInterpolator() {
        this.tension = 0.9f;
    }

    public float getInterpolation(float t) {
        t -= 1f;
        // t=0 gives 0 and t=1 gives 1, peaking slightly past 1 before the end.
        return 1f + t * t * ((tension + 1) * t + tension);
    }
}
