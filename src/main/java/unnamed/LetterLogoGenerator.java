/*
 * Draws letter logos for sources that have no image. The first character of a name is painted in
 * white on a circle or square, and its fill color comes from a fixed palette chosen by that
 * character. A single eagerly built instance shares one pair of Paint objects and one size in
 * pixels. saveLogoToCache writes the circle form to a PNG named after the letter, and a static
 * helper converts any Drawable to a Bitmap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class LetterLogoGenerator {

    /**
     * The instance is built when the class is loaded and reads the application context, so the
     * application object must already exist at that point.
     */
    private static final LetterLogoGenerator INSTANCE = new LetterLogoGenerator();

    private Paint circlePaint;
    private Paint textPaint;

    /**
     * Three rows of four colors; createCircleLogo and createSquareLogo index it as [column][row].
     */
    String colorPalette[][] = new String[][] {
            {"#c2c2c2", "#b6c6eb", "#f2afaf", "#eeab8a"},
            {"#e1cc83", "#b4ca9e", "#b7dce6", "#ddc9ef"},
            {"#e6c3ce", "#a8d8cd", "#d6cdb1", "#c3bfd5"},
    };

    private final int logoSize;
    private final int logoHeight;
    private Context context;

    private LetterLogoGenerator() {
        circlePaint = new Paint();
        textPaint = new Paint();
        context = IfengNewsApp.getInstance().getApplicationContext();
        // The logo is square, with this size used for both width and height.
        logoSize = (int) (context.getResources().getDimension(R.dimen.form_logo_width_size) * context.getResources().getDisplayMetrics().density);
        logoHeight = logoSize;
        initPaints();
    }

    public static LetterLogoGenerator getInstance() {
        return INSTANCE;
    }

    private void initPaints() {
        // The paint built in the constructor is replaced here, so only this setup applies to
        // circles and squares.
        circlePaint = new Paint();
        circlePaint.setStrokeJoin(Paint.Join.ROUND);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setAntiAlias(true);

        textPaint.setColor(Color.WHITE);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setAntiAlias(true);
        // The glyph is sized at 70% of the logo edge.
        textPaint.setTextSize( logoSize * 0.7f);
    }

    public Bitmap createCircleLogo(String resource) {
        Bitmap logoBitmap = null;
        if (TextUtils.isEmpty(resource)) {
            return logoBitmap;
        }
        // Only the first character is drawn, so every name starting with the same letter gets the
        // same logo.
        String content = String.valueOf(resource.charAt(0));

        logoBitmap = Bitmap.createBitmap(logoSize, logoHeight, Bitmap.Config.ARGB_4444);
        // A one-character string hashes to its char code, so colorInt is 0 to 9. For "A", the code
        // 65 gives 5, so column 5 % 3 = 2 and row 5 % 4 = 1. Ten values reach ten of the twelve
        // palette entries.
        int intCode = content.hashCode();
        int colorInt = intCode % 10;
        int column = colorInt % 3;
        int row = colorInt % 4;
        circlePaint.setColor(Color.parseColor(colorPalette[column][row]));
        Canvas canvas = new Canvas(logoBitmap);
        Rect rect = new Rect();
        textPaint.getTextBounds(content, 0, 1, rect);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float xOffset = textPaint.measureText(content);
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        // This puts the baseline so the font box, from top to bottom, is centered vertically. The
        // box bottom sits at logoHeight minus half the spare height, and the descent is taken off
        // that.
        float yOffset = logoHeight - (logoHeight - fontHeight) / 2 - fontMetrics.bottom;
        canvas.drawCircle(logoSize / 2, logoSize / 2, logoSize / 2, circlePaint);
        // The text is centered horizontally by its measured width and raised by one density unit.
        canvas.drawText(content, (logoSize - xOffset) / 2, yOffset - context.getResources().getDisplayMetrics().density, textPaint);

        return logoBitmap;
    }



    /**
     * The same letter and color as createCircleLogo, but the whole bitmap is filled instead of a
     * centered circle.
     */
    public Bitmap createSquareLogo(String resource) {
        Bitmap logoBitmap = null;
        if (TextUtils.isEmpty(resource)) {
            return logoBitmap;
        }
        String content = String.valueOf(resource.charAt(0));

        logoBitmap = Bitmap.createBitmap(logoSize, logoHeight, Bitmap.Config.ARGB_4444);
        int intCode = content.hashCode();
        int colorInt = intCode % 10;
        int column = colorInt % 3;
        int row = colorInt % 4;
        circlePaint.setColor(Color.parseColor(colorPalette[column][row]));
        Canvas canvas = new Canvas(logoBitmap);
        Rect rect = new Rect();
        textPaint.getTextBounds(content, 0, 1, rect);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float xOffset = textPaint.measureText(content);
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        float yOffset = logoHeight - (logoHeight - fontHeight) / 2 - fontMetrics.bottom;
        canvas.drawRect(0, 0, logoSize, logoHeight, circlePaint);
        canvas.drawText(content, (logoSize - xOffset) / 2, yOffset - context.getResources().getDisplayMetrics().density, textPaint);

        return logoBitmap;
    }

    public String saveLogoToCache(String resource) {
        // The file name is just the first character, so names sharing an initial share one cached
        // file. An empty resource throws here before anything is drawn.
        String path = AppConfig.cacheTempDir.getAbsolutePath() + "/sourceLogo/" + resource.charAt(0) + ".png";
        File savePath = new File(path);
        // An existing file is reused as is, even if it was drawn at a different size.
        if (savePath.exists()) {
            return path;
        }
        OutputStream stream = null;
        boolean saved = false;
        try {
            stream = StreamUtils.wrap(StreamUtils.openOutputStream(savePath));
            Bitmap bitmap = createCircleLogo(resource);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
            stream.close();
            saved = true;
            return path;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // On any failure the stream is closed quietly and the partial file is deleted, so a
            // later call does not return a corrupt cached logo.
            if (!saved) {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException ignored) {
                    }
                }
                savePath.delete();
            }
        }
        // Reached only after an IOException; callers get an empty string instead of a path.
        return "";
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // 取 drawable 的长宽
        Bitmap bitmap;
        // A BitmapDrawable hands back its own bitmap without any drawing.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }else {
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            // Other drawables are drawn into a new RGB_565 bitmap at their intrinsic size; that
            // format has no alpha channel.
            Bitmap.Config config = Bitmap.Config.RGB_565;
            // 建立对应 bitmap
            bitmap = Bitmap.createBitmap(w, h, config);
            // 建立对应 bitmap 的画布
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            // 把 drawable 内容画到画布中
            drawable.draw(canvas);

        }

        return bitmap;
    }
}
