/*
 * A controller for short videos that brings its own loading, error and normal layouts and has no
 * top or bottom bar. Taps on the controller go through a GestureDetector. A single tap waits 200
 * ms so that a double tap can cancel it. A double tap instead draws an animated heart at the touch
 * point and opens a 600 ms window in which the next tap is swallowed. The file size from
 * setVideoInfo fills a mobile-data toast, which the network callbacks show or hide. Showing the
 * thumbnail restarts playback unless AppConfig.playerSubtitleOff is set to a value other than "0".
 */
package com.tortemex.news2.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.VideoInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Random;

import unnamed.AppConfig;
import unnamed.NetworkListener;
import unnamed.VideoUtils;

/**
 * 短视频控制栏
 */
@NBSInstrumented
public class VideoSmallController extends BaseMediaController implements View.OnClickListener, NetworkListener {

    protected TextView errorTextView;
    protected View errorRetryView;
    protected ImageView startView;
    protected TextView flowToastView;

    private GestureDetector gestureDetector;
    /**
     * Set by a double tap. It stays true until the reset runs 600 ms later or until the next
     * tap-up clears it. While it is true, a tap-up does not queue singleTapAction.
     */
    private boolean doubleTapPending = false;

    private final Runnable doubleTapPendingReset = new Runnable() {
        @Override
        public void run() {
            doubleTapPending = false;
        }
    };

    /**
     * Runs 200 ms after a tap-up unless a double tap removes it first. With the thumbnail visible
     * it restarts from position 0. Otherwise it toggles play/pause and refreshes the start icon,
     * just as the start button does.
     */
    private final Runnable singleTapAction = new Runnable() {
        @Override
        public void run() {
            if (thumbVisible) {
                seekTo(0);
                startPlayback();
            } else {
                togglePlayPause();
                updatePlayIcon(startView);
            }
        }
    };

    public VideoSmallController(Context context, AttributeSet attrs) {
        this(context, attrs, false);
    }

    public VideoSmallController(Context context, boolean landscape) {
        this(context, null, landscape);
        // Only this landscape constructor sets these flags, after the base constructor has run.
        // The attrs constructor keeps whatever the base sets.
        muted = false;
        muteStateLocked = true;
    }

    public VideoSmallController(Context context, AttributeSet attrs, boolean landscape) {
        super(context, attrs, landscape);
    }

    @Override
    protected View getTopLayout() {
        return null;
    }

    @Override
    protected View getBottomLayout() {
        return null;
    }

    @Override
    protected View getLoadingLayout() {
        return inflater.inflate(R.layout.controller_small_video_loading_layout, null);
    }

    @Override
    protected View getErrorLayout() {
        return inflater.inflate(R.layout.controller_small_video_error_layout, null);
    }

    @Override
    protected View getNormalLayout() {
        return inflater.inflate(R.layout.controller_small_video_layout, null);
    }

    @Override
    protected void initViews() {
        // The base layouts must be built before findViewById can find these views. The closing
        // showLoading call puts a new controller in the loading state with the thumbnail visible.
        super.initViews();
        errorTextView = (TextView) findViewById(R.id.error_text);
        errorRetryView = findViewById(R.id.error_retry);
        startView = (ImageView) findViewById(R.id.start);
        flowToastView = (TextView) findViewById(R.id.flow_toast);
        showLoading();
    }

