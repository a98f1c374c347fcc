/*
 * Full-screen guide popup that shows itself from the constructor, dims the host activity and loops
 * an animation on the guide image until it is dismissed. initViews inflates the layout, shows the
 * popup at the bottom of the activity's decor view, or of its own content when the context is not
 * an Activity, and then starts the animator. dismiss reverses these steps: it cancels the
 * animator, clears the dim flag and restores full window alpha.
 */
package com.tortemex.news2.widget;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.tortemex.news2.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class NegativePopWin extends PopupWindow {
    private Context context;
    private Animator guideAnimator;

    public NegativePopWin(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NegativePopWin(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        initViews();
    }

    private void initViews() {
        View popView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_negative_page_guide, null);
        ImageView mGuidePage = (ImageView) popView.findViewById(R.id.img_negative_page_guide);

        this.setContentView(popView);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        View anchor = context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : popView;
        this.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);

        // A tap anywhere on the content dismisses the popup; the instrumentation calls only
        // bracket that dismissal.
        popView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Both window effects apply only when the context is an Activity, and dismiss undoes both.
        setDimBackground(true);
        setWindowAlpha(0.5f);

        // 引导页动画
        guideAnimator = AnimatorInflater.loadAnimator(context, R.animator.negative_page_guide);
        guideAnimator.setTarget(mGuidePage);
        // The first run waits one second; each later run is restarted from onAnimationEnd with a
        // two-second delay.
        guideAnimator.setStartDelay(1000);
        guideAnimator.start();
        guideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The null check ends the loop once dismiss has cleared the field.
                if (guideAnimator != null) {
                    guideAnimator.setStartDelay(2000);
                    guideAnimator.start();
                }

            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();

        if (guideAnimator != null) {
            guideAnimator.cancel();
            guideAnimator = null;
        }

        setDimBackground(false);

        setWindowAlpha(1.0f);
    }

    /***
     * 背景变暗
     */
    private void setDimBackground(boolean bFlag) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (bFlag) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }

    /***
     * 设置窗口透明度
     */
    private void setWindowAlpha(float alpha) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Lowering alpha makes the whole activity window translucent, 0.5 while the guide
            // shows; dismiss sets it back to 1.0.
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }
}
