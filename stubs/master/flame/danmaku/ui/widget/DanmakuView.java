// Stand-in for DanmakuFlameMaster (not served): a small working DanmakuView that scrolls its items' text
// from right to left in rows, on a clock that starts, pauses, resumes and stops with the view.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDisplayer;

public class DanmakuView extends View {

    /** Time an item takes to cross the view at speed factor 1. */
    private static final long BASE_DURATION = 3800;
    private static final long FRAME_DELAY = 16;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final DanmakuTimer timer = new DanmakuTimer();
    private final Danmakus danmakus = new Danmakus();

    private DrawHandler.Callback callback;
    private DanmakuContext config = DanmakuContext.create();
    private boolean drawingCacheEnabled;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private boolean danmakuVisible = true;
    private long baseUptime;
    private int shownCount;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!started || paused) {
                return;
            }
            timer.update(SystemClock.uptimeMillis() - baseUptime);
            if (callback != null) {
                callback.updateTimer(timer);
            }
            invalidate();
            handler.postDelayed(this, FRAME_DELAY);
        }
    };

    public DanmakuView(Context context) {
        super(context);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void enableDanmakuDrawingCache(boolean enable) {
        this.drawingCacheEnabled = enable;
    }

    /** Parses the parser's items with the given settings, then reports prepared. */
    public void prepare(final BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config != null ? config : DanmakuContext.create();
        final float density = getResources().getDisplayMetrics().density;
        parser.setConfig(this.config).setTimer(timer).setDisplayer(new IDisplayer() {
            @Override
            public float getDensity() {
                return density;
            }
        });
        IDanmakus parsed = parser.getDanmakus();
        if (parsed != null) {
            for (BaseDanmaku item : parsed.items()) {
                danmakus.addItem(item);
            }
        }
        prepared = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (prepared && callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void start() {
        start(0);
    }

    public void start(long position) {
        if (!prepared) {
            return;
        }
        started = true;
        paused = false;
        baseUptime = SystemClock.uptimeMillis() - position;
        handler.removeCallbacks(frame);
        handler.post(frame);
    }

    public void pause() {
        if (started && !paused) {
            paused = true;
            handler.removeCallbacks(frame);
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void resume() {
        if (started && paused) {
            paused = false;
            baseUptime = SystemClock.uptimeMillis() - timer.currMillisecond;
            handler.post(frame);
        }
    }

    public void show() {
        danmakuVisible = true;
        invalidate();
    }

    public void hide() {
        danmakuVisible = false;
        invalidate();
    }

    @Override
    public boolean isShown() {
        return danmakuVisible && super.isShown();
    }

    public void addDanmaku(BaseDanmaku item) {
        danmakus.addItem(item);
    }

    /** Current danmaku time, in milliseconds. */
    public long getCurrentTime() {
        return timer.currMillisecond;
    }

    public void release() {
        started = false;
        prepared = false;
        handler.removeCallbacksAndMessages(null);
        shownCount = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(frame);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started || !danmakuVisible) {
            return;
        }
        long now = timer.currMillisecond;
        long duration = (long) (BASE_DURATION * Math.max(0.1f, config.scrollSpeedFactor));
        int width = getWidth();
        int alpha = (int) (255 * Math.max(0f, Math.min(1f, config.transparency)));
        for (BaseDanmaku item : danmakus.items()) {
            long elapsed = now - item.getTime();
            if (elapsed < 0) {
                break;
            }
            if (elapsed > duration || item.text == null) {
                continue;
            }
            paint.setTextSize(item.textSize > 0 ? item.textSize : 25 * getResources().getDisplayMetrics().density);
            paint.setColor(item.textColor);
            paint.setAlpha(alpha);
            float lineHeight = Math.max(paint.getFontSpacing(), paint.getTextSize()) + 2 * item.padding;
            if (item.line < 0) {
                item.line = pickLine(item, lineHeight);
                if (item.line < 0) {
                    continue;
                }
                if (callback != null) {
                    callback.danmakuShown(item);
                }
            }
            String text = item.text.toString();
            float textWidth = paint.measureText(text) + 2 * item.padding;
            float x = width - (width + textWidth) * elapsed / (float) duration + item.padding;
            float y = item.line * lineHeight + item.padding - paint.ascent();
            canvas.drawText(text, x, y, paint);
        }
    }

    /** First row allowed for the item's type, or -1 when the view has no room for it. */
    private int pickLine(BaseDanmaku item, float lineHeight) {
        int rows = lineHeight > 0 ? (int) (getHeight() / lineHeight) : 0;
        Integer max = config.maximumLines.get(item.getType());
        if (max != null && max > 0) {
            rows = Math.min(rows, max);
        }
        if (rows <= 0) {
            return -1;
        }
        return shownCount++ % rows;
    }
}
