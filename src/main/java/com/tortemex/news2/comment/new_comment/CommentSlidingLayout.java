package com.tortemex.news2.comment.new_comment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.airbnb.lottie.LottieAnimationView;

/**
 * 评论浮层：列表已滚到顶部时继续下拉，整个浮层随手指下移，顶部动画随之回退；
 * 松手时下移超过浮层高度的四分之一就滑出并通知关闭，否则弹回原位。
 */
public class CommentSlidingLayout extends LinearLayout {

    private static final long ANIMATION_DURATION = 200;

    private View scrollView;
    private LottieAnimationView topAnimation;
    private SlidingListener slidingListener;
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean sliding;

    public CommentSlidingLayout(Context context) {
        this(context, null);
    }

    public CommentSlidingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentSlidingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** The list whose top decides when a pull moves the sheet, and the animation it drives. */
    public void bindScrollViews(View scrollView, LottieAnimationView topAnimation) {
        this.scrollView = scrollView;
        this.topAnimation = topAnimation;
    }

    public void setCommentSlidingListener(SlidingListener listener) {
        this.slidingListener = listener;
    }

    private boolean isListAtTop() {
        return scrollView == null || !scrollView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getRawY();
                sliding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getRawY() - downY;
                if (dy > touchSlop && isListAtTop()) {
                    sliding = true;
                    lastY = ev.getRawY();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float translation = Math.max(0, getTranslationY() + event.getRawY() - lastY);
                lastY = event.getRawY();
                sliding = true;
                setSlide(translation);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (sliding) {
                    sliding = false;
                    if (getTranslationY() > getHeight() / 4f) {
                        slideOut();
                    } else {
                        slideBack();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void setSlide(float translation) {
        setTranslationY(translation);
        if (topAnimation != null && getHeight() > 0) {
            topAnimation.setProgress(Math.max(0f, 1f - translation * 4f / getHeight()));
        }
    }

    private void slideBack() {
        animate().translationY(0).setDuration(ANIMATION_DURATION).setListener(null).start();
        if (topAnimation != null) {
            topAnimation.setProgress(1f);
        }
    }

    private void slideOut() {
        animate().translationY(getHeight()).setDuration(ANIMATION_DURATION).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (slidingListener != null) {
                    slidingListener.onSlideDismiss();
                }
            }
        }).start();
    }

    public interface SlidingListener {
        void onSlideDismiss();
    }
}
