/*
 * Horizontal progress bar drawn as two rounded rectangles: the whole view in the background color,
 * then a left-aligned fill in the progress color.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tortemex.news2.R;

public class OfflineProgressView extends View {

    private int progress;
    private Paint paint;
    private int backgroundColor;
    private int progressColor;
    RectF progressRect = new RectF();

    public OfflineProgressView(Context context) {
        this(context, null);
    }

    public OfflineProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfflineProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDefaults();
    }

    private void initDefaults() {
        paint = new Paint();
        progress = 0;
        progressColor = getResources().getColor(R.color.cancel_txt_default);
        backgroundColor = getResources().getColor(R.color.user_center_to_article_background_pressed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(backgroundColor);
        progressRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(progressRect, 8.0f, 8.0f, paint);

        paint.setColor(progressColor);

        if (progress > 0 && progress <= 100) {
            // The fill width is progress percent of the view width, e.g. 40 on a 200-pixel view
            // gives 80; values outside 1 to 100 draw only the background.
            progressRect.set(0, 0, (int) (progress * 1.0 / 100 * (this.getWidth())), getHeight());
            canvas.drawRoundRect(progressRect, 8.0f, 8.0f, paint);
        }
    }

    public void setmCurrentProgress(int progress) {
        // The value is stored without clamping, and a redraw is requested.
        this.progress = progress;
        invalidate();
    }
}
