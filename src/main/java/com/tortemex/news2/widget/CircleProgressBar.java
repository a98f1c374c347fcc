/*
 * Draws a circular progress indicator: a thin full circle in the inner color, with a thicker arc
 * in the outer color over it, swept clockwise from the top by progress/max of 360 degrees. Values
 * come from XML attributes or from setters that clamp them and post a redraw. The drawn area is
 * sized from the measured content box and progressScale, which ProgressAnimator changes over time
 * to grow or shrink the ring. SavedState carries progress, colors and stroke widths across
 * recreation.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.tortemex.news2.R;

/**
 * 圆形进度条
 */
public class CircleProgressBar extends View {

    private Paint paint;
    private ProgressAnimator animator;
    private int max;
    private int progress;
    /**
     * Multiplies the drawn size in onDraw; 1 draws at the full computed size, and ProgressAnimator
     * changes it.
     */
    private float progressScale;
    /**
     * When true, onDraw draws a full ring and shrinks it around its center by progress/max instead
     * of sweeping an arc.
     */
    private boolean onlyIndeterminate;
    private int outterColor;
    private int innerColor;
    private int outterStrokeWidth;
    private int innerStrokeWidth;
    /**
     * Measured size minus padding, set in onMeasure and read by onDraw; both are zero until the
     * first measure.
     */
    private int contentWidth;
    private int contentHeight;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initAttributes(context, attr);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        max = 100;
        progress = 0;
        progressScale = 1;
        onlyIndeterminate = false;
        outterStrokeWidth = 3;
        innerStrokeWidth = 1;
        outterColor = 0xFFFF0000;
        innerColor = 0xFFCCCCCC;

