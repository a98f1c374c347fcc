/*
 * Shows one or two remote ad images. When both are present, a circle cut into the top image
 * reveals the lower one, and the circle's radius follows the view's position on screen as the list
 * scrolls. showAd sets displayMode from which URLs are non-empty and starts downloads; each
 * success decodes and caches the file and recomputes displayMode from the bitmaps held. onMeasure
 * sizes the view and allocates the mask that onDraw cuts the circle into. getLocation turns the
 * screen position into a radius and may flip direction, and release makes measuring, drawing and
 * attaching fall back to the parent.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.tortemex.news2.R;
import com.tortemex.news2.util.PhotoModeUtil;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import unnamed.AppLogger2;
import unnamed.BitmapCache;
import unnamed.BitmapUtil;
import unnamed.ChannelItemBinder;
import unnamed.DensityUtil;
import unnamed.ImageLoader2;
import unnamed.ImageRequest;
import unnamed.RequestCallback;

@NBSInstrumented
public class DoubleImgADView extends GalleryListRecyclingImageView {

    // 101 or 102: decides which of the two images is drawn over the other
    private int direction = 101;

    /**
     * Null until a download succeeds or setFallbackResId decodes a file. getCachedDrawable clears
     * both.
     */
    private Bitmap firstBitmap = null;
    private Bitmap secondBitmap = null;

    /**
     * After a successful download these hold the local file path, not the URL given to showAd, and
     * setFallbackResId uses them as cache key and file to decode.
     */
    private String firstUrl = null;
    private String secondUrl = null;

    /**
     * Read once at construction. When true, showAd returns at once, onDraw skips the images and no
     * scroll tracking is installed.
     */
    private boolean invisiblePattern;

    private int secondRadius = 0;
    private int firstRadius = 0;
    private float aspectRatio2;
    /**
     * Both are 0 dp, so the circle is centred on the bottom-right corner in direction 101 and on
     * the top-left corner in direction 102.
     */
    private float circleX, circleY;
    private float scrollRange;
    private float topBound;
    private float bottomBound;

    /**
     * Set on the first visible getLocation call. The bounds, range and diagonal are computed once
     * at that position and never updated.
     */
    private boolean layoutComputed = false;

    /**
     * Distance from one corner to the opposite one, the radius that uncovers the whole view. A 400
     * by 300 view gives 500.
     */
    private int diagonal;
    private int screenHeight;
    private int tabMenuHeight;
    private int itemPaddingVertical;
    private int twentyFourHeight;
    private int channelMenuHeight;

    private int viewWidth;
    private int viewHeight;
    private Paint paint;
    /**
     * Saved so the scroll listener can be removed on detach or in getCachedDrawable.
     */
    private ViewTreeObserver viewTreeObserver;

    private ViewTreeObserver.OnScrollChangedListener scrollListener;
    private Canvas maskCanvas;
    private Bitmap maskBitmap;
    // 0 no image, 1 first image only, 2 second image only, 4 both images
    private int displayMode;
    /**
     * One-way flag; nothing in this class sets it back to false.
     */
    private boolean released = false;
    /**
     * Created in the first measured pass at that size and reused as the target rectangle for every
     * bitmap drawn.
     */
    private RectF rect;
    /**
     * Taken from or stored in BitmapCache under "night_mask", so views can share one overlay
     * bitmap.
     */
    private Bitmap nightMask;

    public DoubleImgADView(final Context context) {
        this(context, null);
    }

    public DoubleImgADView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleImgADView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    /**
     * The paint has alpha 0 and SRC_IN, so a circle drawn with it on maskCanvas keeps source
     * colour times destination alpha, which is zero, and leaves a transparent hole. The photo mode
     * and the bar dimensions are read once here, not on each draw.
     */
    public void initAttributes(Context context, AttributeSet attrs) {
        screenHeight = getResources().getDisplayMetrics().heightPixels;
        tabMenuHeight = getResources().getDimensionPixelSize(R.dimen.tab_menu_part_height);
        itemPaddingVertical = getResources().getDimensionPixelSize(R.dimen.channel_list_new_item_padding_top_bottom);
        twentyFourHeight = getResources().getDimensionPixelSize(R.dimen.twentyfour_height);
        channelMenuHeight = getResources().getDimensionPixelSize(R.dimen.channel_menu_height);
        circleX = DensityUtil.dpToPx(0);
        circleY = DensityUtil.dpToPx(0);
        paint = new Paint();
        paint.setAlpha(0);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(0);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        invisiblePattern = PhotoModeUtil.getPhotoMode(getContext()) == PhotoModeUtil.PhotoMode.INVISIBLE_PATTERN;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChannelListImageViewIndicator);
        // Height-to-width ratio. The default 0.75 turns 400 px
        // wide into 300 px high.
        aspectRatio2 = a.getFloat(R.styleable.ChannelListImageViewIndicator_clivi_aspectRatio, 0.75f);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (released) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        // A negative ratio keeps the regular measuring.
        if (aspectRatio2 < 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        } else {
            viewHeight = (int) (viewWidth * aspectRatio2);
            setMeasuredDimension(viewWidth, viewHeight);
        }
        if (rect == null) {
            rect = new RectF(0, 0, viewWidth, viewHeight);
        }
        // The mask bitmap and its canvas are created only on the first measure and keep that size
        // afterwards.
        if (maskBitmap == null) {
            maskBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
        }
        if (maskCanvas == null) {
            maskCanvas = new Canvas(maskBitmap);
        }
    }

    /**
     * The parent draws first. setFallbackResId then reloads any missing bitmap from the cache or
     * the saved file on the draw path. Mode 0 adds nothing, and a mode whose bitmap is still null
     * draws nothing for that image.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (released) {
            return;
        }
        if (!invisiblePattern) {
            setFallbackResId(displayMode);
            switch (displayMode) {
                case 1:
                    if (firstBitmap != null) {
                        canvas.drawBitmap(firstBitmap, null, rect, null);
                    }
                    break;
                case 2:
                    if (secondBitmap != null) {
                        canvas.drawBitmap(secondBitmap, null, rect, null);
                    }
                    break;
                case 4:
                    if (maskCanvas != null && firstBitmap != null && secondBitmap != null) {
                        // The second image is the bottom layer and the mask holding the first
                        // image goes over it. The circle is cut into the mask before the mask is
                        // drawn. Direction 102 swaps the images and uses secondRadius.
                        if (direction == 101) {
                            maskCanvas.drawBitmap(firstBitmap, null, rect, null);
                            maskCanvas.drawCircle(viewWidth - circleX, viewHeight - circleY, (float) firstRadius, paint);
                            canvas.drawBitmap(secondBitmap, null, rect, null);
                            canvas.drawBitmap(maskBitmap, null, rect, null);
                        } else {
                            maskCanvas.drawBitmap(secondBitmap, null, rect, null);
                            maskCanvas.drawCircle(circleX, circleY, (float) secondRadius, paint);
                            canvas.drawBitmap(firstBitmap, null, rect, null);
                            canvas.drawBitmap(maskBitmap, null, rect, null);
                        }
                    }
                    break;
            }
        }
        // The night overlay is drawn even in invisible-pattern mode, on top of whatever the parent
        // drew.
        if (ChannelItemBinder.isNightMode()) {
            if (nightMask == null) {
                nightMask = BitmapCache.getInstance().getBitmap("night_mask");
                if (nightMask == null) {
                    // Made at this view's size but drawn into rect, so another view of a different
                    // size reusing it from the cache gets it scaled.
                    nightMask = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_4444);
                    nightMask.eraseColor(0x99000000);
                    BitmapCache.getInstance().putBitmap("night_mask", nightMask);
                }
            }
            canvas.drawBitmap(nightMask, null, rect, null);
        }
    }

    public void release(){
        released = true;
    }

    /**
     * The URL parameters shadow the fields of the same name. For example, an empty first URL and a
     * non-empty second one give mode 2, so only the second image is downloaded. Two empty URLs
     * give mode 0 and only an error log.
     */
    public void showAd(String firstUrl, String secondUrl) {
        if (invisiblePattern) {
            return;
        }
        if (!resolveDisplayMode(firstUrl, secondUrl)) {
            AppLogger2.error("jdoe", "ad show error,urls is null");
        } else if (displayMode == 4) {
            loadImage(firstUrl, true);
            loadImage(secondUrl, false);
        } else if (displayMode == 1) {
            loadImage(firstUrl, true);
        } else if (displayMode == 2) {
            loadImage(secondUrl, false);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (released) {
            return;
        }
        // Scroll tracking is set up only if both URLs were given before the view was attached. The
        // layout listener removes itself after the first pass; the scroll listener stays until
        // getCachedDrawable or detach.
        if (displayMode == 4 && !invisiblePattern) {
            viewTreeObserver = getViewTreeObserver();
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                public void onGlobalLayout() {
                    viewTreeObserver.removeGlobalOnLayoutListener(this);
                    getLocation();
                }

            });
            scrollListener = new ViewTreeObserver.OnScrollChangedListener() {

                @Override
                public void onScrollChanged() {
                    getLocation();
                }
            };
            viewTreeObserver.addOnScrollChangedListener(scrollListener);
        }
    }

    /**
     * isAlive is checked because a saved ViewTreeObserver can go dead, and removing a listener
     * from a dead one throws IllegalStateException.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (viewTreeObserver != null && viewTreeObserver.isAlive() && scrollListener != null) {
            viewTreeObserver.removeOnScrollChangedListener(scrollListener);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Example: with a screen height of 2000, a tab menu of 100 and a view height of 300,
     * bottomBound is 1600. With bars of 50 and 100, a top of 0 and a padding of 20, topBound is
     * 170, scrollRange is 1430 and a 400 by 300 view has a diagonal of 500. At Y 885 in direction
     * 101, firstRadius is 500 × 715 / 1430 = 250.
     */
    private void getLocation() {
        int location[] = new int[2];
        getLocationOnScreen(location);
        int Y = location[1];
        // Skips positions where the view lies wholly above the screen or starts below its bottom
        // edge.
        if (Y < -viewHeight || Y > screenHeight) {
            return;
        }
        if (!layoutComputed) {
            bottomBound = screenHeight - tabMenuHeight - viewHeight;
            topBound = twentyFourHeight + channelMenuHeight + getTop() + itemPaddingVertical;
            scrollRange = bottomBound - topBound;
            diagonal = (int) Math.sqrt(viewWidth * viewWidth + viewHeight * viewHeight);
            // If the view is first seen at or above topBound, the swapped direction is used from
            // the start.
            if (Y <= topBound) {
                direction = 102;
            }
            layoutComputed = true;
        }

        if (direction == 101) {
            // With the numbers above, Y 100 gives firstRadius 524, more than 500. secondRadius is
            // then negative, so firstRadius resets and direction flips to 102.
            if (Y <= bottomBound) {
                firstRadius = (int) (diagonal * (bottomBound - Y) / scrollRange);
                if (firstRadius > diagonal) {
                    secondRadius = (int) ((float) diagonal * (Y - topBound) / scrollRange);
                    if (secondRadius <= 0) {
                        firstRadius = 0;
                        direction = 102;
                    }
                }
                invalidate();
            } else {
                // Below bottomBound the circle is cleared, and the view is redrawn only if the
                // radius was not already zero.
                if (firstRadius != 0) {
                    firstRadius = 0;
                    invalidate();
                }
            }
        } else {
            if (Y >= topBound) {
                // The mirror case: secondRadius grows as the view moves down from topBound, and
                // past bottomBound direction returns to 101.
                secondRadius = (int) (diagonal * (Y - topBound) / scrollRange);
                if (secondRadius > diagonal) {
                    firstRadius = (int) ((float) diagonal * (bottomBound - Y) / scrollRange);
                    if (firstRadius <= 0) {
                        secondRadius = 0;
                        direction = 101;
                    }
                }
                invalidate();
            } else {
                if (secondRadius != 0) {
                    secondRadius = 0;
                    invalidate();
                }
            }
        }
    }

    /**
     * Returns false only when both URLs are null or empty, which leaves mode 0.
     */
    private boolean resolveDisplayMode(String firstUrl, String secondUrl) {
        displayMode = 0;
        if (!TextUtils.isEmpty(firstUrl)) {
            displayMode = 1;
        }
        if (!TextUtils.isEmpty(secondUrl)) {
            if (displayMode == 0) {
                displayMode = 2;
            } else {
                displayMode = 4;
            }
        }
        return displayMode != 0;
    }

    /**
     * The mode follows the bitmaps actually held. If showAd set mode 4 and only the first download
     * has finished, the mode becomes 1 until the second bitmap arrives, and a null decode removes
     * that image from the mode.
     */
    private void updateDisplayMode() {
        if (firstBitmap == null) {
            if (secondBitmap == null) {
                displayMode = 0;
            } else {
                displayMode = 2;
            }
        } else if (secondBitmap == null) {
            displayMode = 1;
        } else {
            displayMode = 4;
        }
    }

    /**
     * Downloads to a file. On success the returned path is decoded and cached, the matching bitmap
     * and path fields are set, and the view is redrawn. A failure only logs, and the other image
     * is unaffected.
     */
    private void loadImage(String url, final boolean isFirst) {
        ImageLoader2 loader = ImageLoader2.getInstance();

        RequestCallback<String> callback = new RequestCallback<String>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, String> request) {

            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, String> request) {
                String filePath = request.getResult();
                Bitmap bitmap = null;
                if(!TextUtils.isEmpty(filePath)){
                    bitmap = decodeBitmap(filePath);
                }
                if (isFirst) {
                    firstBitmap = bitmap;
                    firstUrl = filePath;
                } else {
                    secondBitmap = bitmap;
                    secondUrl = filePath;
                }
                updateDisplayMode();
                invalidate();
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, String> request) {
                AppLogger2.error("jdoe", "download img fail");
            }
        };

        loader.downloadToFile(new ImageRequest(url, callback, Bitmap.class, 258));
    }

    /**
     * The size check uses integer division, so 102,500 bytes count as 100 KB and stop the loop,
     * while 103,424 count as 101 and go on. The result is a new bitmap decoded from the JPEG
     * bytes, so it has no alpha channel.
     */
    private Bitmap compressBitmap(Bitmap srcBitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 100;
        while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset(); // 重置baos即清空baos
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            quality -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中

        return NBSBitmapFactoryInstrumentation.decodeStream(isBm, null, null);
    }

    /**
     * Removes scroll tracking and drops both bitmaps. The stored paths stay, so the next onDraw
     * can reload them through setFallbackResId.
     */
    public void getCachedDrawable() {
        if (viewTreeObserver != null) {
            viewTreeObserver.removeOnScrollChangedListener(scrollListener);
        }
        firstBitmap = null;
        secondBitmap = null;
    }

    /**
     * The parameter shadows the field of the same name. Only images the mode needs are reloaded,
     * first from BitmapCache under the file path, then by decoding that path.
     */
    public void setFallbackResId(int displayMode) {
        if (firstBitmap == null && (displayMode == 1 || displayMode == 4)) {
            firstBitmap = BitmapCache.getInstance().getBitmap(firstUrl);
            if (firstBitmap == null) {
                firstBitmap = decodeBitmap(firstUrl);
            }
        }
        if (secondBitmap == null && (displayMode == 2 || displayMode == 4)) {
            secondBitmap = BitmapCache.getInstance().getBitmap(secondUrl);
            if (secondBitmap == null) {
                secondBitmap = decodeBitmap(secondUrl);
            }
        }
    }

    /**
     * Bitmaps above the getBitmapSize limit are passed through compressBitmap first. Any non-null
     * result is cached under the same path key that setFallbackResId looks up.
     */
    private Bitmap decodeBitmap(String key) {
        Bitmap bitmap = NBSBitmapFactoryInstrumentation.decodeFile(key);
        long size = BitmapUtil.getBitmapSize(bitmap);
        if (size > 10000) {
            bitmap = compressBitmap(bitmap);
        }
        if (bitmap != null) {
            BitmapCache.getInstance().putBitmap(key, bitmap);

        }
        return bitmap;

    }

}
