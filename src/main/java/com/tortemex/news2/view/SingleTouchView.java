package com.tortemex.news2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 贴在截图上的一张图（图片或渲染成图的文字）：可拖动；编辑状态下四周有框，
 * 左上角“×”删除，右下角的把手拖动可缩放和旋转。点中它即进入编辑状态并通知监听者；
 * 编辑状态下轻点一下另行通知。点在图外的触摸交给下面的view。
 */
public class SingleTouchView extends View {

    private static final float MIN_SCALE = 0.3f;
    private static final float MAX_SCALE = 4f;

    private Bitmap bitmap;
    private float degree;
    private float scale = 1f;
    private final PointF center = new PointF(-1, -1);
    private boolean editable = true;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint controlPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final float controlRadius;
    private final int touchSlop;

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_TRANSFORM = 2;
    private int mode = MODE_NONE;
    private final PointF lastPoint = new PointF();
    private final PointF downPoint = new PointF();
    private boolean moved;

    private OnSingleTouchListener singleTouchListener;
    private OnSingleClickListener singleClickListener;

    public SingleTouchView(Context context) {
        this(context, null);
    }

    public SingleTouchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleTouchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = context.getResources().getDisplayMetrics().density;
        controlRadius = 12 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(density);
        controlPaint.setColor(0xfff54343);
        controlPaint.setTextAlign(Paint.Align.CENTER);
        controlPaint.setTextSize(14 * density);
    }

    public void setSingleTouchListener(OnSingleTouchListener listener) {
        this.singleTouchListener = listener;
    }

    public void setSingleClickListener(OnSingleClickListener listener) {
        this.singleClickListener = listener;
    }

    public void setImageBitamp(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setImageDegree(int degree) {
        this.degree = degree;
        invalidate();
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        invalidate();
    }

    private void ensureCenter() {
        if (center.x < 0 && getWidth() > 0) {
            center.set(getWidth() / 2f, getHeight() / 2f);
        }
    }

    /** The four corners of the picture on screen: left-top, right-top, right-bottom, left-bottom. */
    private float[] corners() {
        float halfW = bitmap.getWidth() * scale / 2f;
        float halfH = bitmap.getHeight() * scale / 2f;
        float[] points = {-halfW, -halfH, halfW, -halfH, halfW, halfH, -halfW, halfH};
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        matrix.postTranslate(center.x, center.y);
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        ensureCenter();
        Matrix matrix = new Matrix();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postRotate(degree);
        matrix.postTranslate(center.x, center.y);
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (editable) {
            float[] p = corners();
            for (int i = 0; i < 4; i++) {
                int j = (i + 1) % 4;
                canvas.drawLine(p[2 * i], p[2 * i + 1], p[2 * j], p[2 * j + 1], framePaint);
            }
            canvas.drawCircle(p[0], p[1], controlRadius, controlPaint);
            canvas.drawCircle(p[4], p[5], controlRadius, controlPaint);
            Paint white = new Paint(controlPaint);
            white.setColor(Color.WHITE);
            canvas.drawText("×", p[0], p[1] + controlRadius / 2, white);
        }
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= controlRadius * 1.5f;
    }

    private boolean insidePicture(float x, float y) {
        Matrix inverse = new Matrix();
        inverse.postTranslate(-center.x, -center.y);
        inverse.postRotate(-degree);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return Math.abs(point[0]) <= bitmap.getWidth() * scale / 2f && Math.abs(point[1]) <= bitmap.getHeight() * scale / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        ensureCenter();
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] p = corners();
                if (editable && near(x, y, p[0], p[1])) {
                    if (singleTouchListener != null) {
                        singleTouchListener.onDeleted(this);
                    }
                    return true;
                }
                if (editable && near(x, y, p[4], p[5])) {
                    mode = MODE_TRANSFORM;
                } else if (insidePicture(x, y)) {
                    mode = MODE_DRAG;
                } else {
                    return false;
                }
                boolean wasEditable = editable;
                setEditable(true);
                moved = false;
                downPoint.set(x, y);
                lastPoint.set(x, y);
                if (singleTouchListener != null) {
                    singleTouchListener.onTouched(this);
                }
                // A tap on a picture already in edit mode counts as a click on it.
                moved = !wasEditable;
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(x - downPoint.x, y - downPoint.y) > touchSlop) {
                    moved = true;
                }
                if (mode == MODE_DRAG) {
                    center.offset(x - lastPoint.x, y - lastPoint.y);
                } else if (mode == MODE_TRANSFORM) {
                    double oldDistance = Math.hypot(lastPoint.x - center.x, lastPoint.y - center.y);
                    double newDistance = Math.hypot(x - center.x, y - center.y);
                    if (oldDistance > 0) {
                        scale = (float) Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * newDistance / oldDistance));
                    }
                    double oldAngle = Math.toDegrees(Math.atan2(lastPoint.y - center.y, lastPoint.x - center.x));
                    double newAngle = Math.toDegrees(Math.atan2(y - center.y, x - center.x));
                    degree += (float) (newAngle - oldAngle);
                }
                lastPoint.set(x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved && mode == MODE_DRAG && singleClickListener != null) {
                    singleClickListener.onSingleClick(this);
                }
                mode = MODE_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
            default:
                return true;
        }
    }

    public interface OnSingleTouchListener {
        void onTouched(SingleTouchView view);

        void onDeleted(SingleTouchView view);
    }

    public interface OnSingleClickListener {
        void onSingleClick(SingleTouchView view);
    }
}
