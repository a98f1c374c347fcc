/*
 * Base for reward callbacks: a subclass names its type and decides from the server data whether a
 * reward happened, while this class builds the request and drives the UI. postFeedback assembles
 * account, device, title and blackbox fields, passes them through UserSecureParam.encryptRedPacket
 * and loads them asynchronously. A 200 response with data goes to handleFeedData, and any notice
 * reminder is shown at most once per calendar day, 1200 ms later if an animation played. The
 * Activity is held weakly, and the dialog and animation both check that it is alive and not
 * finishing. sendFeedbackRequest is a static variant that hands the raw result to the caller
 * instead.
 */
package unnamed;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.tongdun.android.shell.FMAgent;

import com.airbnb.lottie.LottieAnimationView;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.goldcoinfeedback.FeedCallbackBean;
import com.tortemex.news2.usercenter.utils.UserSecureParam;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 中奖回调基类
 */
public abstract class FeedbackBase {
    /**
     * Request endpoint base, read from AppConfig.playerErrorText at construction.
     */
    public String baseUrl = null;
    /**
     * Weak, so a pending request or Handler callback does not keep a closed Activity reachable.
     * Each use checks for null.
     */
    private WeakReference<Activity> activityRef = null;
    //奖励动画延时播放的毫秒数
    private int autoDismissDelay = 1000;
    /**
     * Set only by setTitleAndUrl. When null or empty, they are left out of the request.
     */
    private String title, commentsUrl;
    /**
     * Passed to the dismiss listener. The close button sets it true and the bottom button sets it
     * false. A back-key or outside-touch cancel leaves the last value, which is true before any
     * button was used. Because it is per instance, the value carries over between dialogs.
     */
    boolean dismissedByUser = true;

    /**
     * 回调类型 子类必须实现
     */
    abstract String getFeedType();

    /**
     * 设置提交时附带的标题和评论地址
     */
    public void setTitleAndUrl(String... params){
        // Needs at least two arguments. With fewer, nothing changes; arguments past the second are
        // ignored.
        if(params.length>1){
            this.title = params[0];
            this.commentsUrl = params[1];
        }
    }

    /**
     * 处理中奖情况 子类必须实现
     * return true此次中奖 false 未中奖
     */
    abstract boolean handleFeedData(FeedCallbackBean.FeedData data);

    public FeedbackBase(Activity activity){
        activityRef = new WeakReference<Activity>(activity);
        // Read once here, so a later reassignment of AppConfig.playerErrorText does not reach this
        // instance. sendFeedbackRequest reads it on every call instead.
        baseUrl = AppConfig.playerErrorText;
    }

    /**
     * 提交中奖记录
     * @param aid 新闻Url
     */
    protected void submitFeedback(String aid){
        // Uses whatever setTitleAndUrl last stored, so that must be called first for the title and
        // URL to be sent.
        this.postFeedback(aid,title, commentsUrl);
    }