    @Override
    protected void setupClickListener() {
        super.setupClickListener();
        // Removes any click listener on the controller itself, so taps on it are handled only
        // through the gesture detector below.
        this.setOnClickListener(null);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // 单击延迟处理，以便双击时取消
                if (!doubleTapPending) {
                    // The 200 ms delay gives onDoubleTap time to remove this action before it
                    // runs.
                    handler.postDelayed(singleTapAction, 200);
                } else {
                    // This is a tap within 600 ms of a double tap, and it is swallowed. The call
                    // removes only the pending reset of the double-tap window.
                    handler.removeCallbacks(doubleTapPendingReset);
                    doubleTapPending = false;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                showDoubleTapHeart(e.getRawX(), e.getRawY());
                // Drops the single-tap action queued by the first tap, so a double tap never
                // toggles playback, and any pending reset of an earlier double-tap window.
                handler.removeCallbacks(singleTapAction);
                handler.removeCallbacks(doubleTapPendingReset);
                doubleTapPending = true;
                handler.postDelayed(doubleTapPendingReset, 600);
                return super.onDoubleTap(e);
            }
        });

        this.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event goes to the detector, and its return value decides whether
                // this listener consumes the event.
                return gestureDetector.onTouchEvent(event);
            }
        });
        // Only the retry and start views use the switch in onClick; the controller body uses the
        // gesture detector.
        errorRetryView.setOnClickListener(this);
        startView.setOnClickListener(this);
    }

    /**
     * Picks the pause icon while the player is playing and the play icon otherwise, so callers
     * invoke it after toggling. The theme attribute resolves to a drawable resource ID.
     */
    public void updatePlayIcon(final ImageView playIcon) {
        if (playIcon != null) {
            TypedValue tv = new TypedValue();
            context.getTheme().resolveAttribute(player.isPlaying() ? R.attr.ifeng_tv_big_pause_icon_small_video : R.attr.ifeng_tv_big_play_icon_small_video, tv, true);
            playIcon.setImageResource(tv.resourceId);
        }
    }

    @Override
    public void startPlayback() {
        super.startPlayback();
        // The start button is hidden while playback runs and shown again when pausePlayback is
        // called.
        startView.setVisibility(GONE);
    }

    @Override
    public void pausePlayback() {
        super.pausePlayback();
        startView.setVisibility(VISIBLE);
    }

    @Override
    public void setVideoInfo(VideoInfo vi) {
        super.setVideoInfo(vi);
        // vi must be non-null. Its file size, formatted as kilobytes, becomes the toast text.
        setFlowToast(VideoUtils.formatKilobytes(vi.getFileSize()));
    }

    private void setFlowToast(String length) {
        // An empty formatted size selects the message without a size. Otherwise the size is
        // inserted into the flow message format.
        if (TextUtils.isEmpty(length)) {
            flowToastView.setText(String.format(getResources().getString(R.string.mobile_play_toast_no_flow)));
        } else {
            flowToastView.setText(String.format(getResources().getString(R.string.mobile_play_toast_text_flow), length));
        }
    }

    // 网络连接变化

    @Override
    public void onConnected(NetworkInfo info) {
        Log.d(tag, "onWifiConnected");
        flowToastView.setVisibility(GONE);
    }

    @Override
    public void onDisconnected(NetworkInfo info) {
        Log.d(tag, "onMobileConnected");
        // Losing the connection shows the data toast unless videos are globally muted.
        if (!AppConfig.isVideoMuted) {
            showFlowToast();
        }
    }

    @Override
    public void onChanged(NetworkInfo info) {

    }

    // 按钮点击事件

    @Override
    public void showFlowToast() {
        super.showFlowToast();
        startView.setVisibility(GONE);
        flowToastView.setVisibility(VISIBLE);
        // Hides the toast after AppConfig.videoBufferDelay ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startView.setVisibility(GONE);
                flowToastView.setVisibility(GONE);
            }
        }, AppConfig.videoBufferDelay);
    }

    @Override
    public void onClick(View v) {
        // The instrumentation enter and exit calls bracket all click handling.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.start: {
                togglePlayPause();
                updatePlayIcon(startView);
                break;
            }
            case R.id.error_retry: {
                // The loading state is shown before the listener is told to retry, so the retry
                // starts from a loading screen.
                showLoading();
                if (videoControllerListener != null) {
                    videoControllerListener.onRetryClick();
                }
                break;
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    // 显示/隐藏部分按键

    @Override
    public void showNormal() {
        super.showNormal();
        startView.setVisibility(GONE);
    }

    @Override
    public void showLoading() {
        super.showLoading();
        // Loading keeps the thumbnail visible, and so does onPlayerPrepared below.
        thumbView.setVisibility(VISIBLE);
    }

    @Override
    public void showError(String errorCode) {
        super.showError(errorCode);
        // With no error code the generic reason is shown; otherwise the code is inserted into the
        // reason text.
        if (TextUtils.isEmpty(errorCode)) {
            errorTextView.setText(context.getString(R.string.video_error_reason));
        } else {
            errorTextView.setText(context.getString(R.string.video_error_reason_error_code, errorCode));
        }
    }

    // 播放事件回调

    @Override
    public void onPlayerPrepared() {
        super.onPlayerPrepared();
        thumbView.setVisibility(VISIBLE);
    }

    @Override
    public void showThumb() {
        super.showThumb();
        // Unless AppConfig.playerSubtitleOff holds a value other than "0", showing the thumbnail
        // immediately restarts playback from the beginning.
        if (TextUtils.isEmpty(AppConfig.playerSubtitleOff) || "0".equals(AppConfig.playerSubtitleOff)) {
            seekTo(0);
            startPlayback();
        }
    }

    // 其他

    /**
     * 显示双击点赞彩蛋
     * @param rawX 点击点x坐标
     * @param rawY 点击点y坐标
     */
    private void showDoubleTapHeart(float rawX, float rawY) {
        Log.d(tag, "x = " + rawX + ", y = " + rawY);
        // 初始化控件
        ImageView heartView = new ImageView(context);
        heartView.setClickable(false);
        heartView.setVisibility(GONE);
        Drawable drawable = getResources().getDrawable(R.drawable.short_video_double_click_heart);
        heartView.setImageDrawable(drawable);
        // 设置控件位置与大小
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        // The bottom-center of the heart sits at the tap point. For a 100×80 drawable tapped at
        // (300, 500), the left margin is 250 and the top margin is 420.
        layoutParams.leftMargin = (int) rawX - width / 2;
        layoutParams.topMargin = (int) rawY - height;
        // The pivot is the bottom-center, so rotation and scaling happen around the tapped point.
        heartView.setPivotX(width / 2);
        heartView.setPivotY(height);
        addView(heartView, layoutParams);
        // 创建动画并开始播放
        final AnimatorSet animatorSet = createHeartAnimator(heartView);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener's onDoubleClick runs only after the whole animation, about 1601 ms
                // (1 + 200 + 800 delay + 600).
                removeView(heartView);
                if (videoControllerListener != null) {
                    videoControllerListener.onDoubleClick();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        animatorSet.start();
    }

    private AnimatorSet createHeartAnimator(final View heart) {
        AnimatorSet allSet = new AnimatorSet();
        AnimatorSet firstSegmentSet = new AnimatorSet();
        AnimatorSet secondSegmentSet = new AnimatorSet();
        // A 1 ms rotation to a random angle from -30 to 29 degrees (nextInt(60) gives 0..59). The
        // heart becomes visible only when this rotation ends, so it first appears already tilted.
        ObjectAnimator rotation = ObjectAnimator.ofFloat(heart, "rotation", 0f, new Random().nextInt(60) - 30).setDuration(1);
        rotation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                heart.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        ObjectAnimator firstXAnimator = ObjectAnimator.ofFloat(heart, "scaleX", 0.8f, 1f);
        ObjectAnimator firstYAnimator = ObjectAnimator.ofFloat(heart, "scaleY", 0.8f, 1f);
        // The duration set on the AnimatorSet applies to both scale animators: the heart pops from
        // 0.8× to full size in 200 ms.
        firstSegmentSet.setDuration(200).playTogether(firstXAnimator, firstYAnimator);
        ObjectAnimator secondXAnimator = ObjectAnimator.ofFloat(heart, "scaleX", 1f, 1.8f);
        ObjectAnimator secondYAnimator = ObjectAnimator.ofFloat(heart, "scaleY", 1f, 1.8f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(heart, "alpha", 1f, 0f);
        // After an 800 ms hold, the heart grows to 1.8× and fades to transparent over 600 ms,
        // slowing down as it goes.
        secondSegmentSet.setDuration(600).playTogether(secondXAnimator, secondYAnimator, alphaAnimator);
        secondSegmentSet.setStartDelay(800);
        secondSegmentSet.setInterpolator(new DecelerateInterpolator());
        // Rotation, then the pop, then the hold and fade, one after another.
        allSet.playSequentially(rotation, firstSegmentSet, secondSegmentSet);
        return allSet;
    }

}
