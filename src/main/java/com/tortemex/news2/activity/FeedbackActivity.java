/*
 * Feedback and help screen built on SubjectActivity's web view. The page calls into
 * FeedbackInterface, exposed to JavaScript as "grounds", to switch toolbar modes and log help or
 * feedback statistics, and helpMode records which view is showing. Submitting sets a dev-mode
 * flag, starts the push service if it is neither running nor stopped, and starts a timer that
 * repeatedly fetches DNS info and starts the error-log service for half an hour. sendCallbackToWeb
 * builds a JavaScript call that passes the post, with escaped text, to the page's
 * subject_callback. When the user has logged in since the screen opened, onResume reloads the page
 * with the uid.
 */
package com.tortemex.news2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.statistics.DnsInfoBean;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.StatisticUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppConfig;
import unnamed.AppLogger2;
import unnamed.ImageRequest;
import unnamed.AppPrefs;
import com.google.gson.Gson;
import unnamed.UserAccountStore;
import unnamed.PushServiceManager;
import unnamed.RequestCallback;
import unnamed.ToastHelper;
import unnamed.UrlBuilder;
import unnamed.ApiUrls;

/**
 * 意见反馈
 */
public class FeedbackActivity extends SubjectActivity {
    private EditText userInfoEdit;
    /**
     * Login state captured in initViews. onResume compares it with the current state to reload the
     * page once after a login.
     */
    private boolean loggedIn = false;
    /**
     * Newlines in the content are replaced with this token before it goes into the JavaScript,
     * because a raw newline would break the single-quoted string literal.
     */
    private final String breakLineToken = "{breakLine}";
    /**
     * Recreated on every submit after cancel, since a cancelled java.util.Timer cannot schedule
     * new tasks.
     */
    private Timer logTimer = new Timer();
    /**
     * Makes the first addHelpStatistic call from the page skip logging.
     */
    private boolean firstVisit = true;
    private boolean helpMode = true;// 记录当前webview内容显示的是帮助or反馈界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listenKeyboardLayout();
    }

    /**
     * 统计需要
     */
    private void listenKeyboardLayout() {
        // Logs the help page view, with the ref taken from the launching intent.
        new PageStatistic.Builder().addID(StatisticUtil.SpecialPageId.help.toString())
                .addRef(getIntent().getStringExtra("ifeng.page.attribute.ref"))
                .addType(StatisticUtil.StatisticPageType.other).builder()
                .runStatistics();
    }

    @Override
    protected void initViews() {
        super.initViews();
        applyToolBarType(4);
        userInfoEdit = (EditText) findViewById(R.id.user_info);
        loggedIn = UserAccountStore.getInstance(this).isLoggedIn();
    }

    @Override
    protected void submitComment() {
        super.submitComment();

        AppPrefs.putBooleanObject(hostActivity.getApplicationContext(), "dev_mode", Boolean.valueOf(true));
        PushServiceManager pushManager = PushServiceManager.getInstance(hostActivity.getApplicationContext());
        if (!pushManager.isRunning() && !pushManager.isStopped()) {
            PushServiceManager
                    .getInstance(hostActivity.getApplicationContext()).start();
        }
        AppPrefs
                .putLong(hostActivity.getApplicationContext(), "send_log", System.currentTimeMillis());
        // Runs immediately and then every 5 minutes (300000 ms). Sending stops, and the timer is
        // cancelled, once 30 minutes (1800000 ms) have passed since the stamp, so sends happen at
        // about 0, 5, 10, 15, 20 and 25 minutes.
        logTimer.cancel();
        logTimer = new Timer();
        logTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Reads the stamp written at submit. If it is missing, the -1 default makes the
                // elapsed time exceed 1800000 ms, so the timer cancels itself.
                long startTime = AppPrefs.getLong(hostActivity.getApplicationContext(), "send_log", -1L);
                if (System.currentTimeMillis() - startTime < 1800000L) {// 半小时内，服务调用接口发送log
                    Intent intent = new Intent(
                            "com.tortemex.intent.SEND_ERR_LOG");
                    intent.putExtra("type", "feedback_log");
                    // Limits the log intent to this app's own package.
                    intent.setPackage(getPackageName());
                    sendLogWithDnsInfo(intent);
                } else {
                    logTimer.cancel();
                }
            }
        }, 0L, 1000 * 60 * 5);
    }

    /**
     * DNS信息直接发送
     */
    private void sendLogWithDnsInfo(final Intent intent) {
        // On success with DNS info, adds it to the intent as JSON before starting the log service.
        // A successful load with a null result starts nothing, and a failed load starts the
        // service without DNS info.
        RequestCallback<DnsInfoBean> requestListener = new RequestCallback<DnsInfoBean>() {
            @Override
            public void onLoadFinish(
                    ImageRequest<?, ?, DnsInfoBean> request) {

            }

            @Override
            public void onLoadSuccess(
                    ImageRequest<?, ?, DnsInfoBean> request) {
                DnsInfoBean dInfo = request.getResult();
                if (dInfo != null) {
                    String dnsinfo = new Gson().toJson(dInfo);
                    intent.putExtra("dnsinfo", dnsinfo);
                    hostActivity.getApplicationContext().startService(intent);
                    AppLogger2.debug("FeedbackActivity", "sendLog Info");
                }
            }

            @Override
            public void onLoadFail(
                    ImageRequest<?, ?, DnsInfoBean> request) {
                hostActivity.getApplicationContext().startService(intent);
                AppLogger2.debug("FeedbackActivity", "sendLog Info");
            }
        };
        ImageRequest dnsInfoBeanRequest = new ImageRequest(
                "http://nstool.example", requestListener,
                DnsInfoBean.class, ApiUrls.dnsInfoParser(), true, 257);
        IfengNewsApp.getHttpManager().addRequest(dnsInfoBeanRequest);
    }

    @Override
    protected ViewGroup createRootView() {
        return (ViewGroup) getLayoutInflater().inflate(
                R.layout.feed_view, null);
    }

    @Override
    protected void configureJsInterfaces(WebView webView) {
        // The bridge name must match the page's JavaScript, which also calls
        // grounds.sendFailCallback from the string built in sendCallbackToWeb.
        webView.addJavascriptInterface(new FeedbackInterface(), "grounds");
    }

    @Override
    public void sendCallbackToWeb(Bundle bundle) {
        String content = bundle.getString("content");
        // 切换行符
        content = content.replace("\n", breakLineToken);
        String userinfo = bundle.getString("userinfo");
        String[] images = bundle.getStringArray("images");
        String userId = UserAccountStore.getInstance(this).getString("uid");
        String nickName = UserAccountStore.getInstance(this).getString("nickname");
        // Calls subject_callback with the user fields, escaped nickname, content and user info,
        // the images as JSON, and the inputParam values. If the page lacks the function it calls
        // grounds.sendFailCallback, and any error only logs to the console.
        String js = "javascript: " + "try { if(typeof subject_callback=='function') { subject_callback('" + userId
                + "','" + escapeJs(nickName) + "','" + escapeJs(nickName) + "','" + escapeJs(content) + "','"
                + UserAccountStore.getInstance(this).getString("thumbnails") + "','"
                + arrayToJson(images) + "','" + escapeJs(userinfo) + "','" + inputParam2
                + "','" + inputParam3 + "','" + inputParam4 + "','"
                + inputParam5 + "'); } else { grounds.sendFailCallback();}}catch(e){console.log('callback_error');}";
        if (webViews != null && webViews.get(getCurrentWebIndex()) != null) {
            webViews.get(getCurrentWebIndex()).loadUrl(js);
        }
        // The upload list and share fields are reset after sending, so the next post starts empty.
        uploadedImageUrls = new ArrayList<>();
        clearShareFields();
    }

    /**
     * 转义反斜杠和单引号，避免内容破坏拼接的js语句
     */
    private static String escapeJs(String value) {
        // Null stays null, which string concatenation renders as "null". Backslashes are doubled
        // before quotes are escaped, so the added escapes are not doubled again: it's becomes
        // it\'s.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    protected void setInputHint(int mode) {
        if (mode == 4) {
            photoList.setVisibility(View.VISIBLE);
            titleView.setText("发表意见");
            commentEditText.setHint("可点击右下角相机图标上传图片");
        } else {
            super.setInputHint(mode);
        }
    }

    @Override
    protected Bundle buildCommentBundle() {
        Bundle bundle = super.buildCommentBundle();
        bundle.putString("userinfo", userInfoEdit.getText().toString().trim());
        return bundle;
    }

    @Override
    protected boolean checkSubmitValid(int mode) {
        // Mode 2 uses the base check alone. Other modes pass the base check for mode 5, then need
        // an upload in progress, an uploaded image, or at least 10 trimmed characters. Nine
        // characters with no images shows the toast and returns false.
        if (2 == mode) {
            return super.checkSubmitValid(mode);
        } else if (super.checkSubmitValid(5)) {
            String content = commentEditText.getText().toString()
                    .trim();
            if (uploadingCount > 0
                    || (uploadedImageUrls != null && uploadedImageUrls.size() > 0)
                    || content.length() >= 10) {
                return true;
            } else {
                ToastHelper
                        .getInstance(hostActivity.getApplicationContext()).show(R.drawable.toast_slice_wrong, R.string.toast_edit_empty_title, R.string.toast_feedback_little_content);
                return false;
            }
        }
        return false;
    }

    @Override
    protected void applyToolBarType(int mode) {
        if (mode == 4) {
            bottomBar.setType(mode);
            bottomBar.setVisibility(View.VISIBLE);
            photoList.setVisibility(View.VISIBLE);
            titleView.setText("发表意见");
            commentEditText.setHint("可点击右下角相机图标上传图片");

        } else {
            super.applyToolBarType(mode);
        }
    }

    @Override
    protected boolean isImageCountOk() {
        // Rejects only when more than 8 images are already uploaded; exactly 8 still passes.
        if (uploadedImageUrls != null && uploadedImageUrls.size() > 8) { // 图片超过8张限制
            Toast.makeText(FeedbackActivity.this, "超过图片上传上线",
                    Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void onResume() {
        // Reloads once when a login happened after initViews: format argument 0 loads the help
        // view and 1 the feedback view. The history is cleared a second later, so back does not
        // return to the pre-login page.
        if (UserAccountStore.getInstance(this).isLoggedIn()
                && !loggedIn) {
            String uid = UserAccountStore.getInstance(this).getString("uid");
            final WebView webView = webViews.get(getCurrentWebIndex());
            if (helpMode) {
                webView.loadUrl(UrlBuilder.build(String.format(AppConfig.FEEDBACK_HELP_URL, uid, 0) + "&" + UrlBuilder.getCommonParams()));
            } else {
                webView.loadUrl(UrlBuilder.build(String.format(AppConfig.FEEDBACK_HELP_URL, uid, 1) + "&" + UrlBuilder.getCommonParams()));
            }
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.clearHistory();
                }
            }, 1000);
            loggedIn = true;
        }
        super.onResume();
    }

    @Override
    protected void resetComment(boolean hasClearUserInfo) {
        // The user-info field is cleared only when hasClearUserInfo is false.
        if (!hasClearUserInfo) {
            userInfoEdit.setText("");
        }
        super.resetComment(hasClearUserInfo);
    }

    @Override
    public void finish() {
        // The flag is set before the base finish runs.
        StatisticUtil.fromFeedback = true;
        super.finish();
    }


    public class FeedbackInterface extends SubjectInterface {

        @Override
        @JavascriptInterface
        public void setToolBarType(final int type) {
            // JavaScript interface methods run off the UI thread, so the toolbar change is posted
            // to it.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (type == 1) {
                        applyToolBarType(1);
                    } if (type == 2) {
                        applyToolBarType(2);
                    } else if (type == 3) {
                        applyToolBarType(3);
                    } else if (type == 4) {
                        applyToolBarType(4);
                    }
                }
            });
        }

        /**
         * js调用 增加帮助统计
         */
        @JavascriptInterface
        public void addHelpStatistic() {
            // The page's first help notification is not counted; each later one marks help mode
            // and logs a help view referred from feedback.
            if (firstVisit) {//第一次访问不统计
                firstVisit = false;
            } else {
                helpMode = true;
                new PageStatistic.Builder().addID(StatisticUtil.SpecialPageId.help.toString()).addRef(StatisticUtil.SpecialPageId.fbk.toString())
                        .addType(StatisticUtil.StatisticPageType.other
                        ).builder().runStatistics();
            }
        }

        /**
         * js调用 增加反馈统计
         */
        @JavascriptInterface
        public void addFeedbackStatistic() {
            // Marks feedback mode, so a reload after login in onResume requests the feedback view.
            helpMode = false;
            new PageStatistic.Builder().addID(StatisticUtil.SpecialPageId.fbk.toString()).addRef(StatisticUtil.SpecialPageId.help.toString())
                    .addType(StatisticUtil.StatisticPageType.other
                    ).builder().runStatistics();
        }
    }
}
