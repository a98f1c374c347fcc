/*
 * Draws one bitmap in place of text, scaled to a given height. getDrawable builds a BitmapDrawable
 * once and sets its bounds from spanSize and containerHeight. draw fetches that drawable through a
 * weak reference and shifts the canvas so the image lines up with the baseline or the line bottom,
 * depending on the alignment passed to the superclass.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import java.lang.ref.WeakReference;

public class EmojiSpan extends DynamicDrawableSpan {
    private final Bitmap bitmap;
    private final Context context;
    private final int spanSize;
    private final int containerHeight;
    private Drawable drawable;
    private WeakReference<Drawable> drawableRef;
    private int drawHeight;
    private int verticalOffset;
    private int drawWidth;

    public EmojiSpan(Context context, Bitmap b, int spanSize, int alinment,
                     int containerHeight) {
        super(alinment);
        this.context = context;
        bitmap = b;
        this.spanSize = spanSize;
        drawHeight = spanSize;
        drawWidth = spanSize;
        this.containerHeight = containerHeight;
    }

    @Override
    public Drawable getDrawable() {
        if (drawable == null) {
            try {
                drawable = new BitmapDrawable(bitmap);
                drawHeight = spanSize;
                // The width keeps the bitmap's aspect ratio: spanSize 40 with a 60×30 intrinsic
                // size gives 40*60/30 = 80.
                drawWidth = drawHeight * drawable.getIntrinsicWidth()
                        / drawable.getIntrinsicHeight();
                // Centres the image inside containerHeight: 60 and 40 give an offset of 10, so the
                // bounds run from 10 to 50.
                verticalOffset = (containerHeight - drawHeight) / 2;
                drawable.setBounds(0, verticalOffset, 0 + drawWidth,
                        verticalOffset + drawHeight);
            } catch (Exception ignore) {
            }
        }
        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {

        Drawable b = getCachedDrawable();
        if (b != null) {
            canvas.save();
            int transY;
            if (mVerticalAlignment == ALIGN_BASELINE) {
                // With those numbers, transY = y - 40 - 20 + 4 = y - 56.
                transY = y - (b.getBounds().bottom - b.getBounds().top) - (containerHeight - spanSize) + 4;
            } else {
                // Places the drawable's bottom bound on the bottom of the line.
                transY = bottom - b.getBounds().bottom;
            }
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }

    private Drawable getCachedDrawable() {
        // Rebuilds only when no reference exists yet or it was cleared; getDrawable returns the
        // drawable it already built after the first call.
        if (drawableRef == null || drawableRef.get() == null) {
            WeakReference<Drawable> ref = new WeakReference<>(getDrawable());
            drawableRef = ref;
        }
        return drawableRef.get();
    }

}
