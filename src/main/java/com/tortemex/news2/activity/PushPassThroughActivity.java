/*
 * Shows an incoming push message as a full-width card, even over the lock screen, and turns a Home
 * press into a push broadcast. onCreate registers a receiver for ACTION_CLOSE_SYSTEM_DIALOGS,
 * reads title, message, id, type and sound from the intent, then binds the views. Once the content
 * layout is measured, its height sizes the click area and the entry animation starts: either the
 * logo shrink followed by the background resize, or the resize alone, ending in a fade-in of the
 * texts and the wiring of click listeners. A double tap within one second opens the article screen
 * chosen by push type. A Home press sends the broadcast once, guarded by dismissed, and closes the
 * card 500 ms later. onNewIntent refreshes the texts in place without replaying the entry
 * animation.
 */
package com.tortemex.news2.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.receiver.HomePressActionReceiver;
import com.tortemex.news2.util.StatisticUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import unnamed.DateUtil;
import unnamed.PushUtils;
import unnamed.ViewResizeAnimation;
import unnamed.ToastHelper;

/**
 * 伪透传展示界面
 * 按HOME键时发送透传的广播
 */
@SuppressLint("NewApi")
public class PushPassThroughActivity extends Activity implements Animation.AnimationListener, HomePressActionReceiver.OnHomePressListener {
    /**
     * Push payload from the launching intent, replaced by handleExtras on a new intent; pushSound
     * is read only from the first intent.
     */
    private String articleId, pushTitle, pushMessage, pushType, pushSound;
    /**
     * Defaults to true when the extra is absent and selects the logo animation before the resize;
     * false goes straight to the resize.
     */
    private boolean msgComes = false;
    /**
     * Tracks whether homePressReceiver is registered right now, so onResume registers again only
     * after onPause has unregistered it.
     */
    private boolean receiverRegistered = false;
    /**
     * Makes onHomePressed act once; cleared by a new intent or by registration, and set again by
     * unregistering.
     */
    private boolean dismissed = false;
    /**
     * When true, a Home press also records the end statistic and sets the app-wide flag saying it
     * was sent.
     */
    private boolean sendEndStatistic = false;

    private HomePressActionReceiver homePressReceiver;

    private View bgLayout, clickLayout, contentLayout;
    private TextView titleText, contentText, dateText, ifengNewsText;
    private ImageView logoImage, closeImage, dividerImage;
    /**
     * Created lazily by playSound and released either when playback completes or in onDestroy.
     */
    MediaPlayer mediaPlayer;

    /**
     * Display width in pixels, set in initViews; the card width is this minus layoutMargin.
     */
    private int screenWidth;
    /**
     * Card height taken from a global layout pass: contentLayout's measured height on first show,
     * clickLayout's height after a new intent; it sizes the click area and the background.
     */
    private int contentHeight;

    /**
     * Twice the margin dimension, so both side margins together; e.g. a 12 px margin gives 24, and
     * a 1080 px screen then yields a 1056 px card.
     */
    private int layoutMargin;

    private ToastHelper notifyHelper;

