/*
 * Receiver for pan deltas, pinch scale with focus point, and fling start with velocity.
 */
package unnamed;

 interface TransformListener {

    /**主要处理图片的平移事件*/
    void onPan(float dx, float dy);

    /**主要处理图片的缩放事件*/
    void onScale(float scaleFactor, float focusX, float focusY);

    /**主要处理图片的漂浮事件*/
    void onFling(float startX, float startY, float velocityX, float velocityY);
}
