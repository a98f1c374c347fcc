/*
 * Draws a draggable floating reading timer: a ring that fills in three timed stages while the user
 * scrolls an article, then asks the server for a reading reward. Progress is held as degrees on
 * the child widget at 12 degrees per second, so a full 360 is 30 seconds. Per-article seconds live
 * in the shared static readTimesMap, which saveState and restoreState persist for the current
 * calendar day. The host calls setParams and then startTimer; onRecyclerScrolled resumes the ring,
 * pauseTimer stores degree and position, and resumeTimer restores them. Each finished stage leads
 * to a hint toast, a login tip or a reward request.
 */
package com.tortemex.news2.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.goldcoinfeedback.FeedCallbackBean;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppPrefs;
import unnamed.DataLoader;
import unnamed.DensityUtil;
import unnamed.DeviceUtils2;
import unnamed.DisplayUtil;
import unnamed.FeedbackBase;
import com.google.gson.Gson;
import unnamed.ReadRewardFeedback;
import com.google.gson.reflect.TypeToken;
import unnamed.UserAccountStore;

@NBSInstrumented
public class TimerCircleView extends RelativeLayout implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Gap kept below the view while dragging, 80dp converted to pixels once at class load.
     */
    private static final int bottomMarginPx;
    /**
     * Minimum gap between the view and either side of the screen, used both when clamping a drag
     * and as the snap target.
     */
    private static final int edgeMarginPx;
    /**
     * Day key written by saveState and compared by restoreState, so stored records are only
     * reloaded on the same calendar day.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    /**
     * Shared by all instances and persisted, so the hour-long reading request in
     * onAnimationFinished is sent at most once per stored day.
     */
    public static boolean hasRequestedHourReward;
    public static boolean hasShownTimeTooLongTip;
    /**
     * Saved margins use -1 for "no saved position"; restoreSavedLocation only applies them when
     * both are zero or more.
     */
    public static int savedMarginRight;
    public static int savedMarginTop;
    /**
     * Seconds read per document id, summed by getTotalTimerSeconds and written through
     * getTimerMapRecord.
     */
    public static Map<String, TimerRecord> readTimesMap;
    /**
     * Captured once when the class loads; the logic below asks UserAccountStore directly each time
     * instead.
     */
    public static boolean isLoggedIn;
    /**
     * Seconds in a full ring, the last running total of degreeSteps (30).
     */
    private static int totalUnits;
    /**
     * Degrees drawn per second of reading: 360 / 30 = 12.
     */
    private static int degreePerUnit;
    /**
     * Holds stage lengths in seconds, turned into cumulative stage ends by the static block: [15,
     * 14, 1] becomes [15, 29, 30], i.e. ring stops at 180, 348 and 360 degrees.
     */
    private static List<Integer> degreeSteps;
    static {
        degreeSteps = new ArrayList<>();
        degreePerUnit = 0;
        totalUnits = 0;
        readTimesMap = new HashMap<>();
        isLoggedIn = UserAccountStore.getInstance().isLoggedIn();
        savedMarginRight = -1;
        savedMarginTop = -1;
        bottomMarginPx = DensityUtil.dpToPx(80.0F);
        edgeMarginPx = DensityUtil.dpToPx(8.0F);
        // Stage lengths: 15 seconds of reading, 14 more, then a final second that is only played
        // after markAdCompleted.
        degreeSteps.add(15);
        degreeSteps.add(14);
        degreeSteps.add(1);
        // turn the step lengths into running totals
        for (int i = 1; i < degreeSteps.size(); i++) {
            int pre = degreeSteps.get(i - 1);
            int val = degreeSteps.get(i);
            degreeSteps.set(i, pre + val);
        }
        // The last running total is the full ring; with steps 15, 14, 1 this gives 30 seconds.
        totalUnits = degreeSteps.get(degreeSteps.size() - 1);
        // Integer division, so the stage sums must divide 360 evenly or the full ring would never
        // reach exactly 360 and the "== 360" checks would fail.
        degreePerUnit = 360 / totalUnits;
    }
    /**
     * Screen size is read once per instance and bounds every drag and snap.
     */
    private int screenWidth = DeviceUtils2.getScreenWidth(getContext());
    private int screenHeight = DeviceUtils2.getScreenHeight(getContext());
    /**
     * Layout height below 64dp makes onLayout hide the view.
     */
    private int hideThresholdPx = DensityUtil.dpToPx(64.0F);
    private View.OnClickListener widgetClickListener;
    private TextView tipText;
    private ImageView iconView;
    private TimerWidgetView timerWidget;
    /**
     * Set once a move passes the 3-pixel slop; on ACTION_UP it chooses between snapping and
     * treating the touch as a click.
     */
    private boolean isDragging;
    private int touchDownX;
    private int touchDownY;
    private int viewWidth;
    private int viewHeight;
    /**
     * Margins at touch-down; drag offsets are applied to these rather than to the live margins so
     * movement does not accumulate.
     */
    private int marginRightStart;
    private int marginTopStart;
    private TimerToastPopup toastPopup;
    /**
     * Height and top of each adapter position seen as first visible child, used to rebuild a total
     * scroll offset.
     */
    private SparseArray<ItemMetrics> itemMetrics = new SparseArray<>(0);
    private int firstVisiblePosition = 0;
    private String articleName;
    /**
     * Set by onAnimationCancel so the end callback that follows a cancel does not run the
     * stage-finished logic; cleared by resumeAnimation.
     */
    private boolean isAnimationCancelled;
    /**
     * Last scroll offset from getScrollYDistance; only the absolute change is added up.
     */
    private int lastScrollY = 0;
    private String title;
    private String type;
    /**
     * Scroll pixels gathered since the ring was last resumed; resumes happen only after 10 or
     * more.
     */
    private int accumulatedScroll = 0;
    private ValueAnimator degreeAnimator;
    /**
     * Seconds of progress carried between pause and resume; onAnimationFinished sets it to 30 when
     * a full ring waits for login.
     */
    public int pendingSeconds = 0;
    public boolean isTouching = false;
    private AnimatorListenerAdapter animatorEndListener;
    private String commentsUrl;
    /**
     * Set by startTimer; resumeAnimation and resumeTimer do nothing to the ring until then.
     */
    private boolean isStarted;
    /**
     * Only disableToasts writes this, so once set every later showToast call returns early.
     */
    private boolean toastsDisabled;
    /**
     * Gates the last 348-to-360 stage; see resumeAnimation and onAnimationFinished.
     */
    private boolean isAdCompleted;
    /**
     * Cleared when the first stage ends and set by scrolling; a delayed check uses it to show the
     * scroll-down hint.
     */
    private boolean hasScrolled = false;

    public TimerCircleView(Context context) {
        super(context);
        initViews();
    }

    public TimerCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TimerCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Called by every constructor, so the child views and listeners exist before any public method
     * runs.
     */
    private void initViews() {
        inflate(getContext(), R.layout.layout_timer_cirlce, this);
        timerWidget = (TimerWidgetView) findViewById(R.id.twv_timer_widget);
        tipText = (TextView) findViewById(R.id.tv_timer_circle_tip);
        tipText.setVisibility(GONE);
        iconView = (ImageView) findViewById(R.id.iv_timer_cirlce_view_icon);
        // One shared listener is added to every degree animator; the cancel flag keeps
        // pauseTimer's cancel from counting as a finished stage.
        animatorEndListener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isAnimationCancelled) {
                    onAnimationFinished();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimationCancelled = true;
            }
        };
        // Default tap action, replaceable through setOnWidgetClickListener; it only opens the
        // reading-income page when the context is an Activity, since a plain Context cannot start
        // it this way.
        widgetClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                if (getContext() instanceof Activity) {
                    Intent intent = new Intent();
                    intent.setClass(getContext(), MallDetailActivity.class);
                    intent.setAction("action.com.ifeng.news2.from_app");
                    intent.putExtra("URL", "https://share.news.example/luckybag_ktt#/reading_income?webkit=1");
                    intent.putExtra("title", "");
                    getContext().startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        };
    }

    /**
     * Always returns true so the view receives the whole gesture; a touch that moves no more than
     * 3 pixels on both axes counts as a click.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                isTouching = true;
                touchDownX = (int) event.getRawX();
                touchDownY = (int) event.getRawY();
                // Stores the margins at touch-down as the base for dragTo.
                getMargin();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                dragTo((int) event.getRawX(), (int) event.getRawY());
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (isDragging) {
                    // A drag ends by sliding to the nearer side, chosen by the raw release x.
                    snapToEdge((int) event.getRawX());
                } else {
                    if (widgetClickListener != null) {
                        widgetClickListener.onClick(this);
                    }
                }
                isDragging = false;
                isTouching = false;
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                isDragging = false;
                isTouching = false;
                break;
            }
        }
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Starts the next stage unless one is already running or the timer has not started; at 348
     * degrees it waits until the ad is marked done, and at 360 it stops.
     */
    public void resumeAnimation() {
        // Cleared first so a stage begun after a pause can still fire its end handling.
        isAnimationCancelled = false;
        if (degreeAnimator == null || !degreeAnimator.isRunning()) {
            if (!isStarted) {
                return;
            }
            if (timerWidget.getDegree() != degreeSteps.get(degreeSteps.size() - 2) * degreePerUnit || isAdCompleted) {
                if (timerWidget.getDegree() != 360) {
                    animateDegreeForward();
                }
            }
        }
    }

    public void markAdCompleted() {
        isAdCompleted = true;
    }

    /**
     * Picks the first stage end above the current degree and animates there linearly at one second
     * per 12 degrees. From 0 the target is 180 over 180*1000/12 = 15000 ms; from 180 it is 348
     * over 14000 ms; at 360 no step is larger, the loop ends on 360 and nothing starts.
     */
    private void animateDegreeForward() {
        // An open toast is closed when the ring starts moving again.
        if (toastPopup != null && toastPopup.isShowing()) {
            toastPopup.dismiss();
        }
        int currectDegree = timerWidget.getDegree();
        // find the target degree
        int tempDegree = 0;
        int targetDegree = 0;
        int i = 0;
        // Stops at the first stage degree strictly above the current one; if none is, tempDegree
        // holds the last stage (360).
        while (tempDegree <= currectDegree && i < degreeSteps.size()) {
            tempDegree = degreeSteps.get(i) * degreePerUnit;
            i++;
        }
        targetDegree = tempDegree;
        // aniamte circle
        if (targetDegree > currectDegree) {
            int duration = (targetDegree - currectDegree) * 1000 / degreePerUnit;
            degreeAnimator = ValueAnimator.ofInt(currectDegree, targetDegree);
            degreeAnimator.setInterpolator(new LinearInterpolator());
            degreeAnimator.setDuration(duration);
            degreeAnimator.addUpdateListener(this);
            degreeAnimator.addListener(animatorEndListener);
            degreeAnimator.start();
        }
    }

    private void dragTo(int x, int y) {
        // Three-pixel slop in raw screen coordinates; once exceeded the gesture stays a drag until
        // ACTION_UP or ACTION_CANCEL.
        if (Math.abs(x - touchDownX) > 3 || Math.abs(y - touchDownY) > 3) {
            isDragging = true;
        }
        if (isDragging) {
            // Position is held as right and top margins, so moving the finger right makes the
            // right margin smaller.
            int rightMargin = marginRightStart - (x - touchDownX);
            int topMargin = marginTopStart + (y - touchDownY);
            // validation, not out of bounds
            if (rightMargin > screenWidth - viewWidth - edgeMarginPx) {
                rightMargin = screenWidth - viewWidth - edgeMarginPx;
            }
            if (rightMargin < edgeMarginPx) {
                rightMargin = edgeMarginPx;
            }

            // The top margin may go to 0 but keeps bottomMarginPx free above the screen bottom.
            if (topMargin > screenHeight - viewHeight - bottomMarginPx) {
                topMargin = screenHeight - viewHeight - bottomMarginPx;
            }
            if (topMargin < 0) {
                topMargin = 0;
            }

            LayoutParams params = (LayoutParams) getLayoutParams();
            params.rightMargin = rightMargin;
            params.topMargin = topMargin;
            setLayoutParams(params);
        }
    }

    /**
     * Re-reads the current margins, then animates the right margin to the left or right edge
     * depending on which half the finger was released in.
     */
    private void snapToEdge(final int x) {
        getMargin();
        // snap to edge
        int rightMargin = marginRightStart;
        int targetRightMargin = rightMargin;
        if (x < screenWidth / 2) {
            targetRightMargin = screenWidth - viewWidth - edgeMarginPx;
        } else {
            targetRightMargin = edgeMarginPx;
        }
        // Duration scales with the distance: 300 ms per half-screen width, e.g. 540 px on a 1080
        // px screen takes 300 ms.
        int duration= Math.abs(rightMargin - targetRightMargin) * 300 / (screenWidth / 2);
        ValueAnimator snapToEdgeAnimator = ValueAnimator.ofInt(rightMargin, targetRightMargin);
        snapToEdgeAnimator.setDuration(duration);
        snapToEdgeAnimator.setInterpolator(new DecelerateInterpolator());
        snapToEdgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int params = (int) animation.getAnimatedValue();
                LayoutParams layoutParams = (LayoutParams) getLayoutParams();
                layoutParams.rightMargin = params;
                setLayoutParams(layoutParams);
            }
        });
        snapToEdgeAnimator.start();
    }

    /**
     * Assumes RelativeLayout.LayoutParams from the parent; copies the live margins into the start
     * fields used by dragging, snapping and pauseTimer.
     */
    private void getMargin() {
        LayoutParams params = (LayoutParams) getLayoutParams();
        marginRightStart = params.rightMargin;
        marginTopStart = params.topMargin;
    }

    /**
     * Applies a position saved by pauseTimer or restoreState; -1 in either value means nothing
     * saved and leaves the layout alone.
     */
    private void restoreSavedLocation() {
        if (savedMarginRight >= 0 && savedMarginTop >= 0) {
            if (getLayoutParams() instanceof LayoutParams) {
                LayoutParams params = (LayoutParams) getLayoutParams();
                params.rightMargin = savedMarginRight;
                params.topMargin = savedMarginTop;
                setLayoutParams(params);
            }
        }
    }

    /**
     * Measured size is cached for drag clamping and for the icon slide distance in the reward
     * animation.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    /**
     * Sends the "time_over" feedback once total reading passes an hour; a 200 code with data shows
     * the gold tip, any other answer shows its message, and failures show nothing.
     */
    private void reportTimeOver() {
        FeedbackBase.sendFeedbackRequest(getContext(), articleName, "time_over", title, commentsUrl, "",
                new DataLoader.ResultCallback<FeedCallbackBean>() {

                    @Override
                    public void onSuccess(FeedCallbackBean result) {
                        handleSuccess(result);
                    }

                    @Override
                    public void onFailure(FeedCallbackBean result) {
                        handleFailure(result);
                    }

                    public void handleFailure(FeedCallbackBean result) {
                    }

                    public void handleSuccess(FeedCallbackBean bean) {
                        if (bean != null) {
                            if (bean.getCode() == 200 && bean.getData() != null) {
                                showToast(getResources().getString(R.string.timer_toast_gold_tip), false, true);
                            } else {
                                showToast(bean.getMsg(), false, true);
                            }
                        }
                    }
                });
    }

    /**
     * Reports a full ring for this article: the stay-too-long toast is scheduled for 30 seconds
     * later whatever the answer, and a 200 answer with data marks the record reported and plays
     * the coin animation with the points returned.
     */
    private void reportStayReward() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showToast(getResources().getString(R.string.timer_toast_time_stay_too_long), false, false);
            }
        }, 30000);
        FeedbackBase.sendFeedbackRequest(getContext(), articleName, type, title, commentsUrl, "0",
                new DataLoader.ResultCallback<FeedCallbackBean>() {

                    @Override
                    public void onSuccess(FeedCallbackBean result) {
                        handleSuccess(result);
                    }

                    @Override
                    public void onFailure(FeedCallbackBean result) {
                        handleFailure(result);
                    }

                    public void handleFailure(FeedCallbackBean result) {
                        if (result != null && !TextUtils.isEmpty(result.getMsg())) {
                            showToast(result.getMsg(), false, true);
                        }
                    }

                    public void handleSuccess(FeedCallbackBean bean) {
                        if (bean != null) {
                            if (bean.getCode() == 200 && bean.getData() != null) {
                                getTimerMapRecord().setReported(true);
                                showGoldReward(bean.getData().getAdd_point());
                            } else {
                                showToast(bean.getMsg(), false, true);
                            }
                        }
                    }
                });
    }

    /**
     * Called by the host on each list scroll; it rebuilds an absolute offset and restarts the ring
     * once 10 or more pixels have been scrolled since the last restart.
     */
    public void onRecyclerScrolled(RecyclerView recyclerView, int position, int dx, int dy) {
        // A full ring that waits for login does not react to scrolling.
        if (!UserAccountStore.getInstance().isLoggedIn() && timerWidget.getDegree() == 360) {
            return;
        }
        firstVisiblePosition = position;
        // Only the first child on screen is measured, and its data is filed under the position the
        // caller passes in.
        View childrenVisible = recyclerView.getChildAt(0);
        if (childrenVisible != null) {
            ItemMetrics metrics = itemMetrics.get(position);
            if (metrics == null) {
                metrics = new ItemMetrics();
            }
            metrics.itemHeight = childrenVisible.getHeight();
            metrics.itemTop = childrenVisible.getTop();
            itemMetrics.append(position, metrics);
        }
        int newScrollY = getScrollYDistance();
        // Absolute change, so scrolling up counts toward the 10-pixel threshold too.
        int dyScroll = Math.abs(newScrollY - lastScrollY);
        lastScrollY = newScrollY;
        accumulatedScroll += dyScroll;
        if (accumulatedScroll < 10) {
            return;
        }
        hasScrolled = true;
        resumeAnimation();
        accumulatedScroll = 0;
    }

    /**
     * Runs after every stage that ends without a cancel, and picks a follow-up by the degree
     * reached: a scroll hint after 180, the ad hint or the final stage after 348, and login or
     * reward handling at 360.
     */
    private void onAnimationFinished() {
        pendingSeconds = 0;
        // 3秒后未滚动
        if (timerWidget.getDegree() == degreeSteps.get(0) * degreePerUnit) {
            hasScrolled = false;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!hasScrolled) {
                        showToast(getResources().getString(R.string.timer_toast_scroll_down_tip), false, false);
                    }
                }
            }, 3000);
        }
        // 第一步完成
        if (timerWidget.getDegree() == degreeSteps.get(degreeSteps.size() - 2) * degreePerUnit) {
            // With the ad done the final stage starts at once; the animator is dropped first so
            // resumeAnimation does not see it as running, and the return skips the checks below.
            if (isAdCompleted) {
                degreeAnimator = null;
                resumeAnimation();
                return;
            } else {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdCompleted) {
                            showToast(getResources().getString(R.string.timer_toast_ad_tip), false, false);
                        }
                    }
                }, 3000);
            }
        }
        // All articles' seconds are summed; records written here hold at most 30 seconds each, so
        // this needs roughly 120 full rings.
        if (getTotalTimerSeconds() >= 3600 && !hasRequestedHourReward) {
            hasRequestedHourReward = true;
            reportTimeOver();
        }
        if (timerWidget.getDegree() == 360) {
            // A guest keeps 30 pending seconds and sees the login tip; resumeTimer repeats this
            // check when the view comes back.
            if (!UserAccountStore.getInstance().isLoggedIn()) {
                pendingSeconds = totalUnits;
                showLoginTip();
                return;
            }
            reportStayReward();
            if (getTimerMapRecord() != null) {
                getTimerMapRecord().setSeconds((double) totalUnits);
                getTimerMapRecord().setReported(false);
            }
        }
    }

    /**
     * Plays the Activity-level reward overlay when possible, then the in-view sequence: the icon
     * slides down, the coin label shows, and after 1.5 seconds hideRewardTip reverses it.
     */
    private void showGoldReward(int goldCoinCount) {
        if (getContext() instanceof Activity) {
            new ReadRewardFeedback((Activity) getContext()).showRewardAnimation("\u9605\u8bfb\u5956\u52b1 +" + goldCoinCount);
        }
        tipText.setText("+" + goldCoinCount + "\u91d1\u5e01");
        slideIconDown();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                hideRewardTip();
            }
        }, 1500);
    }

    /**
     * The label fades out, 300 ms later the icon slides back up over one second, and 1.5 seconds
     * in, showRewardTip replaces both with the fixed reward text.
     */
    private void hideRewardTip() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.timer_text_tip_out);
        tipText.setAnimation(anim);
        tipText.startAnimation(anim);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts one view height below and moves back to place, mirroring slideIconDown.
                TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, viewHeight, 0);
                translateAnimation.setInterpolator(new DecelerateInterpolator());
                translateAnimation.setFillAfter(true);
                translateAnimation.setDuration(1000);
                iconView.setAnimation(translateAnimation);
                iconView.startAnimation(translateAnimation);
            }
        }, 300);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                showRewardTip();
            }
        }, 1500);
    }

    /**
     * Moves the icon down by its own view height and keeps it there (fill after), then fades the
     * label in 300 ms later.
     */
    private void slideIconDown() {
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, viewHeight);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setFillAfter(true);
        animation.setDuration(500);
        iconView.setAnimation(animation);
        iconView.startAnimation(animation);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                tipText.setVisibility(VISIBLE);
                Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.timer_text_tip_in);
                tipText.setAnimation(anim);
                tipText.startAnimation(anim);
            }
        }, 300);
    }

    /**
     * Hides the icon and leaves the login prompt showing; nothing here hides it again.
     */
    private void showLoginTip() {
        iconView.setVisibility(GONE);
        tipText.setVisibility(VISIBLE);
        tipText.setText(getResources().getString(R.string.timer_login_tip));
    }

    /**
     * Clears the slide animations first so the fill-after offset does not linger, then shows the
     * fixed reward text in place of the icon.
     */
    private void showRewardTip() {
        iconView.clearAnimation();
        tipText.clearAnimation();
        iconView.setVisibility(GONE);
        tipText.setVisibility(VISIBLE);
        tipText.setText(getResources().getString(R.string.timer_gold_reward_tip));
    }

    /**
     * Sums recorded heights of all positions above the first visible one and subtracts its top,
     * which is zero or negative when partly scrolled off. Example: heights 300 and 400 at
     * positions 0 and 1, position 2 visible with top -50, gives 700 + 50 = 750. Unrecorded
     * positions count as 0.
     */
    private int getScrollYDistance() {
        int height = 0;
        for (int i = 0; i < firstVisiblePosition; i++) {
            ItemMetrics metrics = itemMetrics.get(i);
            if (metrics != null) {
                height += metrics.itemHeight;
            }
        }
        ItemMetrics metrics = itemMetrics.get(firstVisiblePosition);
        if (metrics == null) {
            metrics = new ItemMetrics();
        }
        return height - metrics.itemTop;
    }

    /**
     * Feeds each frame of the degree animator to the ring widget.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int degree = (int) animation.getAnimatedValue();
        timerWidget.setDegree(degree);
    }

    /**
     * Replaces any open toast with a new popup pinned to the top of the window below the status
     * bar; the close button is always shown. Auto-dismiss fades it after 2 seconds, checking the
     * toastPopup field as it stands then.
     */
    private void showToast(String message, boolean isCloseVisible, boolean isAutoDismiss) {
        if (toastsDisabled) {
            return;
        }
        if (toastPopup != null && toastPopup.isShowing()) {
            toastPopup.dismiss();
        }
        toastPopup = new TimerToastPopup(getContext());
        toastPopup.setCloseVisible(true);
        toastPopup.setMessage(message);
        toastPopup.showAtLocation(this, Gravity.TOP, 0,
                DisplayUtil.getStatusBarHeight(IfengNewsApp.getInstance()));
        if (isAutoDismiss) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (toastPopup != null && toastPopup.isShowing()) {
                        toastPopup.fadeOutAndDismiss();
                    }
                }
            }, 2000);
        }
    }

    /**
     * True for a null title or one without the fixed marker substring.
     */
    public static boolean isNotPoliticalText(String title) {
        return title == null || !title.contains("\u65f6\u653f");
    }

    /**
     * Full-width popup with a message and a close button; showToast builds a fresh one for each
     * message.
     */
    public class TimerToastPopup extends PopupWindow{

        private TextView messageView;
        private ImageView closeButton;
        private RelativeLayout container;
        private Context context;
        private String message;

        public TimerToastPopup(Context context) {
            super(context);
            this.context = context;
            initView();
        }

        private void initView() {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.dialog_timer_circle_toast, null);
            container = (RelativeLayout) view.findViewById(R.id.rl_timer_circle_toast);
            messageView = (TextView) view.findViewById(R.id.tv_timer_circle_toast_text);
            closeButton = (ImageView) view.findViewById(R.id.iv_timer_circle_toast_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    dismiss();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            // A null background and full width with wrapped height make the layout file decide how
            // the popup looks.
            this.setBackgroundDrawable(null);
            this.setContentView(view);
            this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        }

        /**
         * Fades the content from opaque to clear over one second and dismisses once alpha reaches
         * exactly 0, the animator's final value.
         */
        public void fadeOutAndDismiss() {
            ValueAnimator alphaAnimator = ValueAnimator.ofFloat(1, 0);
            alphaAnimator.setDuration(1000);
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    container.setAlpha(alpha);
                    if (alpha == 0) {
                        dismiss();
                    }
                }
            });
            alphaAnimator.start();
        }

        public void setMessage(String text) {
            message = text;
            messageView.setText(message);
        }

        public void setCloseVisible(boolean visible) {
            closeButton.setVisibility(visible ? VISIBLE : GONE);
        }
    }


    /**
     * Size and offset of a list row, keyed by adapter position in itemMetrics.
     */
    class ItemMetrics {
        int itemHeight = 0;
        int itemTop = 0;
    }

    /**
     * Reloads this article's saved seconds and restores the ring, then the stored position. A full
     * ring leads to the login tip, the reward request or, if already reported, the stay-too-long
     * toast and reward text. A saved stage end (180 or 348) waits for scrolling or the ad instead
     * of animating. The early returns skip restoreSavedLocation.
     */
    public void resumeTimer() {
        if (isStarted) {
            getLastParams();
            // if local save info is not zero, continue to animate the left degree
            if (pendingSeconds > 0) {
                // Seconds become degrees again, e.g. 15 saved seconds gives 180.
                timerWidget.setDegree(pendingSeconds * degreePerUnit);
                pendingSeconds = 0;
                // hide icon, tip-text, animate left
                if (timerWidget.getDegree() == 360) {
                    if (!UserAccountStore.getInstance().isLoggedIn()) {
                        showLoginTip();
                        return;
                    } else {
                        if (!getTimerMapRecord().isReported()) {
                            reportStayReward();
                            return;
                        } else {
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(getResources().getString(R.string.timer_toast_time_stay_too_long), false, false);
                                }
                            }, 200);
                            showRewardTip();
                            return;
                        }
                    }
                } else if(isAtDegreeStep()) {
                    return;
                }
            }
            resumeAnimation();

        }
        restoreSavedLocation();
    }

    /**
     * Stores the current margins for the next resumeTimer or saveState and cancels a running
     * stage, which the cancel flag keeps from counting as finished, then saves progress.
     */
    public void pauseTimer() {
        getMargin();
        savedMarginTop = marginTopStart;
        savedMarginRight = marginRightStart;
        if (degreeAnimator != null && degreeAnimator.isRunning()) {
            degreeAnimator.cancel();
        }
        saveDegreeRecord();
        Log.d("Tcv", "left seconds:" + pendingSeconds);
    }

    /**
     * Seconds in records that are null or have no seconds value are skipped; each value is
     * truncated to an int before adding.
     */
    public static long getTotalTimerSeconds() {
        long totalSeconds = 0;
        for (TimerRecord record : readTimesMap.values()) {
            totalSeconds = record == null || record.getSeconds() == null
                    ? totalSeconds : totalSeconds + record.getSeconds().intValue();
        }
        return totalSeconds;
    }

    /**
     * Must follow setParams, since resumeTimer looks up the record for the document id.
     */
    public void startTimer() {
        isStarted = true;
        resumeTimer();
    }

    /**
     * Reads without adding to the map; a missing record or missing seconds value gives 0 pending
     * seconds.
     */
    private void getLastParams() {
        TimerRecord record = readTimesMap.get(articleName);
        if (record == null) {
            record = new TimerRecord(0., false);
        }
        if (record.getSeconds() == null) {
            record.setSeconds(0d);
        }
        pendingSeconds = record.getSeconds().intValue();
    }

    /**
     * Integer division drops part of a second, e.g. 100 degrees saves 8 seconds and resumes at 96.
     */
    private void saveDegreeRecord() {
        pendingSeconds = timerWidget.getDegree() / degreePerUnit;
        if (getTimerMapRecord() != null) {
            getTimerMapRecord().setSeconds((double) pendingSeconds);
        }
    }

    /**
     * True when the ring sits exactly on 180, 348 or 360 degrees.
     */
    private boolean isAtDegreeStep() {
        boolean isAtDegreeStep = false;
        for (int step : degreeSteps) {
            if (step * degreePerUnit == timerWidget.getDegree()) {
                isAtDegreeStep = true;
                break;
            }
        }
        return isAtDegreeStep;
    }

    public void disableToasts() {
        if (toastPopup != null) {
            toastPopup.dismiss();
        }
        toastsDisabled = true;
    }


    /**
     * Per-article entry in readTimesMap, stored as JSON by saveState; seconds is a boxed Double
     * and may be null after parsing.
     */
    public static class TimerRecord {
        private Double seconds;
        private boolean isReported;

        /**
         * No-argument constructor for Gson when rebuilding records in restoreState.
         */
        public TimerRecord() {
        }

        public TimerRecord(Double seconds, boolean isReported) {
            this.seconds = seconds;
            this.isReported = isReported;
        }

        public Double getSeconds() {
            return seconds;
        }

        public void setSeconds(Double seconds) {
            this.seconds = seconds;
        }

        public boolean isReported() {
            return isReported;
        }

        public void setReported(boolean isReported) {
            this.isReported = isReported;
        }
    }


    /**
     * Returns null when no document id is set; otherwise creates a zero, unreported record on
     * first use, so callers must handle null before writing.
     */
    private TimerRecord getTimerMapRecord() {
        TimerRecord record;
        if (TextUtils.isEmpty(articleName)) {
            record = null;
        } else {
            if (readTimesMap.get(articleName) == null) {
                readTimesMap.put(articleName, new TimerRecord(Double.valueOf("0.0"), false));
            }
            record = readTimesMap.get(articleName);
        }
        return record;
    }

    /**
     * Shows a pair of guide views only the first time across app runs; the preference is written
     * before showing, and a tap on either view hides both.
     */
    public void showFirstTimeTip(final View first, final View second) {
        if (first != null && second != null) {
            if (!AppPrefs.getBoolean(IfengNewsApp.getInstance(), "IS_ALREADY_SHOW_FIRST_TIP", false)) {
                AppPrefs.putBooleanObject(IfengNewsApp.getInstance(), "IS_ALREADY_SHOW_FIRST_TIP", true);
                first.setVisibility(VISIBLE);
                second.setVisibility(VISIBLE);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        first.setVisibility(GONE);
                        second.setVisibility(GONE);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                };
                first.setOnClickListener(listener);
                second.setOnClickListener(listener);
            } else {
                first.setVisibility(GONE);
                second.setVisibility(GONE);
            }
        }
    }

    /**
     * Persists the shared static state and today's date; an exception while serialising the map is
     * swallowed before the write, leaving the earlier stored JSON.
     */
    public static void saveState() {
        AppPrefs.putBooleanObject(IfengNewsApp.getInstance(), "HAS_REQUEST_HOUR_REWARD_PREFERENCES_KEY", hasRequestedHourReward);
        AppPrefs.putInt(IfengNewsApp.getInstance(),"TIMER_LOCATION_MARGIN_RIGHT", savedMarginRight);
        AppPrefs.putInt(IfengNewsApp.getInstance(),"TIMER_LOCATION_MARGIN_TOP", savedMarginTop);
        AppPrefs.putBooleanObject(IfengNewsApp.getInstance(), "HAS_SHOW_TIME_TOO_LONG_TIP", hasShownTimeTooLongTip);
        AppPrefs.putString(IfengNewsApp.getInstance(), "TIMER_RECORD_DATE", dateFormat.format(new Date()));
        try{
            Gson gson = new Gson();
            AppPrefs.putString(IfengNewsApp.getInstance(), "READTIMES_MAP_PREFERENCES_KEY",
                    !(gson instanceof Gson) ? gson.toJson(readTimesMap)
                            : NBSGsonInstrumentation.toJson(gson, readTimesMap));
        } catch(Exception e) {
        }
    }

    /**
     * Loads saved state only when it was written on the same yyyy/MM/dd day; otherwise the
     * defaults from class load remain, which starts a new day with empty records and the hour
     * reward not yet requested. Bad JSON resets the map to empty, and empty JSON keeps the current
     * map.
     */
    public static void restoreState() {
        // check date same day or not
        if (AppPrefs.getString(IfengNewsApp.getInstance(), "TIMER_RECORD_DATE", "").
                equals(dateFormat.format(new Date()))) {
            try {
                Gson gson = new Gson();
                String json = AppPrefs.getString(IfengNewsApp.getInstance(), "READTIMES_MAP_PREFERENCES_KEY", "");
                if (!TextUtils.isEmpty(json)) {
                    Type type = new TypeToken<HashMap<String, TimerRecord>>(){}.getType();
                    readTimesMap = (Map) (!(gson instanceof Gson) ? gson.fromJson(json, type)
                            : NBSGsonInstrumentation.fromJson(gson, json, type));
                }
            } catch(Exception e) {
                readTimesMap = new HashMap<>();
            }
            hasRequestedHourReward = AppPrefs.getBoolean(IfengNewsApp.getInstance(), "HAS_REQUEST_HOUR_REWARD_PREFERENCES_KEY", false);
            // 恢复显示到屏幕右侧和上侧的位置
            savedMarginRight = AppPrefs.getInt(IfengNewsApp.getInstance(),"TIMER_LOCATION_MARGIN_RIGHT", -1);
            savedMarginTop = AppPrefs.getInt(IfengNewsApp.getInstance(),"TIMER_LOCATION_MARGIN_TOP", -1);
            hasShownTimeTooLongTip = AppPrefs.getBoolean(IfengNewsApp.getInstance(), "HAS_SHOW_TIME_TOO_LONG_TIP", false);
        }
    }

    public String getDocumentId() {
        return articleName;
    }

    public void setDocumentId(String documentId) {
        this.articleName = documentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCommentsUrl() {
        return commentsUrl;
    }

    public void setCommentsUrl(String commentUrl) {
        this.commentsUrl = commentUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Positional order is document id, type, title, comments URL; with fewer than four values the
     * leading ones are set and the index error is ignored, e.g. two values set only id and type.
     */
    public void setParams(String... params) {
        try {
            setDocumentId(params[0]);
            setType(params[1]);
            setTitle(params[2]);
            setCommentsUrl(params[3]);
        } catch (Exception ignored) {
        }
    }

    public View.OnClickListener getOnWidgetClickListener() {
        return widgetClickListener;
    }

    /**
     * Replaces the default tap action; null makes a tap do nothing.
     */
    public void setOnWidgetClickListener(View.OnClickListener widgetClickListener) {
        this.widgetClickListener = widgetClickListener;
    }

    /**
     * Hides the timer when the layout gives it less than 64dp of height and shows it again once it
     * has room; INVISIBLE keeps its space in the layout.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 设置一个阈值，如果View的高度小于该阈值，则隐藏该View
        if (Math.abs(bottom - top) < hideThresholdPx) {
             setVisibility(INVISIBLE);
        } else {
            setVisibility(VISIBLE);
        }
    }
}
