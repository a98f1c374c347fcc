/*
 * Draws the image inside a rounded rectangle by filling it with a `BitmapShader` made from the
 * drawable. When `roundRadius` is 0 it draws as a plain `ImageView`. On each `onDraw` with a
 * radius, the drawable is turned into a bitmap and the shader is rebuilt with a matrix that
 * stretches the bitmap to the view's size. The padded rectangle is then filled with that paint.
 * `cornerDistance` is kept in pixels and exposed in dp through its setter and getter.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.tortemex.news2.R;

public class SimpleRoundImageView extends ImageView {
    /**
     * Stored in pixels; the setter and getter convert to and from dp with the screen density.
     */
    private float cornerDistance;
    private Paint paint;
    /**
     * In pixels when read from the attribute, and passed as-is to `drawRoundRect`; 0 selects plain
     * `ImageView` drawing.
     */
    private int roundRadius;
    private RectF rect;
    private float density;

    public SimpleRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRoundImageView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SimpleRoundImageView, defStyle, 0);
        // The 20 dp default is 40 px at density 2.
        cornerDistance = a.getDimensionPixelSize(
                R.styleable.SimpleRoundImageView_sriv_cornerDistance, dpToPx(20));
        roundRadius = a.getDimensionPixelSize(R.styleable.SimpleRoundImageView_sriv_roundRadius,0);
        a.recycle();
        rect = new RectF();
    }

    private void updatePaint() {
        Drawable mDrawable = getDrawable();
        if (mDrawable == null)
            return;
        Bitmap bitmapOrg = drawableToBitmap(mDrawable);
        BitmapShader mBitmapShader = new BitmapShader(bitmapOrg,
                Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (getScaleType() != ScaleType.FIT_XY) {
            Log.w("SimpleTagImageView",
                    String.format("Now scale type just support fitXY,other type invalid"));
        }
        Matrix mMatrix = new Matrix();
        // The bitmap is stretched to the whole view whatever the scale type. For example, a
        // 200×100 view and a 400×400 bitmap give scales 0.5 and 0.25; hence the warning for
        // non-`FIT_XY` types.
        mMatrix.setScale(getWidth() * 1.0f / bitmapOrg.getWidth(),
                getHeight() * 1.0f / bitmapOrg.getHeight());
        mBitmapShader.setLocalMatrix(mMatrix);
        // The paint is created on the first call only. The shader is set on every call so the
        // current bitmap and scale are drawn.
        if (paint == null) {
            paint = new Paint();
            paint.setDither(false);
            paint.setAntiAlias(true);// 抗锯齿
        }
        paint.setShader(mBitmapShader);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(roundRadius == 0) {
            super.onDraw(canvas);
            return;
        }
        Drawable mDrawable = getDrawable();
        // A zero or negative intrinsic size would make createBitmap throw for drawables that are
        // not bitmaps.
        if (mDrawable == null || mDrawable.getIntrinsicWidth() <= 0
                || mDrawable.getIntrinsicHeight() <= 0)
            return;
        updatePaint();
        // The shader spans the full view while the rectangle stays inside the padding, so padding
        // crops the image's edges rather than shrinking it.
        rect.set(getPaddingLeft(),getPaddingTop(),
                getMeasuredWidth() - getPaddingRight(),
                getMeasuredHeight() - getPaddingBottom());
        canvas.drawRoundRect(rect, roundRadius, roundRadius, paint);
    }

    public void setCornerDistance(int distance) {
        // Compares in pixels and invalidates only on a real change.
        if (this.cornerDistance != dpToPx(distance)) {
            cornerDistance = dpToPx(distance);
            invalidate();
        }
    }

    public int getCornerDistance() {
        return pxToDp(cornerDistance);
    }

    public int getRoundRadius(){
        return roundRadius;
    }

    public void setRoundRadius(int dps) {
        if (this.roundRadius != dps) {
            roundRadius = dps;
            invalidate();
        }
    }

    private int dpToPx(int dp){
        // Rounds to the nearest pixel. For example, 20 dp at density 1.5 gives 30 + 0.5 = 30.5,
        // truncated to 30.
        return (int) ((dp * density) + 0.5f);
    }

    private int pxToDp(float px){
        return (int) ((px / density) + 0.5f);
    }
    private Bitmap drawableToBitmap(Drawable drawable) {
        final Bitmap bitmap;
        // A `BitmapDrawable`'s own bitmap is reused. Any other drawable is rendered into a new
        // `ARGB_8888` bitmap at its intrinsic size on every draw.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        return bitmap;
    }
}
