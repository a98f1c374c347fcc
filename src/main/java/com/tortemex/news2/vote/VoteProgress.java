package com.tortemex.news2.vote;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The bar of one vote option: filled in the option's colour to its share of the votes (a
 * percentage), shown at once or grown from empty.
 */
public class VoteProgress extends View {

    /** The colours the options' bars take in turn. */
    public enum VoteBarColor {
        COLOR_RED(0xFFF54343),
        COLOR_BLUE(0xFF3D8FF2),
        COLOR_YELLOW(0xFFF5B800),
        COLOR_DARK_BLUE(0xFF2F4A9E),
        COLOR_GREEN(0xFF3DBD6B);

        private final int color;

        VoteBarColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float percent;
    private float shownPercent;

    public VoteProgress(Context context) {
        this(context, null);
    }

    public VoteProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0xFFE5E5E5);
        barPaint.setColor(VoteBarColor.COLOR_RED.getColor());
    }

    public void setVoteBarColor(VoteBarColor color) {
        barPaint.setColor(color.getColor());
        invalidate();
    }

    /** The share of the votes, 0 to 100. */
    public void setPercent(float percent) {
        this.percent = Math.max(0, Math.min(100, percent));
    }

    public void showPercent() {
        shownPercent = percent;
        invalidate();
    }

    public void animatePercent() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, percent);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                shownPercent = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        if (shownPercent > 0) {
            rect.set(0, 0, getWidth() * shownPercent / 100f, getHeight());
            canvas.drawRoundRect(rect, radius, radius, barPaint);
        }
    }
}