        if (attrs != null) {
            TypedArray typed = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
            // Each setter falls back to the default above when the attribute is missing, and goes
            // through the same clamping as a runtime call.
            setMax(typed.getInt(R.styleable.CircleProgressBar_cpb_max, max));
            setProgress(typed.getInt(R.styleable.CircleProgressBar_cpb_progress, progress));
            setOutterColor(typed.getColor(R.styleable.CircleProgressBar_cpb_outterColor, outterColor));
            setInnerColor(typed.getColor(R.styleable.CircleProgressBar_cpb_innerColor, innerColor));
            setOutterStrokeWidth(typed.getDimensionPixelSize(R.styleable.CircleProgressBar_cpb_outterStrokeWidth, outterStrokeWidth));
            setInnerStrokeWidth(typed.getDimensionPixelSize(R.styleable.CircleProgressBar_cpb_innerStrokeWidth, innerStrokeWidth));
            typed.recycle();
        }
    }

    /**
     * 设置当前进度
     *
     * @param progress the progress to set
     */
    public synchronized void setProgress(int progress) {
        // Clamps into 0..max, e.g. -5 becomes 0, and 150 with max 100 becomes 100. A redraw is
        // posted even when the value is unchanged, and postInvalidate lets any thread call this.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (progress != this.progress) {
            this.progress = progress;
        }
        postInvalidate();
    }

    /**
     * 获取当前进度
     *
     * @return the progress
     */
    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 获取进度最大值
     *
     * @return the max
     */
    public synchronized int getMax() {
        return max;
    }

    /**
     * 设置进度最大值
     *
     * @param max the max to set
     */
    public synchronized void setMax(int max) {
        // A negative max becomes 0, and an equal max does nothing; lowering max also pulls a
        // larger progress down to it, e.g. progress 80 followed by setMax(50) leaves 50.
        if (max != this.max) {
            if (max < 0) {
                max = 0;
            }
            this.max = max;
            postInvalidate();
            if (progress > max) {
                progress = max;
            }
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Worked example with a 120x120 content box, scale 1 and outer stroke 3: the ring area is
        // 100x100, and the canvas moves by the padding plus 10 on each axis to center it. The rect
        // then spans 3..94, its center truncates to 48, and the base circle radius is 45.
        super.onDraw(canvas);

        //计算实际绘制大小
        int width = (int) (this.contentWidth / 1.2f * progressScale);
        int height = (int) (this.contentHeight / 1.2f * progressScale);

        //绘制位移
        canvas.translate(getPaddingLeft() + (contentWidth - width) / 2, getPaddingTop() + (contentHeight - height) / 2);

        //绘制大小，计算描边宽度
        RectF rectf = new RectF(outterStrokeWidth, outterStrokeWidth, width - outterStrokeWidth * 2, height - outterStrokeWidth * 2);

        int rectf_c_x = (int) rectf.centerX();
        int rectf_c_y = (int) rectf.centerY();

        //该模式下，不循环，进度条显示按进度比例缩小钻建
        if (this.onlyIndeterminate) {
            // Scales the whole drawing around the rect center, e.g. progress 50 of 100 draws the
            // ring at half size.
            float scale = (float) progress / (float) max;
            canvas.scale(scale, scale, rectf_c_x, rectf_c_y);
        }
        // paint is set to null on detach, so it is rebuilt here when the view draws again.
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
        }

        //底部描边宽度
        paint.setStrokeWidth(innerStrokeWidth);
        //底部描边色
        paint.setColor(innerColor);
        //绘制底部描边
        canvas.drawCircle(rectf_c_x, rectf_c_y, rectf_c_x - outterStrokeWidth, paint);

        //上部描边色
        paint.setColor(outterColor);
        paint.setStrokeWidth(outterStrokeWidth);
        //最大进度
        float maxValue = (float) max;
        //实际进度
        float actualProgress = !onlyIndeterminate ? (float) progress
                : (float) max;
        // In normal mode the sweep is progress/max of 360, e.g. 25 of 100 gives 90 degrees,
        // starting from the top at -90; in the scaled mode the arc is always the full circle.
        float angle = 360 * (actualProgress / maxValue);
        //绘制
        canvas.drawArc(rectf, -90, angle, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // onDraw works inside this padding-free box, and its translate adds the padding back.
        this.contentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        this.contentHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

    }


    /**
     * 设置只绘制0-100进度，无循环动画
     */
    public void setOnlyIndeterminate(boolean onlyIndeterminate) {
        // Redraws only when the mode actually changes.
        if (this.onlyIndeterminate != onlyIndeterminate) {
            this.onlyIndeterminate = onlyIndeterminate;
            postInvalidate();
        }
    }

    /**
     * 获取最外层描边色
     *
     * @return the outterColor
     */
    public int getOutterColor() {
        return outterColor;
    }

    /**
     * 设置最外层描边色
     *
     * @param outterColor the outterColor to set
     */
    public void setOutterColor(int outterColor) {
        if (this.outterColor != outterColor) {
            this.outterColor = outterColor;
            postInvalidate();
        }
    }

    /**
     * 获取内层描边色
     *
     * @return the innerColor
     */
    public int getInnerColor() {
        return innerColor;
    }

    /**
     * 设置内层描边色
     *
     * @param innerColor the innerColor to set
     */
    public void setInnerColor(int innerColor) {
        if (this.innerColor != innerColor) {
            this.innerColor = innerColor;
            postInvalidate();
        }
    }

    /**
     * 获取最外层描边宽度
     *
     * @return the outterStrokeWidth
     */
    public float getOutterStrokeWidth() {
        return outterStrokeWidth;
    }

    /**
     * 设置最外层描边宽度
     *
     * @param outterStrokeWidth the outterStrokeWidth to set
     */
    public void setOutterStrokeWidth(int outterStrokeWidth) {
        if (this.outterStrokeWidth != outterStrokeWidth) {
            this.outterStrokeWidth = outterStrokeWidth;
            postInvalidate();
        }
    }

    /**
     * 获取内层描边宽度
     *
     * @return the innerStrokeWidth
     */
    public float getInnerStrokeWidth() {
        return innerStrokeWidth;
    }

    /**
     * 设置内层描边宽度
     *
     * @param innerStrokeWidth the innerStrokeWidth to set
     */
    public void setInnerStrokeWidth(int innerStrokeWidth) {
        if (this.innerStrokeWidth != innerStrokeWidth) {
            this.innerStrokeWidth = innerStrokeWidth;
            postInvalidate();
        }
    }

    /**
     * 进度条动画
     */
    class ProgressAnimator implements Runnable {
        /**
         * Must be set before the runnable is posted, since every frame writes to its
         * progressScale.
         */
        CircleProgressBar progressBar;
        /**
         * -1 marks a run that has not started yet, and the first run() then fixes the start and
         * end times; the field must be set to -1 before the first post, because a long field
         * starts at 0.
         */
        private long segmentStart;
        private long segmentDuration;
        private long endTime;
        private long totalDuration;
        private boolean running;

        /**
         * Used as the change for the next segment, not as its end value: the second segment runs
         * from the current scale to that scale plus targetValue.
         */
        private float targetValue;
        private float startValue;
        private float valueRange;

        public void run() {
            long now = System.currentTimeMillis();

            if (segmentStart == -1) {
                segmentStart = now;
                endTime = now + totalDuration;
            }

            // Progress through the current segment, clamped to 0..1; a zero-length segment jumps
            // straight to its end value. Example: startValue 1, valueRange -0.2 and
            // segmentDuration 200 give scale 0.9 at 100 ms and 0.8 at 200 ms.
            float p = segmentDuration == 0 ? 1.0f : (float) (now - segmentStart) / segmentDuration;
            p = Math.min(p, 1.0f);
            p = Math.max(p, 0.0f);

            progressBar.progressScale = startValue + p * valueRange;
            progressBar.postInvalidate();

            // segment complete
            if (now >= segmentStart + segmentDuration) {
                segmentStart = now;
                // The second segment gets the time left over, e.g. a 600 ms total with a 200 ms
                // first segment leaves 400 ms.
                segmentDuration = totalDuration - segmentDuration;
                // prepare next segment
                startValue = progressBar.progressScale;
                // trigger next segment animation
                valueRange = targetValue;
            }

            if (now < endTime) {
                // Reposts about every 10 ms until endTime; after that the runnable resets itself,
                // so a later post starts a fresh timeline.
                progressBar.postDelayed(this, 10);
            } else {
                segmentStart = -1;
                running = false;
            }
        }
    }

    /**
     * 存储CircleProgress View的状态
     */
    static class SavedState extends BaseSavedState {

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        /**
         * Only these five values are kept, not max or the scaled mode, so a restored progress is
         * clamped against whatever max the view has at that time.
         */
        int progress;
        int outterColor;
        int innerColor;
        int outterStrokeWidth;
        int innerStrokeWidth;

        SavedState(Parcelable parcel) {
            super(parcel);
        }

        private SavedState(Parcel in) {
            super(in);
            // Reads in the same order that writeToParcel writes; changing one order without the
            // other would mix up the values.
            progress = in.readInt();
            outterColor = in.readInt();
            innerColor = in.readInt();
            outterStrokeWidth = in.readInt();
            innerStrokeWidth = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flag) {
            super.writeToParcel(dest, flag);
            dest.writeInt(progress);
            dest.writeInt(outterColor);
            dest.writeInt(innerColor);
            dest.writeInt(outterStrokeWidth);
            dest.writeInt(innerStrokeWidth);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            // Stops pending animator frames so nothing more is posted to a detached view.
            removeCallbacks(animator);
        }
        paint = null;
    }

    @Override
    public Parcelable onSaveInstanceState() {

        Parcelable superState = super.onSaveInstanceState();
        SavedState state = new SavedState(superState);
        state.progress = this.progress;
        state.outterColor = this.outterColor;
        state.innerColor = this.innerColor;
        state.outterStrokeWidth = outterStrokeWidth;
        state.innerStrokeWidth = innerStrokeWidth;

        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {

        // Expects a state produced by onSaveInstanceState; the values go back through the setters,
        // so they are clamped and redrawn.
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        setProgress(saved.progress);
        setOutterColor(saved.outterColor);
        setInnerColor(saved.innerColor);
        setOutterStrokeWidth(saved.outterStrokeWidth);
        setInnerStrokeWidth(saved.innerStrokeWidth);

    }
}
