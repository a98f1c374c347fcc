/*
 * Circular progress view that draws a full background ring, then a progress arc sweeping clockwise
 * from the top in proportion to progress over maxValue, and, for the ring style, the percentage as
 * centered text. Colors, sizes, style and max are read from XML attributes in the constructor.
 * setProgress clamps the value and schedules a redraw, after which onDraw recomputes the geometry
 * from the view width.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tortemex.news2.R;

public class IfengRoundProgressBar extends View {

    private int roundColor;
    private int progressColor;
    private int textColor;
    private int textSize;
    private float roundWidth;
    private int maxValue;
    /**
     * Style 0 draws a stroked ring plus the percentage text, style 1 draws a filled pie slice with
     * no text, and any other value draws only the background ring.
     */
    private int style;

    private Paint paint;
    private RectF rectF;
    private int progress;
    private Context context;
    private boolean textVisible;
    private int textOffset;

    public IfengRoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        paint = new Paint();
        // Without attributes every field keeps its Java default, so maxValue is 0, the text is
        // hidden and no arc is drawn.
        if (attrs != null) {
            TypedArray array = this.context.obtainStyledAttributes(attrs,
                    R.styleable.IfengRoundProgressBar);
            roundColor = array.getColor(R.styleable.IfengRoundProgressBar_irpb_roundColor, 0xffffffff);
            progressColor = array.getColor(R.styleable.IfengRoundProgressBar_irpb_roundProgressColor,
                    0xffff0000);
            textColor = array.getColor(R.styleable.IfengRoundProgressBar_irpb_textColor, 0xffffffff);
            textSize = array.getDimensionPixelSize(R.styleable.IfengRoundProgressBar_irpb_textSize, 30);
            textVisible = array.getBoolean(R.styleable.IfengRoundProgressBar_irpb_textIsDisplayable, true);
            roundWidth = array.getDimensionPixelSize(R.styleable.IfengRoundProgressBar_irpb_roundWidth, 5);
            maxValue = array.getColor(R.styleable.IfengRoundProgressBar_irpb_max, 100);
            style = array.getInt(R.styleable.IfengRoundProgressBar_irpb_style, 0);
            textOffset = array.getDimensionPixelSize(R.styleable.IfengRoundProgressBar_irpb_textOffset, 0);
            array.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int center = getWidth() / 2;
        // Only the width is used, for both x and y, so the view should be at least as tall as it
        // is wide. The radius is pulled in by half the stroke to keep the ring inside: width 100
        // and roundWidth 10 give center 50 and radius 45.
        int radius = (int) (center - roundWidth / 2);
        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(center, center, radius, paint);
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        // Integer percentage, truncated: progress 45 of max 200 gives 4500 / 200 = 22, shown as
        // "22%"; a max of 0 shows 0%.
        int percent_ = maxValue > 0 ? (progress * 100) / maxValue : 0;
        String percent = percent_ + "%";
        float textWidth = paint.measureText(percent);
        if (textVisible && style == 0) {
            // The baseline sits half the text size below the center, moved up by textOffset, so
            // the digits appear roughly centered.
            canvas.drawText(percent, center - textWidth / 2, center + textSize / 2 - textOffset, paint);
        }
        paint.setStrokeWidth(roundWidth);
        paint.setColor(progressColor);
        // The arc bounds object is created once on first draw and updated on every draw.
        if (rectF == null) {
            rectF = new RectF();
        }
        rectF.set(center - radius, center - radius, center + radius, center + radius);
        switch (style) {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                // Start angle 270 is twelve o'clock; progress 45 of 200 sweeps 360 * 45 / 200 = 81
                // degrees, computed in integer math.
                canvas.drawArc(rectF, 270, maxValue > 0 ? 360 * progress / maxValue : 0, false, paint);
                break;
            case 1:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawArc(rectF, 270, maxValue > 0 ? 360 * progress / maxValue : 0, true, paint);
                break;
        }

    }

    public synchronized int getMaxValue() {
        return maxValue;
    }

    public synchronized void setMaxValue(int max) {
        maxValue = max < 0 ? 0 : max;
    }

    public synchronized int getCurrentProgressValue() {
        return progress;
    }

    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        // Keeps progress within 0..maxValue; a later lower max does not re-clamp the stored value.
        // postInvalidate lets callers use a non-UI thread.
        this.progress = (progress > maxValue ? maxValue : progress);
        postInvalidate();
    }

}
