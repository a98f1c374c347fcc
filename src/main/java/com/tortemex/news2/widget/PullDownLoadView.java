/*
 * Draws the pull-to-refresh indicator: a ring stroked with an orange sweep gradient that fades
 * from opaque at the top around to transparent. setProgress grows the ring and moves it down as
 * the pull advances. startSpinning then rotates the whole view without end. startLoading draws a
 * solid arc sweeping once around the ring, and when that sweep ends it stops the spin. The
 * geometry is derived from getWidth(), so these calls only work after layout.
 */
package com.tortemex.news2.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import unnamed.DensityUtil;
import unnamed.DisplayUtil;

/**
 * 下拉加载时的view（一个圆圈）
 */
public class PullDownLoadView extends View {

    /**
     * Ring centre and radius in view coordinates, set by setProgress or startSpinning and read on
     * every draw.
     */
    private float centerX = 0f;
    private float centerY = 0f;
    private float radius = 0f;
    // 圆弧扫过的角度
    private float sweepAngle = 0f;
    // 圆圈颜色的渐变色，开始颜色
    private final int startColor = 0xFFFF7F33;
    // 圆圈颜色的渐变色，结束颜色
    private final int endColor = 0x00FF7F33;

    // 有时候显示的是loading动画
    private boolean loading = false;
    /**
     * The endless spin started by startSpinning; ended by startLoading's sweep, resetRotation and
     * detach.
     */
    private ObjectAnimator rotateAnimator;

    private int strokeWidth;

    public PullDownLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth =  DensityUtil.dpToPx(1.75f);//设置圆圈宽度，单位为dp
    }

    public PullDownLoadView(Context context) {
        this(context, null);
    }

    public PullDownLoadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        strokeWidth = DensityUtil.dpToPx(1.75f);
    }

    /**
     * 设置下拉进度
     */
    public void setProgress(float progress) {
        resetRotation();
        loading = false;
        centerX = getWidth() / 2;
        // The halves are integer divisions taken before scaling. With width 80 and progress 0.5:
        // centre (40, 20), radius 10. At progress 1 this matches the fixed values used by
        // startSpinning.
        centerY = (getWidth() / 2) * progress;
        radius = (getWidth() / 4) * progress;
        invalidate();
    }

    /**
     * 重置之前的动画状态
     */
    private void resetRotation() {
        // end() leaves the view at the animator's final angle, so the rotation is zeroed
        // afterwards to keep the ring upright while it is being pulled.
        if(rotateAnimator != null) {
            rotateAnimator.end();
        }
        setRotation(0);
    }


    /**
     * 开始旋转
     */
    public void startSpinning() {
        loading = false;
        centerX = getWidth() / 2;
        centerY = getWidth() / 2;
        radius = getWidth() / 4;
        invalidate();
        if(rotateAnimator != null) {
            rotateAnimator.end();
        }
        // Animates the View rotation property, turning the whole view about its pivot once every
        // 400 ms.
        rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0, 360);
        // 设置旋转动画的时间插值器
        rotateAnimator.setInterpolator(new LinearInterpolator());
        // 设置旋转动画的持续时间
        rotateAnimator.setDuration(400L);
        // Repeats until end() is called; there is no natural end.
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.start();

    }

    /**
     * 加载中
     */
    public void startLoading() {
        //加载时，显示动画，结束后停止旋转动画
        loading = true;
        sweepAngle = 0f;
        // sweepAngle was just set to 0, so the keyframes are 0, 0, 360. The arc stays empty for
        // the first 200 ms and then sweeps the full circle in the last 200 ms.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(sweepAngle, 0, 360);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                sweepAngle = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Stops the spin once the arc has closed. loading stays true, so the full arc
                // keeps being drawn until setProgress or startSpinning clears it.
                if(rotateAnimator != null) {
                    rotateAnimator.end();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(400L);
        valueAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // An endless animator would otherwise keep updating the detached view.
        if(rotateAnimator != null) {
            rotateAnimator.end();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The ring's bounding square around the current centre and radius.
        RectF rectF = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        Paint onePaint = new Paint();
        //抗锯齿性
        onePaint.setAntiAlias(true);
        //设置位图过滤，提高图片显示效果
        onePaint.setFilterBitmap(true);
        //设置画笔风格
        onePaint.setStyle(Paint.Style.STROKE);
        //线宽
        onePaint.setStrokeWidth(strokeWidth);
        onePaint.setColor(startColor);

        // 防抖动
        onePaint.setDither(true);
        //设置画笔为圆头
        onePaint.setStrokeCap(Paint.Cap.ROUND);
        //进度条连接效果
        onePaint.setStrokeJoin(Paint.Join.ROUND);

        // A SweepGradient starts at the 3 o'clock position. The 270-degree local rotation moves
        // the opaque end to the top, so the fade runs clockwise from there.
        SweepGradient gradient = new SweepGradient(centerX, centerY, startColor, endColor);
        onePaint.setShader(gradient);
        Matrix matrix = new Matrix();
        // 获取与此Shader相关的局部矩阵，和setLocalMatrix()对应
        gradient.getLocalMatrix(matrix);
        //旋转角度
        matrix.preRotate(270, centerX, centerY);
        gradient.setLocalMatrix(matrix);
        onePaint.setStrokeCap(Paint.Cap.ROUND);
        //画一个圆圈
        canvas.drawArc(rectF, 0, 360, false, onePaint);

        // The loading arc is drawn over the gradient ring in solid orange and starts at -90
        // degrees (the top), lining up with the gradient's opaque end.
        if (loading) {
            //从顶部（-90度）开始顺时针绘制圆弧
            Paint secondPaint = new Paint();
            secondPaint.setAntiAlias(true);
            secondPaint.setStyle(Paint.Style.STROKE);
            secondPaint.setStrokeWidth(strokeWidth);
            secondPaint.setColor(startColor);
            canvas.drawArc(rectF, -90, sweepAngle, false, secondPaint);
        }
    }

}
