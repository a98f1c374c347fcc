package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：一个红底白字的小圆角数字，盖在目标view的左上方，位置由两个边距决定
 * （第一方向为上边距，第二方向为左边距）。创建时把目标view包进一个FrameLayout再叠放角标。
 */
public class BadgeView extends TextView {


    public BadgeView(Context context) {
        super(context);
        init(context);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public BadgeView(Context context, View target) {
        super(context);
        init(context);
        attachTo(target);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        int padding = (int) (4 * density);
        setPadding(padding, 0, padding, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xfff54343);
        background.setCornerRadius(8 * density);
        setBackgroundDrawable(background);
        setVisibility(GONE);
    }

    private void attachTo(View target) {
        ViewParent parent = target.getParent();
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        if (parent instanceof ViewGroup) {
            // The target keeps its place and size inside a new frame that also holds the badge.
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            group.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            group.addView(container, index, targetParams);
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this, badgeParams);
        }
    }

    /** Top margin of the badge over its target. */
    public void setBadgeTopMargin(int margin) {
        FrameLayout.LayoutParams params = getFrameParams();
        if (params != null) {
            params.topMargin = margin;
            setLayoutParams(params);
        }
    }

    /** Left margin of the badge over its target. */
    public void setBadgeLeftMargin(int margin) {
        FrameLayout.LayoutParams params = getFrameParams();
        if (params != null) {
            params.leftMargin = margin;
            setLayoutParams(params);
        }
    }

    private FrameLayout.LayoutParams getFrameParams() {
        return getLayoutParams() instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) getLayoutParams() : null;
    }

    /** Width of the badge with its current text. */
    public int getBackWidth() {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredWidth();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
