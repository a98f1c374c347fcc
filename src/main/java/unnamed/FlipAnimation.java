/*
 * Rotates a view around its X or Y axis in 3D using a graphics Camera. The angle moves from the
 * start to the end degrees as the animation runs, and the pivot is the given center point.
 */
package unnamed;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FlipAnimation extends Animation {

    private final float startDegrees;
    private final float endDegrees;
    private final float centerX;
    private final float centerY;
    private final boolean vertical;
    private Camera camera;


    public FlipAnimation(float start, float end, float centerX, float centerY, float depthZ, boolean vertical) {
        startDegrees = start;
        endDegrees = end;
        this.centerX = centerX;
        this.centerY = centerY;
        this.vertical = vertical;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // The Camera is created here, so applyTransformation relies on initialize having run,
        // which Animation does before the first frame.
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Linear from start to end: start 0, end 180 and interpolated time 0.5 give 90 degrees.
        final float degrees = startDegrees + (endDegrees - startDegrees) * interpolatedTime;
        final float centerX = this.centerX;
        final float centerY = this.centerY;
        final Camera camera = this.camera;

        // The transform is applied only when at least one center coordinate is positive; if both
        // are zero or negative the frame is left untransformed.
        if (!(0.0F >= centerX) || !(0.0F >= centerY)) {
            Matrix matrix = transformation.getMatrix();
            camera.save();
            if (vertical) {
                camera.rotateX(degrees);
            } else {
                camera.rotateY(degrees);
            }
            camera.getMatrix(matrix);
            camera.restore();
            // Moving the center to the origin before the rotation and back after it makes the view
            // turn about its center instead of its top-left corner.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
