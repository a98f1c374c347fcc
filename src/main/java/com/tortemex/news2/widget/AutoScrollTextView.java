/*
 * Text switcher that cycles through the titles of a list of channel items, sliding one title out
 * and the next one in. A handler drives it: message 1 shows the first title and, for two or more
 * items, schedules message 2. Message 2 advances one title and reschedules itself every 3000 ms.
 * setItems, startScrolling and attaching to a window restart from message 1, while stopScrolling,
 * detaching and an empty list cancel all pending messages. Each switch animates for 400 ms with a
 * pair of ScrollAnimation instances that move the views vertically by the switcher's height.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.List;

public class AutoScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private ScrollAnimation inAnimation, outAnimation;
    private List<ChannelItemBean> items;
    private int index = 0;

    /**
     * Created without a looper, so it binds to the thread that constructs the view, and all access
     * to index and items happens on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive with no items do nothing and are not rescheduled, which ends
            // the loop.
            if (items == null || items.isEmpty()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    index = 0;
                    setText(items.get(0).getTitle());
                    // With a single item no timer is started, so its title stays still.
                    if (items.size() > 1) {
                        sendEmptyMessageDelayed(2, 3000);
                    }
                    break;
                case 2:
                    scrollToNext();
                    Message.obtain().what = 2;
                    // Reschedules every time, so the cycle runs until the pending messages are
                    // removed.
                    sendEmptyMessageDelayed(2, 3000);
                    break;
                default:
                    break;
            }
        }

    };

    public AutoScrollTextView(Context context) {
        this(context, null);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations();

    }

    private void initAnimations() {
        // The factory must be set before any text is shown, so that both child views of the
        // switcher are inflated from makeView.
        setFactory(this);
        inAnimation = createAnimation(true, true);
        outAnimation = createAnimation(false, true);
        setInAnimation(inAnimation);
        setOutAnimation(outAnimation);
    }

    public void setItems(List<ChannelItemBean> items) {
        if (items == null || items.isEmpty()) {
            // This branch leaves the previous list in items.
            setText("");
            handler.removeCallbacksAndMessages(null);
        } else {
            // Pending messages are cleared first, so a timer left over from the old list cannot
            // advance the new one.
            handler.removeCallbacksAndMessages(null);
            this.items = items;
            handler.sendEmptyMessage(1);
        }
    }

    public void stopScrolling() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Restarts from the first title after removing pending messages.
     */
    public void startScrolling() {
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessage(1);
    }

    private void scrollToNext() {
        if (items == null || items.isEmpty())
            return;
        // Puts the scroll animations back if other code replaced them on the switcher.
        if (getInAnimation() != inAnimation) {
            setInAnimation(inAnimation);
        }
        if (getOutAnimation() != outAnimation) {
            setOutAnimation(outAnimation);
        }
        // Wraps around: with 3 items, index 2 becomes 0.
        index = (index + 1) % items.size();
        setText(items.get(index).getTitle());
    }

    @Override
    public View makeView() {
        return View
                .inflate(getContext(), R.layout.item_scroll_text_title, null);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each attach restarts from the first title.
        handler.sendEmptyMessage(1);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacksAndMessages(null);
    }


    private ScrollAnimation createAnimation(boolean in, boolean vertical) {
        ScrollAnimation animation = new ScrollAnimation(in, vertical);
        animation.setDuration(400);
        // fillAfter is false, so no transform stays on a child after its 400 ms switch.
        animation.setFillAfter(false);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    class ScrollAnimation extends Animation {
        private final boolean entering;
        private final boolean upward;
        private Camera camera;
        private float pivotX;
        private float pivotY;

        public ScrollAnimation(boolean entering, boolean upward) {
            this.entering = entering;
            this.upward = upward;
        }

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            camera = new Camera();
            // getHeight and getWidth here come from the enclosing switcher, because the initialize
            // arguments are not used; the height is the scroll distance.
            pivotY = getHeight();
            pivotX = getWidth();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float centerX = pivotX;
            final float centerY = pivotY;
            final Camera camera = this.camera;
            final int direction = upward ? 1 : -1;
            final Matrix matrix = t.getMatrix();
            camera.save();
            if (entering) {
                // Entering: with a height of 60 the offset runs from -60 at time 0 to 0 at time 1,
                // ending at rest.
                camera.translate(0.0f,
                        direction * pivotY * (interpolatedTime - 1.0f), 0.0f);
            } else {
                // Leaving: the offset runs from 0 to 60, with the same sign as the entering one,
                // so the old title moves away as the new one takes its place.
                camera.translate(0.0f, direction * pivotY * interpolatedTime,
                        0.0f);
            }
            camera.getMatrix(matrix);
            camera.restore();
            // Wrapping the camera matrix between these two translations applies it about (pivotX,
            // pivotY); for a pure translation the result is unchanged.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
