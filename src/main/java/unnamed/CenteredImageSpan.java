/*
 * Draws an image span centred vertically on its text line instead of resting it on the baseline.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Context context, int resourceId, int imgheight) {
        super(context, resourceId, imgheight);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, Paint paint) {
        // The drawable's centre goes on the midpoint between ascent and descent. With baseline
        // 100, ascent -40, descent 10 and a 30 px drawable, the top goes at 85 - 15 = 70.
        Drawable drawable = getDrawable();

        //获取Paint row ascent和row descent
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();

        //计算新的y坐标
        int transY = ((y + fm.descent + y + fm.ascent) / 2)
                - drawable.getBounds().bottom / 2;

        // Restoring afterwards keeps the translation from affecting later drawing on the canvas.
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
