/*
 * Paints a filled curve that bulges to the left, in the colour taken from the view's colour
 * resource. onMeasure stores the measured size, and onDraw reads that size to build a quadratic
 * Bézier. The curve runs from the top-right corner to the bottom-right corner, with its control
 * point one width to the left of the view.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.tortemex.news2.R;

public class Hotspot2CheckmoreView extends View {
    private int startY;
    private int startX;
    private Paint paint;
    private int width;
    private int height;
    private int controlY;
    private int controlX;
    private int endX;
    private int endY;

    public Hotspot2CheckmoreView(Context context) {
        super(context);
        initPaint();
    }

    public Hotspot2CheckmoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public Hotspot2CheckmoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.hotspot2_checkmore_text_color));
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (canvas != null) {
            //绘制路径
            startX = width;
            startY = 0;
            // With the control point at -width, the curve's x at t = 0.5 is 0.25w - 0.5w + 0.25w =
            // 0, so the bulge just reaches the left edge at mid-height; a 36 px wide view has its
            // tip at (0, h/2).
            controlX = -width;
            controlY = height / 2;
            endX = width;
            endY = height;
            Path path = new Path();
            path.moveTo(startX, startY);
            path.quadTo(controlX, controlY, endX, endY);
            // With FILL style the open path is closed straight from the end point back to the
            // start, so the filled region lies between the curve and the right edge.
            canvas.drawPath(path, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        height = getMeasuredHeight();
    }
}