    /**
     * 发起网络请求，接收服务器响应
     * @param aid 新闻ID
     */
    protected void postFeedback(String aid,String title,String commentsUrl) {
        //处理金币频道id
        if (!TextUtils.isEmpty(aid) && aid.startsWith("goldIdPrefix")){
            // replace removes every occurrence, not only the leading one: "goldIdPrefix 42 "
            // becomes " 42 " and then "42". Ids without the prefix are sent untrimmed.
            aid=aid.replace("goldIdPrefix","");
            if (!TextUtils.isEmpty(aid)) {
                aid=aid.trim();
            }
        }

        Map<String, String> params = new HashMap<>();
        //参数组装
        params.put("guid", UserAccountStore.getInstance(IfengNewsApp.getInstance()).getString("uid"));
        params.put("token", UserAccountStore.getInstance(IfengNewsApp.getInstance()).getString("token"));
        params.put("proid", UrlBuilder.getProductId());
        params.put("type",getFeedType());
        params.put("deviceid",DeviceInfo.getDeviceInfo(IfengNewsApp.getInstance()));
        params.put("aid",aid);
        if(!TextUtils.isEmpty(title)) {
            params.put("title",title);
        }
        if(!TextUtils.isEmpty(commentsUrl)) {
            params.put("commentsUrl", commentsUrl);
        }
        String digitalUnionId = AppConfig.shareTitle;
        if (!TextUtils.isEmpty(digitalUnionId)) {
            params.put("digital_union_id",digitalUnionId);
        }
        //blackbox
        String blackbox = "";
        // FMAgent needs a live Activity here. If the reference is gone, blackbox stays empty and
        // is omitted below.
        if (activityRef != null && activityRef.get() != null) {
            blackbox = FMAgent.onEvent(activityRef.get());
        }
        String nextData = NextDataProvider.getNextData();
        if (!TextUtils.isEmpty(nextData)) {
            params.put("nextdata",nextData);
        }
        if (!TextUtils.isEmpty(blackbox)) {
            params.put("blackbox", blackbox);
        }
        // Seconds since the epoch as a string: 1234567 ms gives "1234".
        params.put("client_time",(System.currentTimeMillis()/1000)+"");

        // The type goes both into the query string and into the parameter map.
        String sUrl=UrlBuilder.build(baseUrl)+"&type="+getFeedType();

        try {
            // If this throws, params still refers to the plain map and the request is sent with
            // it.
            params = UserSecureParam.encryptRedPacket(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //请求
        DataLoader.ResultCallback<FeedCallbackBean> mResultCallback = new DataLoader.ResultCallback<FeedCallbackBean>() {

            @Override
            public void onSuccess(FeedCallbackBean result) {
                handleResponse(result);
            }

            @Override
            public void onFailure(FeedCallbackBean failureResult) {
                handleFailure(failureResult);
            }

            public void handleResponse(final FeedCallbackBean bean){
                // A null bean, a code other than 200, or missing data ends here without any UI.
                if (bean==null||bean.getCode()!=200 || bean.getData()==null){
                    return;
                }
                // When the subclass reports a reward, the reminder waits autoDismissDelay + 200 =
                // 1200 ms, so it follows the animation scheduled at 1000 ms. Otherwise it shows at
                // once.
                if(handleFeedData(bean.getData())){//触发了奖励动画

                    //延时显示提示对话框
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showReminderDialog(bean.getData().getNotice_reminder());
                        }
                    },autoDismissDelay+200);
                }else{//未触发奖励动画
                    showReminderDialog(bean.getData().getNotice_reminder());
                }
            }

            public void handleFailure(FeedCallbackBean result) {
                // A failure only logs. handleFeedData is not called, so the URL is not marked as
                // rewarded and a later addFeedback may submit it again.
                Log.e("tag","onFail");
            }

        };

