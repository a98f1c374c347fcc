/*
 * Shows a header that cycles through a list of item titles in a TextSwitcher, one every 3000 ms,
 * beside an optional thumbnail image. bindUnit decides visibility and hands the list to bindItems,
 * which shows the first title and posts a delayed message. The handler answers that message with
 * showNextItem, which advances the index, swaps the text and posts the next message, so the loop
 * keeps itself going. Clearing the handler's messages, in bindItems or stopAutoScroll, is what
 * stops it. Text changes slide through FlipAnimation, and taps report the current position to a
 * registered listener.
 */
package com.tortemex.news2.channel.header;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.entity.ChannelListUnit;
import com.tortemex.news2.widget.NetWorkImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.List;

/*
 * 即闻头部
 */
public class FastMessageHeader extends FrameLayout implements
        ViewSwitcher.ViewFactory {

    /**
     * What code for the message that advances to the next title; the handler ignores any other
     * value.
     */
    private static final int CHANGE_TEXT = 2;

    private TextSwitcher textSwitcher;
    private List<ChannelItemBean> items;
    private NetWorkImageView leftImage;
    /**
     * Position of the shown title in items; reset to 0 on each bind and kept below items.size() by
     * the modulo in showNextItem.
     */
    private int currentIndex = 0;
    /**
     * Both animations are kept in fields so showNextItem can compare them with the switcher's
     * current ones and put them back.
     */
    private FlipAnimation inAnimation;
    private FlipAnimation outAnimation;
    private AutoScrollItemClickListener autoScrollItemClickListener;

    public FastMessageHeader(Context context) {
        super(context);
        initView(context);
    }

    public FastMessageHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent and then added, so the layout's root becomes a child of this
        // FrameLayout.
        View view = LayoutInflater.from(context).inflate(
                R.layout.fast_message_header_content, null);
        addView(view);
        leftImage = (NetWorkImageView) view.findViewById(R.id.left_image);
        textSwitcher = (TextSwitcher) view.findViewById(R.id.auto_scroll_text);
        setupSwitcher(textSwitcher);
    }

    private void setupSwitcher(TextSwitcher textSwitcher) {
        // 设置自动切换的视图
        textSwitcher.setFactory(this);
        // 设置动画
        inAnimation = createAnimation(true, true);
        outAnimation = createAnimation(false, true);
        // The switcher plays inAnimation on the view receiving the new text and outAnimation on
        // the one leaving; both are created with isDown set.
        textSwitcher.setInAnimation(inAnimation);
        textSwitcher.setOutAnimation(outAnimation);
        // 设置点击事件
        textSwitcher.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (autoScrollItemClickListener != null) {
                    // The modulo keeps the reported position inside the list; for 3 items and an
                    // index of 4 it reports 1.
                    autoScrollItemClickListener.onItemClick(v, currentIndex
                            % items.size());
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Unit中包含即闻的配置信息
     */
    public void bindUnit(ChannelListUnit unit) {
        // An empty bind hides the header. A later non-empty bind makes it visible again.
        if (unit == null) {
            setVisibility(View.GONE);
        } else {
            // Null and empty item lists both hide the header, the same as a null unit.
            if (unit.getItem() == null) {
                setVisibility(View.GONE);
            } else if (unit.getItem().isEmpty()) {
                setVisibility(View.GONE);
            } else {
                setVisibility(View.VISIBLE);
                // The image is only set for a non-empty URL, so an empty URL leaves whatever image
                // was set before.
                if (!TextUtils.isEmpty(unit.getAggregateThumbnail())) {
                    leftImage.setImageUrl(unit.getAggregateThumbnail());
                }
                bindItems(unit.getItem());
            }
        }
    }

    private void bindItems(List<ChannelItemBean> items) {
        if (items == null || items.isEmpty()) {
            if (handler != null) {
                // Pending switches are dropped before hiding so the loop does not keep changing
                // text on a hidden view.
                handler.removeCallbacksAndMessages(null);
            }
            setVisibility(View.GONE);
        } else {
            // Cleared before rebinding so a new bind does not start a second loop beside the old
            // one, which would make titles switch twice as often.
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            this.items = items;
            // 新数据从第一条开始显示
            currentIndex = 0;
            // The first title shows at once; the switch to index 1 only happens after the 3000 ms
            // delay.
            textSwitcher.setText(this.items.get(0).getTitle());
            handler.sendEmptyMessageDelayed(CHANGE_TEXT,
                    3000);
        }
    }

    private void showNextItem() {
        if (this.items != null && !this.items.isEmpty()) {
            // Puts the flip animations back if the switcher's animations were replaced, so every
            // switch uses the same pair.
            if (textSwitcher.getInAnimation() != inAnimation) {
                textSwitcher.setInAnimation(inAnimation);
            }
            if (textSwitcher.getOutAnimation() != outAnimation) {
                textSwitcher.setOutAnimation(outAnimation);
            }
            // Wraps to the start: with 3 items, index 2 becomes 0.
            currentIndex = (currentIndex + 1) % this.items.size();
            textSwitcher.setText(this.items.get(currentIndex).getTitle());
            // Rescheduling from here keeps the cycle running; 3000 ms is longer than the 800 ms
            // animation, so each slide ends before the next begins.
            handler.sendEmptyMessageDelayed(CHANGE_TEXT,
                    3000);
        }
    }

    @Override
    public View makeView() {
        // Called by the TextSwitcher through setFactory to build each child view it switches
        // between.
        return LayoutInflater.from(getContext()).inflate(
                R.layout.fast_message_header_item, null);
    }

    private FlipAnimation createAnimation(boolean turnIn, boolean turnDown) {
        FlipAnimation rotation = new FlipAnimation(turnIn, turnDown);
        // 800 ms with an accelerating interpolator, so the motion starts slow and speeds up;
        // fillAfter false drops the transform when it ends.
        rotation.setDuration(800);
        rotation.setFillAfter(false);
        rotation.setInterpolator(new AccelerateInterpolator());
        return rotation;
    }

    /**
     * Created as a field, so it exists before initView runs and is tied to the looper of the
     * thread that builds the view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CHANGE_TEXT:
                    showNextItem();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Slides a view vertically by its own height: the incoming view moves from one height away to
     * rest, the outgoing one from rest to one height away.
     */
    class FlipAnimation extends Animation {
        private Camera camera;
        private float pivotY;
        private float pivotX;
        private final boolean isIn;
        private final boolean isDown;

        public FlipAnimation(boolean turnIn, boolean turnDown) {
            isIn = turnIn;
            isDown = turnDown;
        }

        @Override
        public void initialize(int width, int height, int parentWidth,
                               int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            this.camera = new Camera();
            // The pivot is the view's bottom-right corner, taken from the size passed to
            // initialize.
            pivotY = getHeight();
            pivotX = getWidth();
        }

        @Override
        protected void applyTransformation(float interpolatedTime,
                                           Transformation t) {
            final float px = this.pivotX;
            final float py = this.pivotY;
            final Camera camera = this.camera;
            // Sign of the slide: isDown gives +1, otherwise -1, which reverses the direction.
            final int updown = isDown ? 1 : -1;
            final Matrix matrix = t.getMatrix();
            camera.save();
            if (isIn) {
                // At interpolatedTime 0 the offset is minus one height (times the sign) and
                // reaches 0 at 1; for a 60 px view, halfway gives -30.
                camera.translate(0, updown * pivotY * (interpolatedTime - 1.0f), 0);
            } else {
                // The offset grows from 0 to one height; for a 60 px view, halfway gives 30.
                camera.translate(0, updown * pivotY * interpolatedTime, 0);
            }
            camera.getMatrix(matrix);
            camera.restore();
            // Moves the matrix origin to the pivot and back, so the camera transform is applied
            // about that point.
            matrix.preTranslate(-px, -py);
            matrix.postTranslate(px, py);
        }
    }

    public void setAutoScrollItemClickListener(AutoScrollItemClickListener listener) {
        this.autoScrollItemClickListener = listener;
    }

    public List<ChannelItemBean> getData() {
        return items;
    }

    /**
     * Drops the pending switch message, freezing the current title until bindItems starts a new
     * cycle.
     */
    public void stopAutoScroll() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public static interface AutoScrollItemClickListener {
        void onItemClick(View view, int postion);
    }

}
