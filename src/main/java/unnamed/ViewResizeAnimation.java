/*
 * Animates a view's layout width and height between its size at start and that size moved by a
 * delta. startResize stores the target, the deltas and the direction codes, then starts the
 * animation at once or after a delay. The framework then calls initialize with the current size,
 * which fixes the base size. applyTransformation sets each frame's size from the base, the delta
 * and the interpolated time.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;

public class ViewResizeAnimation extends Animation implements Runnable{

    private View target;

    private int baseHeight = 0;
    private int baseWidth = 0;
    private int heightDelta = 0;
    private int widthDelta = 0;

    /**
     * Direction code 2 makes the base the size plus the delta; any other value makes it the size
     * minus the delta, floored at 0. Code 0 adds the scaled delta to the base on each frame, and
     * other codes subtract it.
     */
    private int widthDirection = 0;
    private int heightDirection = 0;

    private long startOffset;

    public static interface ProgressListener{
        public void onProgress(float progress);
    }

    private ProgressListener listener;

    public ViewResizeAnimation(int duration) {
        setDuration(duration);

        widthDirection = 0;
        heightDirection = 0;
    }
    
    @Override
    protected void ensureInterpolator()
    {
    	if (getInterpolator() == null) 
    	{
    		// Used only when no interpolator is set. It maps input 0 to 1 and input 1 to 0, so
    		// frames run from the base moved by the full delta back to the base.
    		setInterpolator(new Interpolator() {

    			@Override
    			public float getInterpolation(float input) {
    				return (1-input)*(1-input);
    			}
    			
    		});
    	}
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        ViewGroup.LayoutParams p = target.getLayoutParams();

        // Example: height 200, delta 50 and direction 0 give base 150, so with the default
        // interpolator the height goes from 200 on the first frame to 150 at the end. Direction 2
        // gives base 250, and the subtracting branch takes the height from 200 to 250.
        if (heightDirection == 0) {
            p.height = (int) (heightDelta * interpolatedTime) + baseHeight;
        } else {
            p.height = (int) (heightDelta * -interpolatedTime) + baseHeight;
        }

        if (widthDirection == 0) {
            p.width = (int) (widthDelta * interpolatedTime) + baseWidth;
        } else {
            p.width = (int) (widthDelta * -interpolatedTime) + baseWidth;
        }

        target.setLayoutParams(p);
        
        if (listener != null) {
            listener.onProgress(interpolatedTime);
        }
        
        // The animation cancels itself once both sizes equal their bases. With the default
        // interpolator this is the last frame, or the first frame when both deltas are 0.
        if (p.height == baseHeight && p.width == baseWidth) {
            cancel();
        }
    }
    
    /**
     * The offset is kept in this class's own field; startResize turns it into a postDelayed call
     * instead of starting the animation directly.
     */
    @Override
    public void setStartOffset(long startOffset) {
    	this.startOffset = startOffset;
    }
    
    
    @Override
    public long getStartOffset() {
    	return startOffset;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        baseHeight = calculateSize(heightDirection, heightDelta, height);
        baseWidth = calculateSize(widthDirection, widthDelta, width);

    }

    protected int calculateSize(int direction, int delta, int base) {
        return direction == 2 ? base + delta : Math.max(0, base - delta);
    }

    public void startResize(View v, int widthDelta, int heightDelta) {
        startResize(v, widthDelta, 0, heightDelta, 0, 0);
    }

    /**
     * @param w
     *            0 expand, 1 - shrink and 2- none
     * @param h
     *            0 expand, 1 - shrink and 2- none
     * @param offset
     *            start delay, used only when greater than 0
     */
    public void startResize(View v, int widthDelta, int w, int heightDelta, int h, long offset) {
        target = v;

        this.heightDelta = heightDelta;
        this.widthDelta = widthDelta;
        this.widthDirection = w;
        this.heightDirection = h;

        // An offset set once stays in effect for later startResize calls that pass 0.
        if (offset > 0) {
        	setStartOffset(offset);
        }
        
        long startOffset = getStartOffset();

        if (startOffset > 0) {
            v.postDelayed(this, startOffset);
        } else {
            v.startAnimation(this);
        }
    }

    @Override
    public void run() {
        // Runs after the posted delay and starts the animation on the stored target.
        target.startAnimation(this);
    }
}
