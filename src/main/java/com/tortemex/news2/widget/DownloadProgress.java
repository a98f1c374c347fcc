/*
 * Draws a horizontal progress bar behind the layout's children. setProgress stores a fraction and
 * triggers a redraw, and dispatchDraw fills the completed part in one color and the rest in
 * another before the children are drawn on top. Both colors come from resources chosen at
 * construction. setCurrentColor and resetColor swap the filled color for later draws.
 */
package com.tortemex.news2.widget;

import unnamed.DeviceUtils2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;

import unnamed.AppConfig;

public class DownloadProgress extends RelativeLayout {
    private Paint paint;

    /**
     * Holds a fraction from 0 to 1, not a 0–100 value, because setProgress rejects anything
     * outside that range.
     */
    private double progress; // 百分比

    private int lineHeight;
    private int currentColor;
    private int remainColor;

    private int defaultColor;

    /**
     * When true the bar is lineHeight tall; when false it spans the view's full height. Only an
     * inflated attribute set can turn it off.
     */
    private boolean useFixedHeight = true;

    public DownloadProgress(Context context) {
        this(context, null);
    }

    public DownloadProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        paint = new Paint();
        // Fixed bar thickness of 3 dp, converted to pixels for the current screen.
        lineHeight = DeviceUtils2.dpToPx(context, 3.0F);

        if (attrs != null) {
            // The attribute is read with no namespace, so in XML it must be written without a
            // prefix to be found.
            useFixedHeight = attrs.getAttributeBooleanValue(null, "height_flag", true);
            currentColor = getResources().getColor(R.color.cache_current_progress);
            // Only the inflated path checks night mode, and only for the color of the remaining
            // part.
            int ID = AppConfig.isNightMode ? R.color.cache_progress_night_color : R.color.cache_all_progress;
            remainColor = getResources().getColor(ID);
        } else {
            currentColor = getResources().getColor(R.color.bottom_divider_line);
            remainColor = getResources().getColor(R.color.transparent_gray);
        }
        // Remembers the construction-time filled color so resetColor can undo setCurrentColor.
        defaultColor = currentColor;
    }

    public void setCurrentColor(int color) {
        this.currentColor = color;
    }

    public void resetColor() {
        this.currentColor = defaultColor;
    }

    public void setProgress(double progress) {
        // Out-of-range values are dropped silently, and the previous progress stays on screen.
        if (progress > 1 || progress < 0) {
            return;
        }
        this.progress = progress;
        this.requestLayout();
        this.invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {

        paint.setColor(currentColor);
        // 当前长度
        int x = 0;
        if (progress != 0 && getWidth() != 0) {
            // The split point is truncated to whole pixels. For example, width 400 and progress
            // 0.25 give x = 100, so 0..100 is filled and 100..400 shows the remaining color.
            x = (int) (getWidth() * progress);
        }

        int height;

        if (useFixedHeight) {
            height = lineHeight;
        } else {
            height = getHeight();
        }

        canvas.drawRect(0, 0, x, height, paint);

        paint.setColor(remainColor);
        canvas.drawRect(x, 0, getWidth(), height, paint);

        // This runs after both rectangles so the children paint over the bar.
        super.dispatchDraw(canvas);

    }

}
