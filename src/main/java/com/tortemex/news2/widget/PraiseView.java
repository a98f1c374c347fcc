/*
 * Draws a checked or an unchecked bitmap centred in the view and animates the change to checked.
 * The supported style plays a pop-and-tilt of the bitmap followed by a three-line spark burst
 * above it. The other style plays a scale-in followed by an untilt. Checked state enters through
 * setChecked, toggle or setStyle, all via updateChecked. applyChecked ignores changes while the
 * animating flag is set, and the listener hears true when a change starts and false when the
 * animation ends. setStyle must supply both bitmaps before the first measure pass, because
 * onMeasure sizes the view from them.
 */
package com.tortemex.news2.widget;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Checkable;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import unnamed.DensityUtil;
import unnamed.DisplayUtil;
import unnamed.AppConfig;

/**
 * 支持按钮，选中逻辑由自己处理，并且添加点击动画效果。
 */
@NBSInstrumented
public class PraiseView extends View implements Checkable {

    /**
     * 被选中后的bitmap
     */
    private Bitmap checkedBitmap;
    /**
     * 未被选中时的bitmap
     */
    private Bitmap uncheckedBitmap;

    /**
     * 位图画笔
     */
    private Paint bitmapPaint;

    /**
     * Scale applied to the checked bitmap while animating: 0 for invisible, 1 for full size. It is
     * only read when useAnim is true.
     */
    private float scale;

    /**
     * Tilt in degrees applied to the checked bitmap, about the pivot chosen by rotateCenter or by
     * the style.
     */
    private float rotation;

    /**
     * Current checked state. It only changes through applyChecked, so it cannot change
     * mid-animation.
     */
    private boolean checked = false;

    /**
     * Picks the style: true uses the support bitmaps and the spark burst, false uses the other
     * bitmaps and the scale-then-untilt animation.
     */
    private boolean supported = true;

    /**
     * A single matrix reused on every draw and reset before each use.
     */
    private Matrix matrix;

    /**
     * 是否使用动画
     */
    private boolean useAnim = false;
    /**
     * 用来画火星的线
     */
    private Paint[] strokePaints = new Paint[3];

    /**
     * 保存三条火星的控制点信息
     */
    private float[][] sparkLines = new float[3][4];

    /**
     * 保存火星三条线的偏移量
     */
    private float[] sparkOffsets = new float[3];


    /**
     * Which left corner of the checked bitmap the tilt pivots on in the supported style.
     */
    enum RotateCenter {
        LeftTop, LeftBottom
    }


    /**
     * Starts at LeftTop and switches to LeftBottom once the tilt passes 0 degrees during the check
     * animation.
     */
    private RotateCenter rotateCenter;

    /**
     * 画火星线的颜色
     */
    private int normalColor;
    /**
     * 画火星线的宽度
     */
    private int strokeWidth;
    /**
     * 单条线的长度
     */
    private int lineLength;
    /**
     * 单条线的间隔
     */
    private int gap;

    /**
     * 两侧火星线相对中间线的水平偏移
     */
    private int spread;

    /**
     * 是否在做动画，如果做动画就不响应点击事件
     */
    private boolean animating;


    /**
     * Receives onPraise(true) when a state change is accepted and onPraise(false) when the check
     * animation finishes.
     */
    private PraiseListener mPraiseListener;

    public interface PraiseListener {
        void onPraise(boolean withAnim);
    }

    public void setOnPraiseListener(PraiseListener praiseListener) {
        mPraiseListener = praiseListener;
    }

    public PraiseView(Context context) {
        this(context, null);
    }

