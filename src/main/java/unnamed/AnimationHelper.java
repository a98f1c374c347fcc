/*
 * Static helpers that run short property animations on views: sliding a panel's content in or out
 * while fading the panel, a scale pulse, plain fades, and a guarded cross-fade. Each call builds
 * and starts its own animator and returns at once. Visibility and enabled changes are made in
 * listener callbacks, so a view reaches its final state when its animation starts or ends, not
 * when the method returns. The methods share no state except the two static flags read and written
 * only by crossFade.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.tortemex.news2.R;

public class AnimationHelper {

    /**
     * Set while a crossFade toward visible runs; another fade-in request is dropped until that one
     * ends or is cancelled. Being static, it is shared by every view.
     */
    private static boolean inAnimating = false;
    /**
     * Same guard for fade-out requests, also shared across all views.
     */
    private static boolean outAnimating = false;

    /**
     * 器列表播放列出现动画
     *
     * @param context
     * @param panel
     * @param panelContent
     */
    public static void showPanel(Context context, final View panel, final View panelContent) {

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(350);
        animatorSet.setInterpolator(new AccelerateInterpolator());

        // The content starts one full panel height below its resting place, screen height minus
        // the top padding, e.g. 1920 - 200 = 1720 px, then slides to translationY 0 while the
        // panel fades from transparent to opaque.
        int screenHeight = DeviceUtils2.getScreenHeight(context);
        int offset = context.getResources().getDimensionPixelOffset(R.dimen.fm_play_list_padding_top);
        int panelContentHeight = screenHeight - offset;

        ObjectAnimator panelAnimator = ObjectAnimator.ofFloat(panel, "alpha", 0f, 1f);
        ObjectAnimator panelContentAnimator = ObjectAnimator.ofFloat(panelContent, "translationY", panelContentHeight, 0f);
        animatorSet.playTogether(panelAnimator, panelContentAnimator);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The panel becomes visible only when the animation starts, and stays disabled
                // until it ends so it does not react to clicks during the 350 ms slide.
                panel.setVisibility(View.VISIBLE);
                panel.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                panel.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();
    }

    /**
     * 播放列表退出Animation
     *
     * @param context
     * @param panel
     * @param panelContent
     */
    public static void hidePanel(Context context, final View panel, final View panelContent) {

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(350);
        animatorSet.setInterpolator(new AccelerateInterpolator());

        // Same distance as showPanel, reversed: the content moves from 0 down to screen height
        // minus top padding, so a show followed by a hide ends at the offset the show started
        // from.
        int screenHeight = DeviceUtils2.getScreenHeight(context);
        int offset = context.getResources().getDimensionPixelOffset(R.dimen.fm_play_list_padding_top);
        int panelContentHeight = screenHeight - offset;

        ObjectAnimator panelAnimator = ObjectAnimator.ofFloat(panel, "alpha", 1f, 0f);
        ObjectAnimator panelContentAnimator = ObjectAnimator.ofFloat(panelContent, "translationY", 0f, panelContentHeight);
        animatorSet.playTogether(panelAnimator, panelContentAnimator);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                panel.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE waits until the end so the fade and slide stay visible while they run; the
                // panel is re-enabled so it is not left disabled after hiding.
                panel.setVisibility(View.GONE);
                panel.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();

    }

    /**
     * Grows the view by 15% on both axes together and back to its normal size within 300 ms.
     */
    public static void pulseView(View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.15f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.15f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * The view is made visible when the fade starts; because alpha starts at 0, a view that was
     * already opaque first jumps to transparent.
     */
    public static void fadeIn(final View view) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        alphaAnimator.setDuration(500);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alphaAnimator.start();
    }

    /**
     * VISIBLE is forced at the start so a hidden view can still be seen fading, and GONE is set at
     * the end; alpha stays 0 afterwards, so showing it again needs its alpha restored, as fadeIn
     * does.
     */
    public static void fadeOut(final View view) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        alphaAnimator.setDuration(500);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alphaAnimator.start();
    }

    /**
     * Fades the view in or out linearly over 600 ms. A second request in the same direction is
     * ignored while one runs, but a request in the opposite direction is let through and runs
     * alongside it.
     */
    public static void crossFade(final View view, final boolean visible) {

        if (visible) {
            if (inAnimating) return;
            inAnimating = true;
        }else {
            if (outAnimating) return;
            outAnimating = true;
        }

        // VISIBLE is set up front for both directions so a GONE view can be seen fading in and a
        // shown view fading out; the final visibility is applied in onAnimationEnd.
        view.setVisibility(View.VISIBLE);

        float fromAlpha = visible ? 0 : 1;
        float toAlpha = visible ? 1 : 0;
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", fromAlpha, toAlpha);
        alphaAnimator.setDuration(600);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (visible) view.setVisibility(View.VISIBLE);
                else view.setVisibility(View.GONE);
                // Both flags are cleared when any crossFade ends, so finishing a fade-out also
                // re-allows fade-ins even if one is still running, and vice versa.
                inAnimating = false;
                outAnimating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cleared on cancel as well so a cancelled fade does not block later requests.
                inAnimating = false;
                outAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alphaAnimator.start();
    }
}