        // The callback above runs when the LoadTask delivers its parsed result.
        new DataLoader.LoadTask<FeedCallbackBean>(params, ApiUrls.feedCallbackParser(), mResultCallback, sUrl).execute();
    }

    /**
     * 延时 n秒 提交 中奖回调
     */
    public void postFeedbackDelayed(final String aid){
        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one. The id is captured now, but title and commentsUrl are read from the fields when
        // the 2000 ms elapse.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                submitFeedback(aid);
            }
        },2*1000);
    }

    /**
     * 显示引导登录提示对话框
     */
    private void showReminderDialog(final FeedCallbackBean.NoticeReminder notice_reminder) {
        // No reminder object means no dialog, whether or not a reward was shown.
        if (notice_reminder == null) {
            return;
        }

        // 每天第一次跳转ADDetail的弹框
        if (!shouldShowLoginDialog()) {
            return;
        }
        // The time is stored before the dialog is built. The day counts as used even if
        // showCallbackDialog returns early because the Activity is gone.
        AppPrefs.putLong(IfengNewsApp.getInstance(), "goldcoin_feedback_apprent_login_dialog", System.currentTimeMillis());

        // The bottom button opens jump_url in MallDetailActivity, if the Activity is still
        // reachable.
        showCallbackDialog(notice_reminder.getBanner_img(), R.drawable.goldcoin_feedback_money_bg, notice_reminder.getBanner_title(), notice_reminder.getBanner_desc(), notice_reminder.getButton_desc(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks only the reference, not isFinishing as getActivityContext does.
                if (activityRef == null)
                    return;

                Context mContext = activityRef.get();
                if (mContext == null)
                    return;

                Intent intent = new Intent(mContext, MallDetailActivity.class);
                intent.putExtra("URL", notice_reminder.getJump_url());
                mContext.startActivity(intent);
            }
        }, null, new OnDialogDismissListener() {
            @Override
            public void onDismissed(boolean userDoIt) {
                Context context = getActivityContext();
                if (context != null) {
                    // true (close button, or no button used yet) logs one event and false (bottom
                    // button) logs the other.
                    if(userDoIt) {
                        MobclickAgent.onEvent(context, "zfkydstClose");
                    } else {
                        MobclickAgent.onEvent(context, "zfkydstOpen");
                    }
                }
            }
        });
    }

    /**
     * 显示中奖提示
     * @param bottomBtnLabel 底部按钮上的文字
     * @param tipContent 提示内容
     */
    public void showCallbackDialog(String bannerImg, int bgResId, String bannerTitle, String tipContent,
                                   String bottomBtnLabel, final View.OnClickListener bottomBtnListener,
                                   final View.OnClickListener closeListener, final OnDialogDismissListener dismissListener){
        // Without a live, non-finishing Activity, nothing is shown and no listener is called.
        final Context context = getActivityContext();
        if(context==null){
            return;
        }
        final Dialog dialog;
        // The themed style is used only above API 10; older versions get the default dialog.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            dialog = new Dialog(context);
        } else {
            dialog = new Dialog(context, R.style.upgrade_dialog);
        }
        // The dialog is shown before its content is set. Its window is then sized to the full
        // display.
        dialog.show();
        Window window = dialog.getWindow();
        final View contentView = LayoutInflater.from(context).inflate(R.layout.goldcoin_callback_dialog_layout, null);
        window.setContentView(contentView);

        //适配弹窗尺寸
        DisplayMetrics displayMetrics= new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
        // The shorter side keeps the card the same width in portrait and landscape.
        int screen_w = Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        window.setLayout(displayMetrics.widthPixels, displayMetrics.heightPixels);

        //适配弹窗尺寸
        RelativeLayout layContent = (RelativeLayout) window.findViewById(R.id.content_layout);
        ViewGroup.LayoutParams lpCon = layContent.getLayoutParams();
        lpCon.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Division happens first: a 1080-pixel short side gives 1080 / 7 = 154, then 154 * 5 = 770
        // pixels.
        lpCon.width = screen_w / 7 * 5;
        layContent.setLayoutParams(lpCon);

        ImageView titleBgView = (ImageView) window.findViewById(R.id.feedback_img_title_bg);
        TextView tvTitle = (TextView) window.findViewById(R.id.feedback_tv_title);
        TextView tvContent = (TextView) window.findViewById(R.id.feedback_tv_content);
        final TextView tvBottomBtn = (TextView) window.findViewById(R.id.feedback_tv_login);

        // 有横幅图时加载横幅图，否则加载默认背景
	    RequestBuilder<Bitmap> tempRequest = Glide.with(context).asBitmap().load(Integer.valueOf(bgResId));
        // A non-empty banner URL replaces the default background request before anything loads.
        if (!TextUtils.isEmpty(bannerImg)) {
            tempRequest = Glide.with(context).asBitmap().load(bannerImg);
        }
        // The same transformation applies to the banner and to the default background.
        tempRequest.transform(new TopRoundedCropTransformation(context, 4))
                .into(new BitmapImageViewTarget(titleBgView) {
                    @Override
                    public void onResourceReady(Bitmap resource,
                                                Transition<? super Bitmap> transition) {
                        super.onResourceReady(resource, transition);
                        // The content layout is made visible here, once the bitmap is ready.
                        contentView.findViewById(R.id.content_layout).setVisibility(View.VISIBLE);
                    }
                });

        tvTitle.setText(bannerTitle);
        tvContent.setText(tipContent);
        tvBottomBtn.setText(bottomBtnLabel);

        final Dialog finalDialog = dialog;
        window.findViewById(R.id.feedback_img_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (finalDialog.isShowing()) {
                    finalDialog.dismiss();
                    // The dismiss listener reads this flag, so it must be set before that listener
                    // runs.
                    dismissedByUser = true;
                }
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
            }
        });

        tvBottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the close button, but records false so the listener can tell the two
                // apart.
                if (finalDialog != null && finalDialog.isShowing()) {
                    finalDialog.dismiss();
                    dismissedByUser = false;
                }
                if (bottomBtnListener != null) {
                    bottomBtnListener.onClick(v);
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dismissListener != null) {
                    dismissListener.onDismissed(dismissedByUser);
                }
            }
        });

        // The back key and outside touches also dismiss the dialog, leaving dismissedByUser as it
        // was.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 显示中奖动画效果
     */
    public void showRewardAnimation(String addpoint){
        final Context context = getActivityContext();
        if(context==null){
            return;
        }
        // The cast holds because the reference is only ever given an Activity.
        Activity activity = (Activity) context;
        final PopupWindow popup = new PopupWindow();
        final LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popView = layoutInflater.inflate(R.layout.goldcoin_callback_anim_layout,null);
        TextView goldFeeback = popView.findViewById(R.id.goldcoin_feeback_tv);
        popup.setContentView(popView);
        popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        goldFeeback.setText(addpoint);
        // Centred over the decor view. The text appears at once, and the Lottie animation starts
        // autoDismissDelay (1000 ms) later.
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        final LottieAnimationView lottiev=popView.findViewById(R.id.goldcoin_callback_imgv_new);
        lottiev.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The popup closes itself when the animation ends.
                if(popup!=null&&popup.isShowing()){
                    popup.dismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The delay reuses autoDismissDelay; handleResponse adds 200 ms to it for the reminder
        // dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                lottiev.playAnimation();
            }
        },autoDismissDelay);
    }

    /**
     * 每天第一次触发才显示弹框
     * @return true 触发 false 不触发
     */
    private boolean shouldShowLoginDialog() {
        // A missing value reads as 0, the epoch, which never matches today's date, so the first
        // run shows the dialog.
        long dateMilli = AppPrefs.getLong(IfengNewsApp.getInstance(), "goldcoin_feedback_apprent_login_dialog", 0L);
        Calendar lastActiveDate = Calendar.getInstance();
        lastActiveDate.setTimeInMillis(dateMilli);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());

        // Compares calendar fields in the default time zone. A last showing at 23:59 and a check
        // at 00:01 the next day yield true.
        return (lastActiveDate.get(Calendar.YEAR) != now.get(Calendar.YEAR))
                || (lastActiveDate.get(Calendar.MONTH) != now.get(Calendar.MONTH))
                || (lastActiveDate.get(Calendar.DAY_OF_MONTH) != now.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 获取当前Activity上下文
     */
    protected Context getActivityContext() {
        // Null when the reference is unset, has been collected, or the Activity is finishing.
        return (activityRef != null && activityRef.get() != null && !activityRef.get().isFinishing()) ? activityRef.get() : null;
    }

    /**
     * 对话框关闭监听
     */
    public interface OnDialogDismissListener {

        /**
         * userDoIt receives dismissedByUser as it stands when the dialog closes.
         */
        public void onDismissed(boolean userDoIt);
    }

    /**
     * 发起网络请求，结果交给调用方回调
     */
    public static void sendFeedbackRequest(Context context, String aid, String type, String title, String commentsUrl, String readTimes, final DataLoader.ResultCallback<FeedCallbackBean> callback) {
        //处理金币频道id
        if (!TextUtils.isEmpty(aid) && aid.startsWith("goldIdPrefix")){
            // The same prefix stripping as postFeedback.
            aid=aid.replace("goldIdPrefix","");
            if (!TextUtils.isEmpty(aid)) {
                aid=aid.trim();
            }
        }

        Map<String, String> params = new HashMap<>();
        //参数组装
        params.put("guid", UserAccountStore.getInstance(IfengNewsApp.getInstance()).getString("uid"));
        params.put("token", UserAccountStore.getInstance(IfengNewsApp.getInstance()).getString("token"));
        params.put("proid", UrlBuilder.getProductId());
        params.put("type",type);
        params.put("deviceid",DeviceInfo.getDeviceInfo(IfengNewsApp.getInstance()));
        params.put("aid",aid);
        // readtimes is added even when null or empty, unlike title and commentsUrl.
        params.put("readtimes",readTimes);
        if(!TextUtils.isEmpty(title)) {
            params.put("title",title);
        }
        if(!TextUtils.isEmpty(commentsUrl)) {
            params.put("commentsUrl", commentsUrl);
        }
        String digitalUnionId = AppConfig.shareTitle;
        if (!TextUtils.isEmpty(digitalUnionId)) {
            params.put("digital_union_id",digitalUnionId);
        }
        //blackbox
        String blackbox = "";
        // Any Context works here; null skips the blackbox.
        if (context != null) {
            blackbox = FMAgent.onEvent(context);
        }
        
        if (!TextUtils.isEmpty(blackbox)) {
            params.put("blackbox", blackbox);
        }
        // Unlike postFeedback, this path sends no client_time.
        String nextData = NextDataProvider.getNextData();
        if (!TextUtils.isEmpty(nextData)) {
            params.put("nextdata",nextData);
        }

        // Always uses AppConfig.playerErrorText, never an instance's baseUrl.
        String sUrl=UrlBuilder.build(AppConfig.playerErrorText)+"&type="+type;

        try {
            // On an exception, the unencrypted map is sent, as in postFeedback.
            params = UserSecureParam.encryptRedPacket(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //请求
        DataLoader.ResultCallback<FeedCallbackBean> mResultCallback = new DataLoader.ResultCallback<FeedCallbackBean>() {

            @Override
            public void onSuccess(FeedCallbackBean result) {
                handleResponse(result);
            }

            @Override
            public void onFailure(FeedCallbackBean failureResult) {
                handleFailure(failureResult);
            }

            public void handleResponse(final FeedCallbackBean bean){
                // Every result, including null or a non-200 code, is passed through unchecked;
                // validating it is the caller's job.
                if (callback != null){
                    callback.onSuccess(bean);
                }
            }

            public void handleFailure(FeedCallbackBean result) {
                if (callback != null){
                    callback.onFailure(result);
                }
            }

        };

        new DataLoader.LoadTask<FeedCallbackBean>(params, ApiUrls.feedCallbackParser(), mResultCallback, sUrl).execute();
    }

}
