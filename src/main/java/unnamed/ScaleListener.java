/*
 * Callback receiving a scale factor and the focus point's x and y.
 */
package unnamed;

public interface ScaleListener {

    void onScale(float scaleFactor, float focusX, float focusY);

}
