package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.SlideGoodsBean;

/**
 * 图集图片上的商品标记：一个白点，外圈不停向外扩散，标出商品在图上的位置。
 * 点在图的右半边时标记向左对齐；不再显示时须 release 停下动画。
 */
public class GoodsTagsLayout extends RelativeLayout {

    private FrameLayout dotLayout;
    private View pulseView;
    private SlideGoodsBean goodsBean;
    private int position;

    public GoodsTagsLayout(Context context) {
        super(context);
        init(context);
    }

    public GoodsTagsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GoodsTagsLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        int side = context.getResources().getDimensionPixelSize(R.dimen.slide_goods_dot_side);
        dotLayout = new FrameLayout(context);
        pulseView = new View(context);
        pulseView.setBackgroundDrawable(circle(0x66ffffff));
        dotLayout.addView(pulseView, new FrameLayout.LayoutParams(side, side, Gravity.CENTER));
        View dot = new View(context);
        dot.setBackgroundDrawable(circle(Color.WHITE));
        dotLayout.addView(dot, new FrameLayout.LayoutParams(side / 2, side / 2, Gravity.CENTER));
        addView(dotLayout, new LayoutParams(side, side));
    }

    private static GradientDrawable circle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    /** The goods marked and the index of the picture it sits on. */
    public void setData(SlideGoodsBean goodsBean, int position) {
        this.goodsBean = goodsBean;
        this.position = position;
        setTag(goodsBean);
        startPulse();
    }

    public void setAlignRight(boolean alignRight) {
        LayoutParams params = (LayoutParams) dotLayout.getLayoutParams();
        params.addRule(ALIGN_PARENT_RIGHT, alignRight ? TRUE : 0);
        params.addRule(ALIGN_PARENT_LEFT, alignRight ? 0 : TRUE);
        dotLayout.setLayoutParams(params);
    }

    private void startPulse() {
        AnimationSet pulse = new AnimationSet(true);
        pulse.addAnimation(new ScaleAnimation(0.5f, 1.6f, 0.5f, 1.6f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        pulse.addAnimation(new AlphaAnimation(1f, 0f));
        pulse.setDuration(1200);
        for (Animation animation : pulse.getAnimations()) {
            animation.setRepeatCount(Animation.INFINITE);
        }
        pulseView.startAnimation(pulse);
    }

    /** Stops the pulse before the tag is taken off the picture. */
    public void release() {
        pulseView.clearAnimation();
        goodsBean = null;
    }
}