    public PraiseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PraiseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        normalColor = getResources().getColor(R.color.normal_style_color);
        strokeWidth = 4;
        lineLength = 14;
        gap = 2;
        spread = 12;
        animating = false;
        rotateCenter = RotateCenter.LeftTop;
        init(context);
    }

    /**
     * Repeats the three-argument constructor's setup for callers that pass a default style
     * resource.
     */
    public PraiseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        normalColor = getResources().getColor(R.color.normal_style_color);
        strokeWidth = 4;
        lineLength = 14;
        gap = 2;
        spread = 12;
        animating = false;
        rotateCenter = RotateCenter.LeftTop;
        init(context);
    }

    /**
     * Builds one round-capped, antialiased paint for each spark line, using the stroke width
     * chosen from screen height.
     */
    private void init(Context context) {
        bitmapPaint = new Paint();
        matrix = new Matrix();
        // Thicker sparks (6 instead of 4) when DisplayUtil reports a screen height of 1280 or
        // more.
        if (DisplayUtil.getScreenHeight(getContext()) >= 1280) {
            strokeWidth = 6;
        } else {
            strokeWidth = 4;
        }
        for (int i = 0; i < strokePaints.length; i++) {
            Paint p = new Paint();
            p.setAntiAlias(true);
            p.setStrokeWidth(strokeWidth);
            p.setColor(normalColor);
            p.setStrokeCap(Paint.Cap.ROUND);//将线帽改为圆头
            strokePaints[i] = p;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Moves the origin to the view's centre; every bitmap and spark coordinate below is
        // relative to it.
        canvas.translate(width / 2, height / 2);
        if (isChecked()) {//如果被点击了
            if (checkedBitmap != null) {//如果点击过的bitmap
                int checkedW = checkedBitmap.getWidth();
                int checkedH = checkedBitmap.getHeight();
                // The animation fields are drawn only when useAnim is set. A change made through
                // setChecked still runs the animators, but the checked bitmap appears static.
                if (isUseAnim()) {//如果需要使用动画
                    matrix.reset();
                    // Centres the bitmap on the origin first, so that scaling shrinks it towards
                    // the centre.
                    matrix.postTranslate(-checkedW / 2, -checkedH / 2);
                    matrix.postScale(scale, scale);
                    if (isSupported()) {//如果需要支持的动画
                        if (rotateCenter == RotateCenter.LeftTop) {
                            matrix.postRotate(rotation, -checkedW / 2, -checkedH / 2);
                        } else if (rotateCenter == RotateCenter.LeftBottom) {
                            matrix.postRotate(rotation, -checkedW / 2, checkedH / 2);
                        }
                    } else {
                        // The non-supported style pivots the tilt on the right-top corner.
                        matrix.postRotate(rotation, checkedW / 2, -checkedH / 2);
                    }
                    canvas.drawBitmap(checkedBitmap, matrix, bitmapPaint);
                    if (isSupported()) {
                        canvas.drawLine(sparkLines[0][0], sparkLines[0][1] - sparkOffsets[0], sparkLines[0][2], sparkLines[0][3]
                                - sparkOffsets[0], strokePaints[0]);
                        canvas.drawLine(sparkLines[1][0] - sparkOffsets[1], sparkLines[1][1] - sparkOffsets[1], sparkLines[1][2]
                                - sparkOffsets[1], sparkLines[1][3] - sparkOffsets[1], strokePaints[1]);
                        canvas.drawLine(sparkLines[2][0] + sparkOffsets[2], sparkLines[2][1] - sparkOffsets[2], sparkLines[2][2]
                                + sparkOffsets[2], sparkLines[2][3] - sparkOffsets[2], strokePaints[2]);
                    }

                } else {//不需要动画，就直接画
                    // With no animation, the checked bitmap is drawn at full size with no tilt,
                    // whatever values scale and rotation still hold.
                    matrix.reset();
                    matrix.postTranslate(-checkedW / 2, -checkedH / 2);
                    canvas.drawBitmap(checkedBitmap, matrix, bitmapPaint);

                }
            }
        } else {
            if (uncheckedBitmap != null) {//如果未被点击过的bitmap
                int uncheckedW = uncheckedBitmap.getWidth();
                int uncheckedH = uncheckedBitmap.getHeight();
                matrix.reset();//重置
                matrix.postTranslate(-uncheckedW / 2, -uncheckedH / 2);//在画布平移
                canvas.drawBitmap(uncheckedBitmap, matrix, bitmapPaint);
            }
        }
    }


    /**
     * Supported-style check animation. For 200 ms the scale grows from 0 to 1 while the tilt
     * swings from -15 to 8. After a 100 ms pause the tilt returns from 8 to 0 over 230 ms, and on
     * that last run's first frame the spark burst starts and the listener hears false. The
     * animating flag stays set until the burst clears it.
     */
    private void playCheckAnimation() {
        animating = true;
        scale = 0f;
        rotation = 0f;
        rotateCenter = RotateCenter.LeftTop;

        // The scale and tilt animators run side by side. Each update listener is added right after
        // start(), before the first frame is delivered.
        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
        va.setDuration(200);
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        va.start();
        va.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                scale = currentValue;
                invalidate();

            }
        });

        va = ValueAnimator.ofFloat(-15f, 8f);
        va.setDuration(200);
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        va.start();
        va.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                rotation = currentValue;
                invalidate();
                // When the tilt crosses 0, the pivot moves from the top-left to the bottom-left
                // corner, so the bitmap rocks on its bottom edge for the rest of the swing.
                if (rotation >= 0f) {
                    rotateCenter = RotateCenter.LeftBottom;
                }
                // Reached on the final frame, when the animated value equals the end value 8.
                if (rotation >= 8f) {

                    // The Handler is bound to the looper of the thread running the animation
                    // callback, so the return swing starts there 100 ms later.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            ValueAnimator va = ValueAnimator.ofFloat(8f, 0f);
                            va.setDuration(230);
                            va.setInterpolator(new LinearInterpolator());
                            va.start();
                            va.addUpdateListener(new AnimatorUpdateListener() {

                                boolean notified = false;

                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    float currentValue = (float) animation.getAnimatedValue();
                                    rotation = currentValue;
                                    invalidate();

                                    // The return swing starts at 8, so this fires on its first
                                    // update. The notified flag keeps the burst and the callback
                                    // to a single run.
                                    if (rotation <= 8f && !notified) {
                                        notified = true;
                                        playBurstAnimation();

                                        if (mPraiseListener != null) {
                                            mPraiseListener.onPraise(false);
                                        }
                                    }
                                }
                            });
                        }
                    }, 100);
                }
            }
        });
    }

    private void playBurstAnimation() {
        int h = checkedBitmap.getHeight();
        sparkLines[0][0] = 0;
        sparkLines[0][1] = -h / 2 - gap;
        sparkLines[0][2] = 0;
        sparkLines[0][3] = -h / 2 - gap;
        // Phase one moves only the end point up by 0 to 16 (lineLength + gap), so the line grows
        // from -22 to -38.
        ValueAnimator va = ValueAnimator.ofFloat(0f, lineLength + gap);
        va.setDuration(140);
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        va.start();
        va.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                sparkOffsets[0] = 0f;
                // Resetting the offset each frame keeps the line anchored while it grows.
                sparkLines[0][3] = sparkLines[0][1] - currentValue;
                invalidate();
                // True only once the value reaches its end of 16, so phase two starts a single
                // time.
                if (currentValue >= lineLength + gap) {
                    ValueAnimator va = ValueAnimator.ofFloat(0f, lineLength + gap);
                    va.setDuration(140);
                    va.setInterpolator(new DecelerateInterpolator());
                    va.start();
                    va.addUpdateListener(new AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float currentValue = (float) animation.getAnimatedValue();
                            // Phase two moves the start point up to meet the end at -38, shrinking
                            // the line to nothing. The offset grows by 0.1 per frame, nudging the
                            // whole line upward as it fades.
                            sparkOffsets[0] += 0.1;
                            sparkLines[0][1] = -h / 2 - gap - currentValue;
                            invalidate();
                            if (currentValue >= lineLength) {
                                animating = false;
                            }

                        }
                    });
                }
            }
        });


        sparkLines[1][0] = -spread;
        sparkLines[1][1] = -h / 2 - gap;
        sparkLines[1][2] = -spread;
        sparkLines[1][3] = -h / 2 - gap;
        // lineLength / 2 is integer division: 14 / 2 = 7.
        va = ValueAnimator.ofFloat(0f, 1 * lineLength / 2);
        va.setDuration(140);
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        va.start();
        va.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                sparkOffsets[1] = 0f;
                sparkLines[1][2] = -spread - (float) (Math.sqrt(2) * currentValue);
                sparkLines[1][3] = -h / 2 - gap - (float) (Math.sqrt(2) * currentValue);
                invalidate();
                // Compares against the same integer 7 the animator ends on, so phase two starts on
                // the last frame.
                if (currentValue >= 1 * lineLength / 2) {
                    ValueAnimator va = ValueAnimator.ofFloat(0f, lineLength / 2);
                    va.setDuration(140);
                    va.setInterpolator(new DecelerateInterpolator());
                    va.start();
                    va.addUpdateListener(new AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float currentValue = (float) animation.getAnimatedValue();
                            sparkOffsets[1] += 0.1;
                            // The start point follows the same diagonal to the end point,
                            // collapsing the line while its offset drifts it further up and left.
                            sparkLines[1][0] = -spread - (float) (Math.sqrt(2) * currentValue);
                            sparkLines[1][1] = -h / 2 - gap - (float) (Math.sqrt(2) * currentValue);
                            invalidate();

                        }
                    });
                }
            }
        });


        sparkLines[2][0] = spread;
        sparkLines[2][1] = -h / 2 - gap;
        sparkLines[2][2] = spread;
        sparkLines[2][3] = -h / 2 - gap;
        va = ValueAnimator.ofFloat(0f, lineLength / 2);
        va.setDuration(140);
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        va.start();
        va.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                sparkOffsets[2] = 0f;
                sparkLines[2][2] = spread + (float) (Math.sqrt(2) * currentValue);
                sparkLines[2][3] = -h / 2 - gap - (float) (Math.sqrt(2) * currentValue);
                invalidate();
                if (currentValue >= 1 * lineLength / 2) {
                    ValueAnimator va = ValueAnimator.ofFloat(0f, lineLength / 2);
                    va.setDuration(140);
                    va.setInterpolator(new DecelerateInterpolator());
                    va.start();
                    va.addUpdateListener(new AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float currentValue = (float) animation.getAnimatedValue();
                            // The offset is added to x in onDraw, so this line drifts up and to
                            // the right while it collapses.
                            sparkOffsets[2] += 0.1;
                            sparkLines[2][0] = spread + (float) (Math.sqrt(2) * currentValue);
                            sparkLines[2][1] = -h / 2 - gap - (float) (Math.sqrt(2) * currentValue);
                            invalidate();

                        }
                    });
                }
            }
        });
    }

    /**
     * Non-supported check animation, run in sequence: the scale goes from 0 to 1 over 200 ms with
     * the bitmap held at a 15-degree tilt, then the tilt returns from 15 to 0 over 200 ms.
     */
    private void playScaleAnimation() {
        animating = true;
        scale = 0f;
        rotation = 15f;
        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
        va.setDuration(200);
        va.setInterpolator(new AccelerateDecelerateInterpolator());
        va.start();
        va.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                scale = currentValue;

                invalidate();
                // Equals 1 only on the last frame, so the untilt animator starts once.
                if (scale >= 1f) {
                    ValueAnimator va = ValueAnimator.ofFloat(15f, 0);
                    va.setDuration(200);
                    va.setInterpolator(new AccelerateDecelerateInterpolator());
                    va.start();
                    va.addUpdateListener(new AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float currentValue = (float) animation.getAnimatedValue();
                            rotation = currentValue;
                            invalidate();
                            // Exactly 0 on the final frame, when the lock is released and the
                            // listener hears that the animation has finished.
                            if (rotation == 0f) {
                                animating = false;

                                if (mPraiseListener != null) {
                                    mPraiseListener.onPraise(false);
                                }
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * While an animation runs, the requested state is dropped entirely, not queued, so a caller's
     * setChecked can be lost. An unchecked state only needs a redraw, because no animation plays
     * for it.
     */
    private void applyChecked(boolean newChecked) {
        if (!animating) {
            checked = newChecked;
            if (newChecked) {
                if (supported) {
                    playCheckAnimation();
                } else {
                    playScaleAnimation();
                }
            } else {
                invalidate();
            }
            // Fires for both directions as soon as the change is accepted, before any animation
            // frame.
            if (mPraiseListener != null) {
                mPraiseListener.onPraise(true);
            }
        }
    }

    /**
     * 设置风格
     *
     * @param supported true 为支持，false 为鄙视
     * @param checked   初始状态是否被选中
     */
    public void setCheckedWithAnim(boolean supported, boolean checked) {
        setStyle(supported, checked, false);
    }

    /**
     * 通用资源的setStyle
     */
    public void setStyle(boolean supported, boolean checked, boolean lightUnchecked) {
        // Each style reloads both bitmaps on every call, choosing the night-mode drawables from
        // the global AppConfig flag.
        this.supported = supported;
        if (supported) {
            // When AppConfig.isNightMode is set, the night drawables are used.
            // lightUnchecked has an effect only for the support style outside that branch.
            if (AppConfig.isNightMode) {
                checkedBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getContext().getResources(), R.drawable.tag_support_click_night);
                uncheckedBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getContext().getResources(), R.drawable.tag_support_unclick_night);
            } else {
                checkedBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getContext().getResources(), R.drawable.tag_support_click);
                if (lightUnchecked) {
                    uncheckedBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getContext().getResources(), R.drawable.tag_support_light_unclick);
                } else {
                    uncheckedBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getContext().getResources(), R.drawable.tag_support_unclick);
                }
            }
        } else {
            if (AppConfig.isNightMode) {
                checkedBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getContext().getResources(), R.drawable.tag_unsupport_click_night);
                uncheckedBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getContext().getResources(), R.drawable.tag_unsupport_unclick_night);
            } else {
                checkedBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getContext().getResources(), R.drawable.tag_unsupport_click);
                uncheckedBitmap = NBSBitmapFactoryInstrumentation.decodeResource(getContext().getResources(), R.drawable.tag_unsupport_unclick);
            }
        }

        // Passes false for useAnim, so a state set here draws without the animated scale. If the
        // state is unchanged, nothing is applied.
        updateChecked(checked, false);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are ignored; the size comes only from the bitmaps.
        updateMeasuredSize();
    }

    /**
     * Takes the larger width and height of the two bitmaps, then widens by 1.5 and doubles the
     * height to leave room for the sparks. The compound assignment truncates: a 41 × 40 bitmap
     * gives 61 × 80. Both bitmaps must already be set.
     */
    private void updateMeasuredSize() {
        int witdh = 0, height = 0;
        int cw, ch, ucw, uch;
        cw = checkedBitmap.getWidth();
        ch = checkedBitmap.getHeight();
        ucw = uncheckedBitmap.getWidth();
        uch = uncheckedBitmap.getHeight();
        witdh = Math.max(cw, ucw);
        height = Math.max(ch, uch);
        witdh *= 1.5;
        height *= 2;
        setMeasuredDimension(witdh, height);
    }

    public boolean isSupported() {
        return supported;
    }

    /**
     * Only changes how the current state is drawn; it does not start or stop an animation.
     */
    public void setUseAnim(boolean used) {
        useAnim = used;

        invalidate();
    }

    public boolean isUseAnim() {
        return useAnim;
    }

    /**
     * useAnim is stored even when the state does not change, so a no-op call can still switch
     * drawing between the static and the animated form.
     */
    public void updateChecked(boolean checked, boolean useAnim) {
        this.useAnim = useAnim;
        if (this.checked != checked) {
            applyChecked(checked);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        updateChecked(checked, false);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        // The only entry point that turns on animated drawing, so a user-driven toggle shows the
        // full effect.
        updateChecked(!checked, true);
    }
}