    /**
     * 自动关闭
     */
    private Handler autoCloseHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (PushPassThroughActivity.this != null) {
                PushPassThroughActivity.this.onBackPressed();
            }
        };
    };

    /**
     * 双击打开对应详情
     */
    private View.OnClickListener detailClickListener = new View.OnClickListener() {
        // Time of the last lone tap. A second tap within 1000 ms opens the detail; otherwise the
        // tap restarts the window and shows the hint toast. E.g. taps 800 ms apart open the
        // article, taps 1500 ms apart show the hint twice.
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long time = System.currentTimeMillis();
            if (time - lastClickTime <= 1000) {
                openDetail();
            } else {
                lastClickTime = time;
                showToast(getString(R.string.notify_double_click_to_detail));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 锁屏时显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        // 加载布局
        setContentView(R.layout.activity_pass_through_layout);
        // readIntentExtras must run before initViews, which needs the extras and the layoutMargin
        // value read there.
        notifyHelper = new ToastHelper(this);
        // 注册按键广播
        registerHomePressReceiver();
        // 读取Extra
        readIntentExtras();
        // 初始化布局
        initViews();
    }

    /**
     * 重新接收Intent
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the extras now displayed.
        setIntent(intent);
        // Re-arms Home handling so the new message can be broadcast as well.
        dismissed = false;
        handleExtras(intent.getExtras());
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        articleId = intent.getStringExtra("aid");
        pushType = intent.getStringExtra("type");
        msgComes = intent.getBooleanExtra("msg_comes", true);
        sendEndStatistic = intent.getBooleanExtra("push_end_statistic_should_be_sent", false);
        pushTitle = intent.getStringExtra("title");
        pushMessage = intent.getStringExtra("message");
        pushSound = intent.getStringExtra("sound");
        // Read here because both initViews' layout callback and the resize need it before any
        // layout completes.
        layoutMargin = getResources().getDimensionPixelOffset(R.dimen.pass_layout_view_margin) * 2;
    }

    public void handleExtras(Bundle bundle) {
        // A null bundle leaves everything as is; an empty title or message returns after the four
        // fields were already overwritten, so the visible texts stay unchanged.
        if (bundle == null) {
            return;
        }
        articleId = bundle.getString("aid");
        pushType = bundle.getString("type");
        pushTitle = bundle.getString("title");
        pushMessage = bundle.getString("message");
        if (TextUtils.isEmpty(pushTitle) || TextUtils.isEmpty(pushMessage)) {
            return;
        }

        titleText.setText(pushTitle);
        contentText.setText(pushMessage.trim());
        dateText.setText(DateUtil.formatTime(new Date()));
        playSoundIfNeeded();

        // The background is hidden while the click area is laid out again with wrap-content height
        // and half of layoutMargin on each side, so it does not show at an outdated size.
        bgLayout.setVisibility(View.GONE);
        RelativeLayout.LayoutParams clickParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        clickParams.leftMargin = clickParams.rightMargin = layoutMargin / 2;
        clickLayout.setLayoutParams(clickParams);
        // After that layout pass the clickLayout height sizes the background, which gets the full
        // card width, is placed below the content text and is shown again; the listener removes
        // itself so it runs only once.
        clickLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @SuppressLint("NewApi")
                    @Override
                    public void onGlobalLayout() {
                        contentHeight = clickLayout.getHeight();
                        // removeOnGlobalLayoutListener exists from API 16; older versions only
                        // have the deprecated name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            clickLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            clickLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                        // Clearing the earlier fade-in, which used fillAfter, lets the new size
                        // and background show at once.
                        bgLayout.clearAnimation();
                        bgLayout.setBackgroundResource(R.drawable.push_bg_big);
                        RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) bgLayout
                                .getLayoutParams();
                        bgParams.width = screenWidth - layoutMargin;
                        bgParams.height = contentHeight;
                        bgParams.addRule(RelativeLayout.BELOW, R.id.txt_pass_through_content);
                        bgLayout.setLayoutParams(bgParams);
                        bgLayout.setVisibility(View.VISIBLE);
                    }
                }
        );
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 去掉自动关闭
        if (autoCloseHandler != null) {
            autoCloseHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        bgLayout = findViewById(R.id.layout_bg);
        contentLayout = findViewById(R.id.layout_content);
        clickLayout = findViewById(R.id.layout_click_bk);
        logoImage = (ImageView) findViewById(R.id.img_pass_through_logo);
        closeImage = (ImageView) findViewById(R.id.img_close_pass_through);
        dividerImage = (ImageView) findViewById(R.id.img_divider_line);
        titleText = (TextView) findViewById(R.id.txt_pass_through_title);
        dateText = (TextView) findViewById(R.id.txt_date);
        ifengNewsText = (TextView) findViewById(R.id.txt_ifeng_news);
        contentText = (TextView) findViewById(R.id.txt_pass_through_content);

        // With no title or message there is nothing to show, so the card closes before any text,
        // sound or layout listener is set up.
        if (TextUtils.isEmpty(pushTitle) || TextUtils.isEmpty(pushMessage)) {
            onBackPressed();
            return;
        }
        titleText.setText(pushTitle);
        contentText.setText(pushMessage);
        dateText.setText(DateUtil.formatTime(new Date()));

        // INVISIBLE keeps their space, so contentLayout measures to its full height for the
        // animation; animateContentIn reveals them later.
        dateText.setVisibility(View.INVISIBLE);
        dividerImage.setVisibility(View.INVISIBLE);
        titleText.setVisibility(View.INVISIBLE);
        contentText.setVisibility(View.INVISIBLE);

        playSoundIfNeeded();

        // Runs once after the first layout: the measured content height becomes the click area's
        // height, then the entry animation starts, since it needs that height.
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                contentHeight = contentLayout.getMeasuredHeight();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                RelativeLayout.LayoutParams clickLayoutParams = (RelativeLayout.LayoutParams) clickLayout
                        .getLayoutParams();
                clickLayoutParams.height = contentHeight;
                clickLayout.setLayoutParams(clickLayoutParams);
                startAnimationIfNeeded();
            }
        });
    }

    private void playSoundIfNeeded() {
        if (shouldPlaySound()) {
            playSound();
        }
    }

    /**
     * Sound plays only for a non-empty sound value and a local hour of 8 or later; e.g. 07:59
     * stays silent, while 08:00 through 23:59 plays.
     */
    private boolean shouldPlaySound() {
        if (!TextUtils.isEmpty(pushSound)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            if (calendar.get(Calendar.HOUR_OF_DAY) >= 8) {
                return true;
            }
        }
        return false;
    }

    private void playSound() {
        // A non-null player means a sound is still playing, so another request is ignored rather
        // than overlapping it.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, R.raw.notification_sound);
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    // The player releases itself when done and clears the field, so a later
                    // message can play again.
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            });
        }
    }

    private void startAnimationIfNeeded() {
        if (msgComes) {
            animateLogo();
        } else {
            animateContentIn();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * 发送透传消息广播
     */
    private void sendPushBroadcast() {
        // Packs the current push into a bundle under the same keys the intent used, adds
        // run_access false, and sends it as a broadcast limited to this package.
        Bundle data = new Bundle();
        data.putCharSequence("title", pushTitle);
        data.putCharSequence("message", pushMessage);
        data.putCharSequence("aid", articleId);
        data.putCharSequence("type", pushType);
        data.putBoolean("run_access", false);
        Intent intent = new Intent("action.com.ifeng.news2.push.IPUSH_MESSAGE");
        intent.setPackage(getPackageName());
        intent.putExtra("extra.com.ifeng.news2.push.bundle", data);
        // FLAG_CANCEL_CURRENT replaces any earlier pending broadcast with request code 0, so the
        // current extras are sent; a CanceledException is ignored.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        try {
            pendingIntent.send();
        } catch (PendingIntent.CanceledException e) {
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // If any global back or switch flag is on (SearchChannelActivity.finish sets
        // backPressedFlag, for example), the card closes as it resumes; registration below still
        // runs.
        if (StatisticUtil.backPressedFlag
                || StatisticUtil.guessBackFlag
                || StatisticUtil.switchFlag) {
            onBackPressed();
        }
        // 注册HOME键广播接收器
        if (!receiverRegistered) {
            registerHomePressReceiver();
        }
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent e) {
        // Back is consumed, so the card closes only through the close icon, a double tap, Home,
        // the auto-close handler, or leaving the app.
        switch (keycode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keycode, e);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void registerHomePressReceiver() {
        // A new receiver is created each time; unregisterHomePressReceiver detaches the listener
        // from the previous one.
        homePressReceiver = new HomePressActionReceiver();
        homePressReceiver.setOnHomePressListener(this);
        IntentFilter intent = new IntentFilter(
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homePressReceiver, intent);
        dismissed = false;
        receiverRegistered = true;
    }

    /**
     * Setting dismissed here means a Home notice that arrives after pause is ignored until the
     * receiver is registered again.
     */
    private void unregisterHomePressReceiver() {
        if (homePressReceiver != null) {
            if (receiverRegistered) {
                unregisterReceiver(homePressReceiver);
            }
            homePressReceiver.setOnHomePressListener(null);
        }
        receiverRegistered = false;
        dismissed = true;
    }

    @Override
    protected void onPause() {
        // 解绑HOME键广播接收器
        unregisterHomePressReceiver();
        // 判断最顶层APP是否为本App 如果不是按BACK
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // Only the top task is inspected; if its top activity belongs to another package, the user
        // has left the app and the card closes.
        List<ActivityManager.RunningTaskInfo> task = manager.getRunningTasks(1);
        if (!task.isEmpty()) {
            ComponentName topActivity = task.get(0).topActivity;
            if (!getPackageName().equals((topActivity.getPackageName()))) {
                onBackPressed();
            }
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (autoCloseHandler != null) {
            autoCloseHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * 打开对应详情
     */
    private void openDetail() {
        // Needs both article id and push type, otherwise it only closes. The window flags dismiss
        // the keyguard and wake the screen so the opened article can be seen.
        if (!TextUtils.isEmpty(articleId) && !TextUtils.isEmpty(pushType)) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            Intent intent = new Intent("action.com.ifeng.news2.push");
            intent.setPackage("com.tortemex.news2");
            // PushUtils maps the push type to the target activity class and to the extra key that
            // carries the article id.
            String activityName = PushUtils.getTargetActivityName(pushType);
            intent.setClassName(this, activityName);
            intent.putExtra(PushUtils.getExtraKey(pushType), articleId);
            intent.putExtra("extra.com.ifeng.news2.push_pass_through", true);
            // The article opens in a new task that stays out of the recent-apps list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * 动画结束后显示内容界面
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        // Reveals the content when an animation reporting to the activity ends.
        animateContentIn();
    }

    /**
     * logo动画
     */
    private void animateLogo() {
        // Shrinks the logo to 39.8% of its width and height around its top-left corner over 600 ms
        // and keeps the end state.
        Animation logoAnimation = new ScaleAnimation(1.0f, 0.398f, 1.0f, 0.398f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        logoAnimation.setInterpolator(new LogoInterpolator());
        logoAnimation.setDuration(600);
        logoAnimation.setFillAfter(true);
        logoImage.setAnimation(logoAnimation);
        logoAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The small logo drawable replaces the scaled image and its animation is cleared,
                // then the card resize begins.
                logoImage.clearAnimation();
                logoImage.setImageResource(R.drawable.push_pass_through_logo);
                animateContentIn();
            }
        });
    }

    /**
     * 背景缩放后显示文字内容
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void animateContentIn() {
        int finalWidth = screenWidth - layoutMargin;
        ViewResizeAnimation scaleAnimation = new ViewResizeAnimation(500);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Texts, close icon and click listeners are enabled only after the resize, so taps
                // during the animation do nothing.
                dividerImage.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
                dateText.setVisibility(View.VISIBLE);
                contentText.setVisibility(View.VISIBLE);
                ifengNewsText.setVisibility(View.VISIBLE);
                closeImage.setVisibility(View.VISIBLE);
                Animation contentAnimation = new AlphaAnimation(0.0f, 1.0f);
                contentAnimation.setDuration(600);
                contentAnimation.setFillAfter(true);
                contentLayout.startAnimation(contentAnimation);
                // The background fades from 30% to full opacity over 1200 ms, twice as long as the
                // text fade.
                bgLayout.setBackgroundResource(R.drawable.push_bg_big);
                Animation bgAnimation = new AlphaAnimation(0.3f, 1.0f);
                bgAnimation.setDuration(1200);
                bgAnimation.setFillAfter(true);
                bgLayout.startAnimation(bgAnimation);
                clickLayout.setOnClickListener(detailClickListener);
                titleText.setOnClickListener(detailClickListener);
                contentText.setOnClickListener(detailClickListener);
                closeImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        });
        // Resizes the background to the card width and contentHeight − 64 in 500 ms with no delay;
        // e.g. a 1080 px screen, 24 px layoutMargin and 400 px content give 1056 by 336.
        scaleAnimation.startResize(bgLayout, finalWidth, 2, contentHeight - 64, 2, 0L);
    }

    /**
     * Returns t unchanged until t reaches about 0.9 (1.01 / 1.1226 ≈ 0.8997), then 8(t − 1.0435)²
     * + 0.95, about 1.115 at t = 0.9 and 0.965 at t = 1, so the logo shrinks past its target and
     * eases back toward it.
     */
    public class LogoInterpolator implements Interpolator {
        private float curve(float t) {
            return t * t * 8;
        }

        @Override
        public float getInterpolation(float t) {
            float m = t * 1.1226f;
            if (m >= 1.01f) {
                return curve(t - 1.0435f) + 0.95f;
            }
            return t;
        }
    }

    @Override
    public void onHomePressed() {
        // Acts once per registration: schedules the close 500 ms later, sends the push broadcast
        // and marks the card dismissed on the application object; the end statistic is recorded
        // only when the intent asked for it.
        if (!dismissed) {
            dismissed = true;
            autoCloseHandler.removeCallbacksAndMessages(null);
            autoCloseHandler.sendEmptyMessageDelayed(1, 500);
            sendPushBroadcast();
            IfengNewsApp.getInstance().setPassThroughDismissed(true);
            if (sendEndStatistic) {
                StatisticUtil.recordEndByHome();
                IfengNewsApp.pushEndStatisticSent = true;
            }
        }
    }

    private void showToast(String str) {
        if (notifyHelper != null) {
            notifyHelper.show(str);
        }
    }
}
