package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 点赞按钮：一颗心和赞数。点击切换赞/取消赞，心形随之变色并弹跳一下，再通知回调；
 * 赞数由调用方在回调里重新设置。
 */
public class LikeHeartView extends LinearLayout {

    private static final int COLOR_LIKED = 0xfff54343;
    private static final int COLOR_UNLIKED = 0xff9a9a9a;

    private TextView heartView;
    private TextView numberView;
    private boolean checked;
    private LikeCallBack likeCallBack;

    public LikeHeartView(Context context) {
        super(context);
        init(context);
    }

    public LikeHeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LikeHeartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        heartView = new TextView(context);
        heartView.setText("\u2665");
        heartView.setTextSize(16);
        addView(heartView);
        numberView = new TextView(context);
        numberView.setTextColor(Color.GRAY);
        numberView.setPadding((int) (4 * context.getResources().getDisplayMetrics().density), 0, 0, 0);
        addView(numberView);
        showChecked();
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    private void toggle() {
        setChecked(!checked);
        if (checked) {
            ScaleAnimation bounce = new ScaleAnimation(1f, 1.4f, 1f, 1.4f,
                    ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
            bounce.setDuration(150);
            bounce.setRepeatCount(1);
            bounce.setRepeatMode(ScaleAnimation.REVERSE);
            heartView.startAnimation(bounce);
        }
        if (likeCallBack != null) {
            likeCallBack.onLikeChanged(checked);
        }
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        showChecked();
    }

    private void showChecked() {
        heartView.setTextColor(checked ? COLOR_LIKED : COLOR_UNLIKED);
        numberView.setTextColor(checked ? COLOR_LIKED : COLOR_UNLIKED);
    }

    public void setLikeNumber(String number) {
        numberView.setText(number);
    }

    public void setmLikeCallBack(LikeCallBack callBack) {
        this.likeCallBack = callBack;
    }

    public interface LikeCallBack {
        void onLikeChanged(boolean isLike);
    }
}
