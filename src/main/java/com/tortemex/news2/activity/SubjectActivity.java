/*
 * Shows a topic page in a WebView and lays a native comment composer over it; the composer's text
 * and uploaded image URLs go back to the page through a JavaScript callback. Page scripts drive
 * the activity through two bridge objects: they set the toolbar mode, open a reply input with five
 * parameters, supply share data and open further pages. Those pages are pushed onto a WebView
 * stack indexed by currentWebIndex. Photos get a placeholder thumbnail, upload in the background
 * with a token and signature computed when the composer opens, and fill uploadedImageUrls as they
 * finish. Back presses first ask the page, then walk the web history and the WebView stack before
 * finishing.
 */
package com.tortemex.news2.activity;

import unnamed.DeviceUtils2;

import unnamed.KeyboardUtils;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.share.sdk.openapi.algorithm.MD5;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.BaseWebActivity;
import com.tortemex.news2.bean.UpLoadResult;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.widget.IfengSubjectBottom;
import com.tortemex.news2.widget.PhotoCheckView;
import com.jaltavia.loader.Request;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import unnamed.DocIdChecker;
import unnamed.ActivityLauncher;
import unnamed.DeepLinkRouter;
import unnamed.ByteUtils;
import unnamed.UserAccountStore;
import unnamed.ToastHelper;
import unnamed.PermissionRequester;
import unnamed.NetworkUtils;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.RequestCallback;
import unnamed.AppLogger2;
import unnamed.UploadParams;
import unnamed.UploadRequest;
import unnamed.AppConfig;
import unnamed.ApiUrls;

/**
 * Acts as its own click listener and as the bottom bar's listener, so taps on the bar's comment
 * and share controls arrive in onCommentClick and onShareClick.
 */
public class SubjectActivity extends BaseWebActivity implements View.OnClickListener, IfengSubjectBottom.BottomListener {

    /**
     * What codes for uiHandler; they only need to be distinct within that handler and are separate
     * from the bare 0, 1 and 2 codes used by mHandler.
     */
    private static final int HIDE_LOADING = 0;
    private static final int WEB_ERROR = 1;
    private static final int RETRY = 2;
    private static final int SUBMIT_SUCCESS = 3;
    private static final int SUBMIT_FAIL = 4;
    private static final int CLEAR_MSG = 5;

    /**
     * Salt appended to the upload token before hashing; openCommentInput turns the result into
     * uploadSign, which is sent with each image upload.
     */
    private static final String COMMENT_KEY = "YOUR_UPLOAD_SIGN_SALT";

    /**
     * 权限相关的参数
     */
    private final int permissionRequestCode = 124;

    /**
     * Layout inflated in onCreate; DispatchTask adds and removes stacked WebViews directly on it,
     * while the first WebView stays inside webWrapper.
     */
    private ViewGroup mRootView = null;
    /**
     * Stack of pages: index 0 is the layout's WebView, and each "web" dispatch appends one;
     * handleBack pops entries again.
     */
    protected ArrayList<WebView> webViews = null;

    private WebView webView;
    private ProgressBar progressBar;
    private View loadingView;

    /**
     * Stays -1 until initViews sets it to 0; every access to webViews goes through this index, so
     * it must point at an existing entry.
     */
    private int currentWebIndex = -1;

    /**
     * When false the WebView's touch listener swallows every touch, which keeps the page inert
     * while the composer is open.
     */
    private boolean touchEnabled = true;
    /**
     * Set when the panel was last opened in keyboard-less mode and cleared when it is hidden
     * non-animated; it blocks the later height restore in toggleCommentPanel.
     */
    private boolean softKeyboardShow = false;
    /**
     * Remembers the animation flag of the last toggleCommentPanel call, so showCommentPanelDelayed
     * can tell whether the panel is in photo-picker mode.
     */
    private boolean manual = false;
    /**
     * Set when the measured panel offset equals its height, meaning the panel sat flush at the
     * bottom; the next visible toggle clears it and resets the measurements.
     */
    private boolean hideComment = false;
    /**
     * Distance from the panel's top edge to the bottom of the screen, measured lazily; 0 means not
     * measured yet, and mHandler message 1 resets it.
     */
    private int startY = 0;
    private int commentWindowHeight = 0;
    /**
     * Upper bound for the panel height in photo-picker mode; updateCommentHeight seeds it and the
     * keyboard listener can raise it.
     */
    private int panelHeightLimit = 0;
    private boolean reChangeParent = false;
    /**
     * Shared by toggleCommentPanel, showCommentPanelDelayed and onBackClick, so a call within 200
     * ms of any of them is dropped, not just a repeat of the same action.
     */
    private long lastClickTime = 0;
    /**
     * Gap between root height and visible frame once the keyboard first changed it; used in
     * toggleCommentPanel when reChangeParent is set.
     */
    private int keyboardStartY = 0;

    /**
     * Becomes true after the keyboard listener has taken its one measurement, so later layout
     * passes skip the work.
     */
    private boolean state = false;

    // 网页通过openInputView传入的参数
    protected String inputParam1;

    /**
     * Filled by openInputView; inputParam4 also feeds the reply hint, and clearShareFields wipes
     * parameters 2 to 5 but keeps inputParam1.
     */
    protected String inputParam2;

    protected String inputParam3;

    protected String inputParam4;

    protected String inputParam5;

    private RelativeLayout webWrapper;
    // 评论父容器
    private RelativeLayout commentWindow;
    protected View commentPanel;
    protected IfengSubjectBottom bottomBar;
    protected EditText commentEditText;
    private View closeCommentButton;
    private View submitCommentButton;
    private View superUserModule;
    protected LinearLayout photoList;
    private ImageView takePhotoButton;
    private View policyText;
    private View retryView;

    private Button photoCancelButton;
    private Button albumButton;
    private Button captureButton;

    protected TextView titleView;
    private String subjectType;

    /**
     * 上传token
     */
    private String uploadToken;

    /**
     * 上传sign
     */
    private String uploadSign;

    /**
     * 上传中图片张数
     */
    protected int uploadingCount = 0;
    /**
     * 上传后图片链接
     */
    protected List<String> uploadedImageUrls = new ArrayList<String>();

    /**
     * Runs on the main thread, so the upload thread and the WebViewClient post here instead of
     * touching views directly.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_LOADING:
                    loadingView.setVisibility(View.GONE);
                    break;
                case WEB_ERROR:
                    retryView.setVisibility(View.VISIBLE);
                    break;
                case RETRY:
                    // Without a connection the retry tap does nothing, and the retry view stays
                    // up.
                    if(NetworkUtils.isNetworkConnected()) {
                        loadingView.setVisibility(View.VISIBLE);
                        retryView.setVisibility(View.GONE);
                        setErrorOccurred(false);
                        // Reloads whichever stacked page is current, not always the first one.
                        webViews.get(getCurrentWebIndex()).reload();
                    }
                    break;
                case SUBMIT_SUCCESS:
                    // The bundle carries the trimmed text under "content" and the uploaded URLs
                    // under "images", as built in submitComment.
                    sendCallbackToWeb(msg.getData());
                    break;
                case SUBMIT_FAIL:
                    // Failure also drops every thumbnail except the take-photo button, so the
                    // composer starts empty next time.
                    clearImageViews();
                    showSendFailToast();
                    break;
                case CLEAR_MSG:
                    clearImageViews();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Side length for the take-photo button and every thumbnail; it also bounds the pixel count
     * when decoding an uploaded file.
     */
    private int imageSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = createRootView();
        // initViews looks views up through the activity, so the root must be set as content view
        // before it runs.
        setContentView(mRootView);
        initViews();
    }

    protected void initViews() {
        try {
            // On very old platforms, toggles the WebView's hidden platform notifications by
            // reflection: enabled only on a connected non-mobile network, disabled otherwise. Any
            // reflection failure lands in the catch and is only logged in dev mode.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                Method m = WebView.class.getDeclaredMethod("enablePlatformNotifications");
                Method m1 = WebView.class.getDeclaredMethod("disablePlatformNotifications");
                if (NetworkUtils.isNetworkConnected() && !NetworkUtils.isMobileNetwork()) {
                    if (m != null) {
                        // The methods are static, so the receiver argument is ignored by
                        // reflection.
                        m.invoke(WebView.class);
                    }
                } else {
                    if (m1 != null) {
                        m1.invoke(WebView.class);
                    }
                }
            }
        } catch (Exception e) {
            if (AppLogger2.devMode) {
                AppLogger2.debug("NoSuchMethodException", "do not have enablePlatformNotifications and  disablePlatformNotifications methods");
            }
        }

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webWrapper = (RelativeLayout) findViewById(R.id.webview_wrapper);
        webView = (WebView) findViewById(R.id.web_view);
        webViews = new ArrayList<WebView>();
        webViews.add(webView);
        // The layout's WebView is the bottom of the page stack.
        setCurrentWebIndex(0);
        commentWindow = (RelativeLayout)findViewById(R.id.comment_window);
        // Must run before the keyboard listener is attached, because that listener only ever
        // raises panelHeightLimit above this starting value.
        updateCommentHeight();
        commentPanel = findViewById(R.id.subject_comment);
        bottomBar = (IfengSubjectBottom) findViewById(R.id.subject_bottom);
        commentEditText = (EditText) findViewById(R.id.detail_comment_editText);
        loadingView = findViewById(R.id.loading);
        closeCommentButton = findViewById(R.id.detail_close_commment_button);
        submitCommentButton = findViewById(R.id.detail_submit_comment_button);
        superUserModule = findViewById(R.id.super_user_module);
        photoList = (LinearLayout) findViewById(R.id.photo_list);
        // The take-photo button lives inside photoList and is kept as its last child;
        // addImageView, indexOfTag and clearImageViews all rely on that position.
        takePhotoButton = (ImageView) photoList.findViewById(R.id.take_photo);
        policyText = findViewById(R.id.policy_text);
        retryView = findViewById(R.id.retry);
        photoCancelButton = (Button) findViewById(R.id.photo_cancel);
        albumButton = (Button) findViewById(R.id.album_seleced_btn);
        captureButton = (Button) findViewById(R.id.capture_seleced_btn);
        titleView = (TextView) findViewById(R.id.subject_title);
        // Chooses the initial toolbar mode below; other values leave the bottom bar as the layout
        // defines it until the page calls setToolBarType.
        subjectType = getIntent().getStringExtra("subjectType");

        // Splits the screen width, minus 30 dp of padding and five 15-pixel gaps, into six equal
        // squares. Example: width 1080 and 30 dp = 90 give (1080 - 90 - 75) / 6 = 152.5, so each
        // thumbnail is 152 on a side.
        int w = ((int) ((DeviceUtils2.getScreenWidth(this) - DeviceUtils2.dpToPx(this, 30.0F) - 5 * 15) / 6.0));
        imageSize = w;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
        takePhotoButton.setLayoutParams(params);

        if("subject_detail".equals(subjectType)) {
            applyToolBarType(2);
        }else if ("subject".equals(subjectType)) {
            applyToolBarType(1);
        }

        bottomBar.setListener(this);

        closeCommentButton.setOnClickListener(this);
        submitCommentButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        commentEditText.setOnClickListener(this);
        photoCancelButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        policyText.setOnClickListener(this);
        retryView.setOnClickListener(this);
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Caps the comment at 300 characters: pasting 350 characters deletes positions 300
                // to 350, and the resulting edit fires this watcher once more with length 300,
                // which does nothing.
                if (300 < s.length()) {
                    s.delete(300, s.length());
                }
            }
        });

        // Bridges and clients are installed before loading, so the first page already sees both
        // JavaScript interfaces.
        configureWebView(webView);
        // Cache and history are cleared, so the first load comes from the network and back
        // navigation cannot leave the starting page.
        webView.clearCache(true);
        webView.clearHistory();
        webView.loadUrl(transformUrl(url));
        // Attached after the views exist because the listener reads commentPanel's height.
        listenKeyboardLayout();
    }

    protected ViewGroup createRootView() {
        return (ViewGroup) getLayoutInflater().inflate(R.layout.subject_view, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onDestroy() {
        // The first WebView is a child of webWrapper, so it is removed there; stacked ones were
        // added to mRootView and are removed from it in the loop.
        if (webView != null) {
            webWrapper.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
        if (webViews != null) {
            for (WebView wv : webViews) {
                // Skips the first WebView, which was already destroyed above.
                if (wv != null && wv != webView) {
                    mRootView.removeView(wv);
                    wv.removeAllViews();
                    wv.destroy();
                }
            }
        }
        super.onDestroy();
    }

    /**
     * Measures the keyboard once. The first layout pass records the baseline gap between root
     * height and visible frame; the first pass with a different gap is taken as the keyboard
     * opening. That gap goes to keyboardStartY, and panelHeightLimit may grow, before the listener
     * removes itself.
     */
    private void listenKeyboardLayout() {
        final View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    private int initialKeyboardHeight = -1;
                    @Override
                    public void onGlobalLayout() {
                        if (!state) {
                            Rect contentAreaOfWindowBounds = new Rect();
                            contentView.getWindowVisibleDisplayFrame(contentAreaOfWindowBounds);
                            int height = contentView.getRootView().getHeight();
                            // Example: root height 1920 and a visible frame from 72 to 1000 give
                            // 1920 - 928 = 992.
                            int keyboardHeight = height - (contentAreaOfWindowBounds.bottom - contentAreaOfWindowBounds.top);
                            if (initialKeyboardHeight == -1) {
                                initialKeyboardHeight = keyboardHeight;
                            } else if (initialKeyboardHeight != keyboardHeight) {
                                state = true;
                                int statusBarHeight = 0;
                                Rect rect = new Rect();
                                Window window = getWindow();
                                window.getDecorView().getWindowVisibleDisplayFrame(rect);
                                statusBarHeight = rect.top;

                                keyboardStartY = keyboardHeight;
                                // Reuses the baseline variable for the panel height that would
                                // cover the keyboard. Example: gap 992, status bar 72, panel
                                // height 400 give 1320, which replaces panelHeightLimit if larger.
                                initialKeyboardHeight = keyboardStartY - statusBarHeight + commentPanel.getHeight();
                                if (initialKeyboardHeight > panelHeightLimit) {
                                    panelHeightLimit = initialKeyboardHeight;
                                }
                                // The older removal method is used before Jelly Bean because the
                                // newer name does not exist there.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Maps the value getScreenHeight returns to a panel height in dp, then converts it with
     * dpToPx. Example: 1280 falls in the third band, so the limit becomes dpToPx(400); anything
     * above 1280 gets 430.
     */
    private void updateCommentHeight() {
        int height = DeviceUtils2.getScreenHeight(SubjectActivity.this);
        int h = 0;
        if (height < 600) {
            h = 300;
        } else if (height <= 854) {
            h = 380;
        } else if (height <= 1280) {
            h = 400;
        } else {
            h = 430;
        }

        panelHeightLimit = DeviceUtils2.dpToPx(this , h);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh item is recognised by its title text, not its id; reloading uses the current
        // stacked page's own URL.
        if (item.getTitle().equals("刷新")) {
            String url = webViews.get(getCurrentWebIndex()).getUrl();
            webViews.get(getCurrentWebIndex()).loadUrl(url);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    private void setCurrentWebIndex(int currentWebIndex) {
        this.currentWebIndex = currentWebIndex;
    }

    protected int getCurrentWebIndex() {
        return currentWebIndex;
    }

    @Override
    public void configureWebView(WebView webView) {
        super.configureWebView(webView);
        webView.addJavascriptInterface(new JsInterface(), "ifeng");
        // Separate hook so subclasses can register other bridge objects under their own names.
        configureJsInterfaces(webView);

        webView.setWebViewClient(new SubjectWebViewClient());
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so the page ignores taps while touchEnabled
                // is false.
                if (!touchEnabled) {
                    return true;
                } else {
                    return false;
                }
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Reveals the bar again when a new load starts after a previous one hid it at 100.
                if (newProgress < 100 && progressBar.getVisibility() == View.GONE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                Toast.makeText(SubjectActivity.this, message, Toast.LENGTH_SHORT).show();
                result.confirm();
                return true;
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String message = consoleMessage.message();
                if(!TextUtils.isEmpty(message)) {
                    // "callback_error" contains "back_error", so this test must come first or a
                    // failed comment callback would trigger a back navigation.
                    if(message.contains("callback_error")) {
                        Toast.makeText(SubjectActivity.this,"操作失败",Toast.LENGTH_SHORT).show();
                    }else if(message.contains("back_error")) {
                        // Scripts injected by goBackInWeb log "back_error" when the page's handler
                        // throws, which falls back to native back handling.
                        handleBack();
                    }
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });
    }

    protected void configureJsInterfaces(WebView webView) {
        webView.addJavascriptInterface(new SubjectInterface(), "grounds");
    }

    @Override
    public void configureWebSettings(WebSettings settings) {
        super.configureWebSettings(settings);
    }

    @Override
    public void onBackPressed() {
        // back键在dispatchKeyEvent中处理
    }

    /**
     * Asks the page whether to go back: backbuttonDidClick's return value, or true when the
     * function does not exist, is passed to grounds.getBackValue. Only a true result reaches
     * handleBack. An exception logs "back_error", which onConsoleMessage turns into handleBack.
     */
    private void goBackInWeb(){
        clearShareFields();
        webViews.get(getCurrentWebIndex()).loadUrl("javascript:try " +
                " { if(typeof backbuttonDidClick =='function') {" +
                "grounds.getBackValue(backbuttonDidClick()); }else {\t" +
                "grounds.getBackValue(true);} }catch(e) { " +
                "  console.log('back_error');}");
    }

    /**
     * Goes back in stages. For the sport-live action the activity finishes at once. Otherwise it
     * steps back in the current page's history, then pops a stacked WebView, and only at the
     * bottom of the stack finishes, going home first when the redirect extra is set.
     */
    private void handleBack(){
        clearShareFields();
        final WebView webView = webViews.get(getCurrentWebIndex());
        if ("ifeng.news.action.sport_live".equals(getIntent().getAction())) {
            finishWithAnimation();
        } else if (webView != null && webView.getVisibility() == View.VISIBLE && webView.canGoBack()) {
            webView.goBack();
        } else if(getCurrentWebIndex()> 0) {
            // Pops the current stacked page: it is destroyed and removed, the index drops by one,
            // and the previous page is re-attached full size if DispatchTask had detached it.
            mRootView.removeView(webView);
            webView.destroy();
            webViews.remove(getCurrentWebIndex());
            setCurrentWebIndex(getCurrentWebIndex()-1);
            if (webViews.get(getCurrentWebIndex()).getParent() == null) {
                mRootView.addView(webViews.get(getCurrentWebIndex()), -1, -1);
            }
        } else {
            if (getIntent() != null && getIntent().getBooleanExtra("extra.com.ifeng.news2.redirect_home", false)) {
                // 跳回首页
                ActivityLauncher.startHome(SubjectActivity.this);
                finishWithAnimation();
            } else {
                if ("LENOVO".equalsIgnoreCase(Build.MANUFACTURER)) {
                    webView.loadData("<a></a>", "text/html", "utf-8");
                    webView.clearCache(true);
                }
                finishWithAnimation();
            }
        }
    }

    private void finishWithAnimation() {
        // Starts the home screen before finishing when the launch came from outside or asked for a
        // home redirect. This is skipped for the scheme checked here and when the main tab
        // activity is already visible.
        if ((DocIdChecker.isOutsideAction(getIntent().getAction()) || getIntent().getBooleanExtra("extra.com.ifeng.news2.redirect_home", false))
                && !"comifengnews3app".equals(getIntent().getScheme()) && !IfengTabMainActivity.isVisible) {
            ActivityLauncher.startHome(SubjectActivity.this);
        }
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    /**
     * Builds a JSON-style array by quoting each element's text without escaping: {"a","b"} becomes
     * ["a","b"], and null or empty input gives "[]".
     */
    protected String arrayToJson(Object[] images) {
        StringBuffer json = new StringBuffer("[");
        if (images != null) {
            int i = 0;
            int length = images.length;
            if (length > 0) {
                for (; i < length - 1; i++) {
                    json.append("\"" + images[i] + "\",");
                }
                json.append("\"" + images[i] + "\"");
            }
        }
        json.append("]");
        return json.toString();
    }

    // 转义后放入js单引号字符串中
    private static String escapeJs(String value) {
        if (value == null) {
            return "null";
        }
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * 发送评论到web
     */
    protected void sendCallbackToWeb(Bundle data) {
        String content = data.getString("content");
        String[] images = data.getStringArray("images");
        String url = "javascript: try { if(typeof subject_callback=='function') { " +
                "subject_callback(" +
                "'" + escapeJs(UserAccountStore.getInstance(SubjectActivity.this).getString("uid")) + "'," +
                "'" + escapeJs(UserAccountStore.getInstance(SubjectActivity.this).getString("nickname")) + "'," +
                "'" + escapeJs(UserAccountStore.getInstance(SubjectActivity.this).getString("thumbnails")) + "'," +
                "'" + escapeJs(content) + "'," +
                "'" + escapeJs(arrayToJson(images)) + "'," +
                "'" + escapeJs(inputParam1) + "'," +
                "'" + escapeJs(inputParam2) + "'," +
                "'" + escapeJs(inputParam3) + "'," +
                "'" + escapeJs(inputParam4) + "'," +
                "'" + escapeJs(inputParam5) + "');" +
                " } else { grounds.sendFailCallback();}}catch(e){" +
                "console.log('callback_error');" +
                "}";
        if (webViews != null && webViews.get(getCurrentWebIndex()) != null) {
            webViews.get(getCurrentWebIndex()).loadUrl(url);
        }
        // Starts a new list rather than clearing the old one, so the next comment begins with no
        // images.
        uploadedImageUrls = new ArrayList<String>();
        clearShareFields();
    }



    private void showSendFailToast() {
        Toast.makeText(SubjectActivity.this, "发送失败，请稍后重试", Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the composer for type 1 (topic post) or 2 (reply). It refuses while uploads are
     * pending and shows a network toast when offline. Without a logged-in account that has a uid
     * it opens the login screen with request code 101.
     */
    public void openCommentInput(final int commentType) {
        if (0 < uploadingCount) {//当前有图片正在上传
            Toast.makeText(this, "正在发送中", Toast.LENGTH_SHORT).show();
            return;
        }

        if (NetworkUtils.isNetworkConnected()) {
            if (UserAccountStore.getInstance(this).isLoggedIn() && UserAccountStore.getInstance(context).getString("uid") != null) {
                // Resize mode lets the window shrink for the keyboard, so the composer stays above
                // it.
                this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                setInputHint(commentType);
                uploadToken = UserAccountStore.getInstance(SubjectActivity.this).getString("token");
                // uploadSign is MD5(MD5(token + salt)), using hex digests; both values are
                // captured here and reused for every image uploaded until the composer is opened
                // again.
                uploadSign = MD5.getMessageDigest((uploadToken + COMMENT_KEY).getBytes());
                uploadSign = MD5.getMessageDigest((uploadSign).getBytes());
                // The page is frozen until resetComment or onPolicyClick turn touch back on.
                touchEnabled = false;

                toggleCommentPanel(true, false);

            } else {
                Intent intent = new Intent(this, AccountLoginActivity.class);
                intent.setClass(this, AccountLoginActivity.class);
                intent.putExtra("UserCenter", false);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                this.startActivityForResult(intent, 101);
            }
        } else {
            ToastHelper.getInstance(SubjectActivity.this).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
        }
    }

    /**
     * Type 1 shows the photo row and the topic prompt; type 2 shows the photo row and uses
     * inputParam4 in the hint when present, e.g. "回复abc". Other types leave the title and hint
     * unchanged.
     */
    protected void setInputHint(final int commentType) {
        switch (commentType) {
            case 1:
                photoList.setVisibility(View.VISIBLE);
                titleView.setText("参与话题");
                commentEditText.setHint("您可以发图或发不少于20个字的内容");
                break;
            case 2:
                photoList.setVisibility(View.VISIBLE);
                titleView.setText("回复");
                if (!TextUtils.isEmpty(this.inputParam4)) {
                    commentEditText.setHint("回复" + inputParam4);
                } else {
                    commentEditText.setHint("回复");
                }
                break;
            default:
                break;

        }
    }

    /**
     * Shows or hides the composer. visable=true slides the panel in with the keyboard.
     * visable=false with animation=false slides it out and shows the bottom bar. visable=false
     * with animation=true keeps the panel up, hides the keyboard and sizes the panel for the photo
     * module, which mHandler reveals after 100 ms.
     */
    public void toggleCommentPanel(boolean visable, boolean animation) {// 控制评论面板在屏幕上的显示与隐藏
        long clickTime = System.currentTimeMillis();
        if (lastClickTime == 0){
            lastClickTime = clickTime;
        } else {
            if (clickTime - lastClickTime < 200) return;
            lastClickTime = clickTime;
        }
        manual = animation;
        if (visable) {
            // A flush-bottom panel flagged earlier gets its measurements reset through mHandler
            // message 1 before it is shown again.
            if (hideComment) {
                hideComment = false;
                mHandler.sendEmptyMessage(1);
            }
            bottomBar.setVisibility(View.GONE);

            animateCommentPanel(true);

            commentPanel.setVisibility(View.VISIBLE);
        } else if (!animation) {
            softKeyboardShow = false;
            bottomBar.setVisibility(View.VISIBLE);

            animateCommentPanel(false);

            commentPanel.setVisibility(View.GONE);
        }
        if (animation) {
            // Measures once per cycle. Example: screen height 1920 with the panel top at 1520
            // gives startY 400; if the panel is also 400 tall it sits flush, and hideComment is
            // set.
            if (startY == 0) {
                int[] location = new int[4];
                commentPanel.getLocationOnScreen(location);
                startY = DeviceUtils2.getScreenHeight(SubjectActivity.this) - location[1];
            }
            if (commentWindowHeight == 0) {
                commentWindowHeight = commentPanel.getHeight();
            }
            if (commentWindowHeight != 0 && startY != 0 && startY == commentWindowHeight) {
                hideComment = true;
            } else if (!softKeyboardShow) {
                softKeyboardShow = animation;
            }
        }
        if (startY != 0 && commentWindowHeight != 0) {
            if (animation) {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                if (reChangeParent) {
                    Rect rect = new Rect();
                    Window window = getWindow();
                    window.getDecorView().getWindowVisibleDisplayFrame(rect);

                    int statusBarHeight = rect.top;
                    commentPanel.getLayoutParams().height = keyboardStartY - statusBarHeight + commentWindow.getHeight();
                } else {
                    // A flush panel or an unmeasured offset uses panelHeightLimit; otherwise the
                    // panel keeps the height it had above the keyboard.
                    commentPanel.getLayoutParams().height = hideComment ? panelHeightLimit : startY == 0 ? panelHeightLimit : startY;
                }
                mHandler.sendEmptyMessageDelayed(0, 100);
            } else if (!softKeyboardShow){
                // Restores the measured height and, after 50 ms, clears startY and
                // commentWindowHeight so the next open measures afresh.
                commentPanel.getLayoutParams().height = commentWindowHeight;
                mHandler.sendEmptyMessageDelayed(1, 50);
            }
        }
        // Runs in every case not cut short by the 200 ms debounce, so the keyboard follows visable
        // even when no layout change was made.
        KeyboardUtils.setKeyboardVisible(getApplicationContext(), commentEditText, visable);
    }

    /**
     * Returns from photo-picker mode to text input. The panel is shown and the keyboard raised;
     * after 100 ms mHandler hides the photo module and sets the panel to the comment window's
     * height. Callers in this class always pass true for visable.
     */
    public synchronized void showCommentPanelDelayed(boolean visable, boolean animation) { // 控制评论面板在屏幕上的显示
        long clickTime = System.currentTimeMillis();
        if (lastClickTime == 0){
            lastClickTime = clickTime;
        } else {
            if (clickTime - lastClickTime < 200) return;
            lastClickTime = clickTime;
        }
        Message message = Message.obtain();
        message.what = 2;
        Bundle b = new Bundle();
        // Switches back to resize mode, which photo-picker mode had replaced with pan mode.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (visable) {
            bottomBar.setVisibility(View.GONE);
            commentPanel.setVisibility(View.VISIBLE);
            b.putInt("visable", View.GONE);
            b.putInt("height", commentWindow.getHeight());

        }
        // Repeats toggleCommentPanel's measurement only when the last toggle was in photo-picker
        // mode; showCommentPanelForInput clears manual before calling, so that path skips it.
        if (manual) {
            if (startY == 0) {
                int[] location = new int[4];
                commentPanel.getLocationOnScreen(location);
                startY = DeviceUtils2.getScreenHeight(SubjectActivity.this) - location[1];
            }
            if (commentWindowHeight == 0) {
                commentWindowHeight = commentPanel.getHeight();
            }
            if (commentWindowHeight != 0 && startY != 0 && startY == commentWindowHeight) {
                hideComment = true;
            } else if (!softKeyboardShow) {
                softKeyboardShow = manual;
            }
        }
        message.setData(b);

        mHandler.sendMessageDelayed(message, 100);
        commentEditText.requestFocus(View.FOCUS_DOWN);
        KeyboardUtils.setKeyboardVisible(getApplicationContext(), commentEditText, visable);
    }

    /**
     * Delayed layout steps for the comment panel. 0 shows the photo module; 1 hides it and resets
     * the cached measurements; 2 applies the visibility and height carried in the bundle.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    superUserModule.setVisibility(View.VISIBLE);
                    commentPanel.invalidate();
                    break;
                case 1:
                    startY = 0;
                    commentWindowHeight = 0;
                    superUserModule.setVisibility(View.GONE);
                    commentPanel.invalidate();
                    break;
                case 2:
                    Bundle bundle = msg.getData();
                    int visable = bundle.getInt("visable");
                    superUserModule.setVisibility(visable);
                    int height = bundle.getInt("height");
                    commentPanel.getLayoutParams().height = height;
                    commentPanel.invalidate();
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    /**
     * Validates first, then copies the text into a bundle before resetComment clears the field, so
     * the text must be read here. The worker thread then delivers the images and text to the UI
     * thread.
     */
    protected void submitComment() {
        final int commentType = bottomBar.getType();
        if (checkSubmitValid(commentType)) {
            final Bundle b = buildCommentBundle();
            //等待圖片上傳完畢
            new Thread() {
                @Override
                public void run() {
                    while (0 < uploadingCount) {
                    }
                    if (uploadedImageUrls != null) {
                        Message msg = Message.obtain();
                        int count = uploadedImageUrls.size();
                        if (commentType == 1) {
                            // A topic post may pass checkSubmitValid on a pending upload alone; if
                            // that upload then failed and the text is empty, nothing is sent.
                            // Example: 15 characters plus one failed upload still succeeds because
                            // the text is not empty.
                            if (count <= 0 && b.getString("content").length() <= 0) {
                                uiHandler.sendEmptyMessage(SUBMIT_FAIL);
                                return;
                            }
                        }
                        // Thumbnails are cleared before the callback, because the URLs have
                        // already been copied into the array below.
                        uiHandler.sendEmptyMessage(CLEAR_MSG);

                        String[] images = new String[count];
                        for (int i = 0; i < count; i++) {
                            images[i] = uploadedImageUrls.get(i);
                        }
                        b.putStringArray("images", images);
                        msg.what = SUBMIT_SUCCESS;
                        msg.setData(b);
                        uiHandler.sendMessage(msg);
                    }
                }
            }.start();

            // Runs right away on the UI thread while the worker is still waiting: the text is
            // cleared, the panel hidden and the page touchable again.
            resetComment(false);
        }
    }

    protected Bundle buildCommentBundle() {
        Bundle b = new Bundle();
        b.putString("content", commentEditText.getText().toString().trim());
        return b;
    }

    /**
     * 根据网络、登录状态、文本和图片判断评论是否有效
     */
    protected boolean checkSubmitValid(int commentType) {
        boolean isValid = false;
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(context).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
        } else if (!UserAccountStore.getInstance(SubjectActivity.this).isLoggedIn() || UserAccountStore.getInstance(context).getString("uid") == null) {
            Intent intent = new Intent(this, AccountLoginActivity.class);
            intent.setClass(this, AccountLoginActivity.class);
            intent.putExtra("UserCenter", false);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            this.startActivityForResult(intent, 101);
        } else {
            String text = commentEditText.getText().toString().trim();
            if(commentType == 1) {
                if (uploadingCount <= 0 && (uploadedImageUrls == null || uploadedImageUrls.size() <= 0)
                        && text.length() < 20) {
                    ToastHelper.getInstance(context).show(R.drawable.toast_slice_wrong, R.string.toast_edit_empty_title, R.string.toast_edit_little_content);
                } else {
                    isValid = true;
                }
            }else if(commentType == 2) {
                if (TextUtils.isEmpty(text)) {
                    ToastHelper.getInstance(context).show(R.drawable.toast_slice_wrong, R.string.toast_edit_empty_title, R.string.toast_edit_empty_content);
                } else {
                    isValid = true;
                }
            }else if(commentType == 5 ) {
                if (TextUtils.isEmpty(text)) {
                    ToastHelper.getInstance(context).show(R.drawable.toast_slice_wrong, R.string.toast_edit_empty_title, R.string.toast_edit_empty_content);
                } else {
                    isValid = true;
                }
            } else {
                isValid = true;
            }
        }
        return isValid;
    }

    /**
     * Queues one image upload. A placeholder identified by tag is already in photoList. On success
     * the local file is decoded for the thumbnail and the returned URL recorded; an error field or
     * a failed request shows a toast and removes the placeholder. Both paths decrement
     * uploadingCount.
     */
    private void uploadImage(final String tag, final String uploadToken, final String uploadSign, final File file) {
        uploadingCount++;
        String uploadUrl = AppConfig.UPLOAD_IMAGE_URL;
        //创建对象
        final ImageRequest request = new ImageRequest<>(uploadUrl, new RequestCallback<UpLoadResult>() {
            @Override
            public void onLoadSuccess(ImageRequest<?, ?, UpLoadResult> request) {
                UpLoadResult upLoadResult = request.getResult();
                // A non-blank err counts as failure even though the request itself succeeded.
                if (upLoadResult.getErr() != null && !"".equals(upLoadResult.getErr().trim())) {
                    ToastHelper.getInstance(context).show(R.drawable.toast_slice_wrong, R.string.toast_upload_title, R.string.toast_upload_content);
                    removeImageView(tag);
                } else {
                    // Decodes the local file, not the uploaded copy, limited to imageSize squared
                    // pixels; e.g. 152 × 152 = 23104.
                    Bitmap bitmap = ByteUtils.decodeBitmap(file.getAbsolutePath(), imageSize * imageSize);
                    updateImageThumb(tag, bitmap, upLoadResult.getUrl());
                }
                uploadingCount--;
            }

            @Override
            public void onLoadFinish(ImageRequest<?, ?, UpLoadResult> request) {
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, UpLoadResult> request) {
                ToastHelper.getInstance(context).show(R.drawable.toast_slice_wrong, R.string.toast_upload_title, R.string.toast_upload_content);
                removeImageView(tag);
                uploadingCount--;
            }
        }, UpLoadResult.class, ApiUrls.upLoadResultParser(), 257).setCacheable(false);

        request.setPost(true);

        UploadParams paras = new UploadParams();
        // The file travels with the token as "sid" and the double hash as "enkey", both captured
        // when the composer was opened.
        paras.put("file", file);
        paras.put("sid", uploadToken);
        paras.put("enkey", uploadSign);
        //执行上传
        UploadRequest task = new UploadRequest<>(request, new Request.Listener<UpLoadResult>() {
            @Override
            public void onSuccess(ImageRequest<?, ?, UpLoadResult> dataRequest) {
                if (request.getTarget() instanceof RequestCallback) {
                    RequestCallback<UpLoadResult> l = (RequestCallback<UpLoadResult>) request.getTarget();
                    l.onLoadSuccess(request);
                }
            }

            @Override
            public void onFail(ImageRequest<?, ?, UpLoadResult> dataRequest) {
                if (request.getTarget() instanceof RequestCallback) {
                    RequestCallback<UpLoadResult> l = (RequestCallback<UpLoadResult>) request.getTarget();
                    l.onLoadFail(request);
                }
            }
        }, paras);

        IfengNewsApp.getInstance().getDataManager().add(task);
    }

    /**
     * Hides the composer and re-enables page touches before opening the policy screen, so the page
     * is usable on return.
     */
    private void onPolicyClick() {
        toggleCommentPanel(false, false);
        touchEnabled = true;
        ActivityLauncher.startPolicy(SubjectActivity.this);
    }

    /**
     * cancel=true keeps the typed text but drops parameters 2 to 5 and every thumbnail;
     * cancel=false clears the text and leaves thumbnails for the submit path to clear.
     */
    protected void resetComment(boolean cancel) {
        if (cancel) {
            clearShareFields();
            clearImageViews();
        } else {
            commentEditText.setText("");
        }
        toggleCommentPanel(false, false);
        touchEnabled = true;
    }

    private void showCommentPanelForInput(boolean animation) {
        manual = false;
        showCommentPanelDelayed(true, animation);
    }

    /**
     * Switches the open composer into photo-picker mode: keyboard hidden, panel kept up and
     * resized.
     */
    private void openKeyboardPanel() {
        toggleCommentPanel(false, true);
    }

    private void openCommentPanel() {
        showCommentPanelForInput(false);
    }
    /**
     * 是否超过上传限制
     */
    protected boolean isImageCountOk() {
        boolean isOk = false;
        if (uploadedImageUrls == null || uploadedImageUrls.size() <= 5) {
            isOk = true;
        } else {
            Toast.makeText(this, "超过图片上传上线", Toast.LENGTH_SHORT).show();
        }
        return isOk;
    }

    public void chooseFromAlbum() {
        if (isImageCountOk()) {
            ByteUtils.getInstance().selectPhoto(SubjectActivity.this);
        }
    }

    public void captureFromCamera() {
        if (isImageCountOk()) {
            ByteUtils.getInstance().takePhoto(SubjectActivity.this);
        }
    }

    /**
     * Pending uploads are forgotten here; their callbacks still run later and decrement
     * uploadingCount, which can drop it below zero.
     */
    private void cancelComment() {
        uploadedImageUrls = new ArrayList<String>();
        uploadingCount = 0;
        resetComment(true);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.detail_close_commment_button:
                cancelComment();
                break;
            case R.id.detail_submit_comment_button:
                submitComment();
                break;
            case R.id.detail_comment_editText:
                showCommentPanelForInput(false);
                break;
            case R.id.policy_text:
                onPolicyClick();
                break;
            case R.id.take_photo:
                // Before Marshmallow, permissions are granted at install, so the picker opens
                // directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    openKeyboardPanel();
                } else {
                    requestCameraPermission();
                }
                break;
            case R.id.capture_seleced_btn:
                captureFromCamera();
                break;
            case R.id.album_seleced_btn:
                chooseFromAlbum();
                break;
            case R.id.photo_cancel:
                openCommentPanel();
                break;
            case R.id.retry:
                uiHandler.sendEmptyMessage(RETRY);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = true;

        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            if (event.getAction() != KeyEvent.ACTION_UP) {
                return flag;
            }
            int comment = commentPanel.getVisibility();
            if (comment == View.VISIBLE) {
                cancelComment();
                touchEnabled = true;
            } else {
                onBackClick();
            }
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        File photoTemp = null;
        // Cancelled results are ignored except for the login request code 101, which has no case
        // below and so changes nothing.
        if (resultCode != RESULT_CANCELED || requestCode == 101) {
            switch (requestCode) {
                case 1:
                    // Request code 1 is the camera result: the captured file gets a .jpg suffix,
                    // is compressed if needed, added to the gallery and uploaded.
                    photoTemp = ByteUtils.getInstance().getPhotoFile();
                    if (photoTemp != null && photoTemp.exists()) {
                        File photoTempRename = new File(photoTemp.getParent(), photoTemp.getName() + ".jpg");
                        photoTemp.renameTo(photoTempRename);

                        if (!ByteUtils.isImageCompressed(photoTempRename.getAbsolutePath())) {
                            ByteUtils.compressImage(photoTempRename.getAbsolutePath());
                        }
                        ByteUtils.addToGallery(this, photoTempRename);
                        // Relies on uploadToken and uploadSign set by openCommentInput, since the
                        // photo buttons are only reachable from the open composer.
                        uploadImage(addImageView(null), uploadToken, uploadSign, photoTempRename);

                        // Reopens text input after 100 ms, once the returning activity has been
                        // laid out again.
                        uiHandler.postDelayed(new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      showCommentPanelForInput(true);
                                                  }
                                              }
                        , 100);
                    }
                    break;
                case 2:
                    // Request code 2 is an album pick: the path comes from the result intent and
                    // the file is always compressed before uploading.
                    if (data != null) {
                        String path = ByteUtils.getPickedPhotoPath(this, data);
                        if (!TextUtils.isEmpty(path)) {
                            File photoTemp1 = new File(path);
                            ByteUtils.compressImage(photoTemp1.getAbsolutePath());
                            uploadImage(addImageView(null), uploadToken, uploadSign, photoTemp1);
                            uiHandler.postDelayed(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          showCommentPanelForInput(true);
                                                      }
                                                  }
                                    , 100);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Adds a thumbnail just before the take-photo button and returns a random UUID tag, which the
     * upload callbacks later use to find it. Example: children [image, image, button] give index
     * 2, so the new view lands before the button.
     */
    private String addImageView(Bitmap bitmap) {
        PhotoCheckView photoCheckView = new PhotoCheckView(SubjectActivity.this);
        int index = photoList.getChildCount() - 1;
        photoCheckView.setTag(UUID.randomUUID().toString());
        if (bitmap == null) {
            photoCheckView.setImageResource(R.drawable.upload_loading);
        } else {
            photoCheckView.setImageBitmap(bitmap);
        }

        photoCheckView.setCloseBtnVisibility(View.VISIBLE);
        // The removal callback drops the URL at the view's position, when that position exists in
        // the list.
        photoCheckView.setImageClickListener(new PhotoCheckView.ImageRemoveListener() {
            @Override
            public void onRemove(int position) {
                if (uploadedImageUrls != null && uploadedImageUrls.size() > position)
                    uploadedImageUrls.remove(position);
            }
        });

        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(imageSize, imageSize);
        param.rightMargin = 15;

        photoList.addView(photoCheckView, index, param);
        return (String) photoCheckView.getTag();
    }

    /**
     * A successful decode replaces the placeholder and records the URL; a placeholder already
     * removed by cancel leaves the URL unrecorded. A null bitmap shows an error toast and removes
     * the placeholder.
     */
    private void updateImageThumb(String tag, Bitmap bitmap, String urlStr) {
        int index = indexOfTag(tag);
        if (bitmap != null) {
            if (index != -1) {
                PhotoCheckView  photoCheckView = (PhotoCheckView) photoList.getChildAt(index);
                photoCheckView.setImageBitmap(bitmap);
                uploadedImageUrls.add(urlStr);
            }
        } else {
            Toast.makeText(SubjectActivity.this, "图片错误", Toast.LENGTH_SHORT).show();
            removeImageView(tag);
        }
    }

    /**
     * Scans every child except the last, so the take-photo button is never matched; returns -1
     * when no child carries the tag.
     */
    public int indexOfTag(String tag) {
        int index = -1;
        int size = photoList.getChildCount() - 1;
        for (int i = 0; i < size; i++) {
            String t = (String) photoList.getChildAt(i).getTag();
            if (!TextUtils.isEmpty(t) && t.equals(tag)) {
                index = i;
                break;
            }
        }
        return index;
    }

    private void removeImageView(String tag) {
        int index = indexOfTag(tag);
        if (index != -1) {
            photoList.removeViewAt(index);
        }
    }

    /**
     * Removes every child before the take-photo button; with only the button present, the count is
     * 0 and nothing is removed.
     */
    private void clearImageViews() {
        photoList.removeViewsInLayout(0, photoList.getChildCount() - 1);
    }

    /**
     * Type 1 shows the bar and photo row for topic posts, and type 2 shows the bar without photos
     * for replies. Type 3 hides the bar and falls through to the empty default.
     */
    protected void applyToolBarType(int type) {
        bottomBar.setType(type);
        switch (type) {
            case 1:
                bottomBar.setVisibility(View.VISIBLE);
                photoList.setVisibility(View.VISIBLE);
                titleView.setText("参与话题");
                commentEditText.setHint("您可以发图或发不少于20个字的内容");
                break;
            case 2:
                bottomBar.setVisibility(View.VISIBLE);
                photoList.setVisibility(View.GONE);
                titleView.setText("回复");
                commentEditText.setHint("回复。。。");
                break;
            case 3:
                bottomBar.setVisibility(View.GONE);
            default:
                break;
        }
    }

    @Override
    public void onBackClick() {
        long clickTime = System.currentTimeMillis();
        if (lastClickTime == 0){
            lastClickTime = clickTime;
        } else {
            if (clickTime - lastClickTime < 200) return;
            lastClickTime = clickTime;
        }
        if(shouldGoBackNatively()){
            handleBack();
        }else{
            goBackInWeb();
        }
    }

    /**
     * js interface
     */
    public class SubjectInterface {
        /**
         * 显示分享按钮
         *
         * @param type 1显示、2隐藏
         */
        @JavascriptInterface
        public void showShareButton(final String type) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setShareButtonVisible(type);
                }

            });
        }

        /**
         * js alert
         */
        @JavascriptInterface
        public void showAlert(final String title, final String message, final String buttonTitle) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SubjectActivity.this, message, Toast.LENGTH_SHORT).show();
                }

            });
        }

        @JavascriptInterface
        public void dispatch(String type, String url, String category, String fallbackUrl, String title) {
            runOnUiThread(new DispatchTask(type, url, fallbackUrl, title, category));
        }

        @JavascriptInterface
        public void openInputView(String param1, String param2, String param3, String param4, String param5) {
            // Parameters are stored on the bridge thread before the UI work is posted, so
            // openCommentInput and the later callback see them.
            SubjectActivity.this.inputParam1 = param1;
            SubjectActivity.this.inputParam2 = param2;
            SubjectActivity.this.inputParam3 = param3;
            SubjectActivity.this.inputParam4 = param4;
            SubjectActivity.this.inputParam5 = param5;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openCommentInput(2);
                }
            });

        }

        @JavascriptInterface
        public void setToolBarType(final int type) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only 1, 2 and 3 change the toolbar; any other value is ignored.
                    if (type == 1) {
                        applyToolBarType(1);
                    }

                    if (type == 2) {
                        applyToolBarType(2);
                    } else if (type == 3) {
                        applyToolBarType(3);
                    }
                }
            });
        }

        @JavascriptInterface
        public void sendFailCallback() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showSendFailToast();
                }
            });
        }

        /**
         * 网页返回按钮的处理结果，为true时执行返回
         */
        @JavascriptInterface
        public void getBackValue(boolean backOperation) {

            // false means the page handled back itself, so nothing happens natively.
            if (backOperation) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleBack();
                    }
                });
            }

        }

    }

    /**
     * Bridge registered next to "grounds" and installed on every WebView through configureWebView;
     * it carries navigation, closing, comments and share data.
     */
    public class JsInterface extends BaseAbstractJsInterface {

        @Override
        @JavascriptInterface
        public void dispatch(final String type, final String url, final String category, final String fallbackUrl, final String recomInfo) {
            // The last two arguments swap places here, so the page's recomInfo becomes
            // DispatchTask's title and category stays last.
            runOnUiThread(new DispatchTask(type, url, fallbackUrl, recomInfo, category));
        }

        @JavascriptInterface
        public void finishActivity() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                }

            });
        }

        @Override
        @JavascriptInterface
        public void redirect2Comments(final String comment_url, final String aid, final String doc_url, final String commentUrl, final String title) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // comment_url fills both the first and the fourth argument of
                    // CommentsActivity.start.
                    CommentsActivity.start(SubjectActivity.this, comment_url, null, aid, comment_url, title, false, false,
                            commentUrl, doc_url, null, "action.com.ifeng.news2.from_artical", commentExtra);
                }
            });
        }

        /**
         * Fills share data with fallbacks for empty or "undefined" values. The name uses sn, else
         * docUrl, else the default title; missing text, link and thumbnail get defaults, and the
         * link defaults to the current url.
         */
        @JavascriptInterface
        public void setValues(final String st, final String sb, final String sn, final String sp, final String docUrl) {
            final String defaultShareUrl = url;
            String tempShareName = "资讯速递";
            if (TextUtils.isEmpty(sn) || "undefined".equals(sn)) {
                if (!TextUtils.isEmpty(docUrl)) {
                    tempShareName = docUrl;
                }
            } else {
                tempShareName = sn;
            }
            final String tempShareContent = TextUtils.isEmpty(sb) || "undefined".equals(sb) ? "-来自资讯速递" : sb;
            final String tempShareUrl = TextUtils.isEmpty(st) || "undefined".equals(st) ? defaultShareUrl : st;
            final String tempThumbUrl = TextUtils.isEmpty(sp) || "undefined".equals(sp) ? "http://img.news.example/a/2014/0611/defaultNewIcon.png" : sp;
            newShare(tempShareUrl, tempShareContent, tempShareName, tempThumbUrl);

        }

        /**
         * An existing shareBean is updated in place and keeps its own thumbnail. Otherwise the
         * activity's url, shareContent and shareThumbnail fields are overwritten, so later reads
         * of url see the shared link.
         */
        private void newShare(String tempShareUrl, String tempShareContent, String shareName, String tempThumbUrl) {

            if (shareBean != null) {
                shareBean.setContent(tempShareContent);
                shareBean.setShareUrl(tempShareUrl);
                shareBean.setTitle(shareName);
                setShareInfo(shareBean.getShareUrl(), shareBean.getTitle(), shareBean.getContent(), shareBean.getThumbnail(), shareBean.getThumbnail());
            } else {
                url = tempShareUrl;
                shareContent = tempShareContent;
                shareThumbnail = tempThumbUrl;
                setShareInfo(url, shareName, shareContent, shareThumbnail, null);
            }
        }

        @JavascriptInterface
        public void setThumbal(final String thumbal) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Empty or "undefined" values fall back to the default icon, which is
                    // preloaded so it is cached before a share needs it.
                    String shareUrlTemp = !TextUtils.isEmpty(thumbal) && !"undefined".equals(thumbal) ? thumbal : "http://img.news.example/a/2014/0611/defaultNewIcon.png";
                    ImageLoader.getInstance().preload(shareUrlTemp);
                }
            });
        }
    }

    /**
     * Hides the loading overlay as soon as a load starts, shows the retry view on errors and
     * routes links that must not load inside the page.
     */
    private class SubjectWebViewClient extends PageWebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            uiHandler.sendEmptyMessage(HIDE_LOADING);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            view.stopLoading();
            // The page is stopped and cleared, so the retry view shows over a blank page instead
            // of the WebView's error page.
            view.clearView();
            uiHandler.sendEmptyMessage(WEB_ERROR);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean flag = true;
            // isNetworkUrl accepts only http and https. Other schemes go to whatever app can view
            // them, and if none can, the link is dropped; either way flag stays true, so the
            // WebView does not load it.
            if (!URLUtil.isNetworkUrl(url)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // 没有可处理该链接的应用
                }
            } else if (url.endsWith(".mp4") || url.endsWith(".3gp")) {
                // Started from the application context, which needs FLAG_ACTIVITY_NEW_TASK;
                // REORDER_TO_FRONT brings an existing player forward.
                Intent intent = new Intent(getApplicationContext(), PlayVideoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                bundle.putString("path", url);
                intent.putExtras(bundle);
                getApplicationContext().startActivity(intent);
            } else {
                flag = super.shouldOverrideUrlLoading(view, url);
            }
            return flag;
        }
    }

    /**
     * true slides the panel up from one panel height below its place, false slides it down by its
     * own height; both take 250 ms.
     */
    public void animateCommentPanel(boolean flag) {
        AnimationSet as = new AnimationSet(true);
        TranslateAnimation translateAnimation = null;
        if (flag) {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0);
        } else {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1);
        }
        translateAnimation.setDuration(250);
        as.addAnimation(translateAnimation);
        commentPanel.startAnimation(as);
    }

    @Override
    public void onCommentClick(int type) {
        openCommentInput(type);
    }

    /**
     * "1" shows the share button, "2" hides it, and any other value leaves it as it is.
     */
    public void setShareButtonVisible(String flag) {
        if ("1".equals(flag)) {
            bottomBar.setShareVisibility(View.VISIBLE);
        } else if ("2".equals(flag)) {
            bottomBar.setShareVisibility(View.GONE);
        }
    }

    /**
     * inputParam1 is left alone, so it survives back navigation, cancel and a sent callback.
     */
    protected void clearShareFields() {
        inputParam2 = null;
        inputParam3 = null;
        inputParam4 = null;
        inputParam5 = null;
    }

    @Override
    public void onShareClick() {
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(context).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
        } else {
            shareWebPage(webViews.get(getCurrentWebIndex()));
        }
    }

    private void requestCameraPermission() {
        // When the helper returns true the panel switches to photo mode at once; otherwise the
        // outcome arrives in onRequestPermissionsResult under request code 124.
        if (getMenuHelper().requestPermissionsWithOptions(permissionRequestCode, true, 2, new String[]
                {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE})) {
            openKeyboardPanel();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case permissionRequestCode:
                PermissionRequester permissionHelper = getMenuHelper();
                permissionHelper.recordResults(permissions, grantResults);
                // All three permissions must be granted; any one denied shows the toast and the
                // panel stays in text mode.
                if (permissionHelper.hasCameraPermission() && permissionHelper.hasWriteStoragePermission() && permissionHelper.hasReadStoragePermission()) {
                    openKeyboardPanel();
                } else {
                    Toast.makeText(SubjectActivity.this, "No permission!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Carries a bridge dispatch onto the UI thread. Type "web" pushes a new WebView onto the
     * stack; any other type with a URL goes to DeepLinkRouter, and the fallback URL is loaded in
     * the current page when routing fails.
     */
    class DispatchTask implements Runnable {

        String type;
        String url;
        String fallbackUrl;
        String title;
        String category;

        public DispatchTask(String type, String url, String fallbackUrl, String title, String category) {
            this.type = type;
            this.url = url;
            // A null fallback is replaced with the default address, so the load after a failed
            // route always has a target.
            this.fallbackUrl = (fallbackUrl == null) ? "http:\\www.news.example" : fallbackUrl;
            this.title = title;
            this.category = category;
        }

        @Override
        public void run() {
            if ("web".equals(type)) {
                WebView wv = new WebView(SubjectActivity.this);
                // The current page is detached, not destroyed; handleBack re-attaches it when the
                // new one is popped.
                mRootView.removeView(webViews.get(getCurrentWebIndex()));
                mRootView.addView(wv, -1, -1);
                // The index is set to the size before adding, so it points at the new entry: with
                // one page present it becomes 1.
                setCurrentWebIndex(webViews.size());
                webViews.add(wv);
                configureWebView(wv);
                wv.loadUrl(url);
            } else if (!TextUtils.isEmpty(url)) {
                Extension extension = new Extension();
                extension.setType(type);
                extension.setUrl(url);
                // The document id comes from the "aid" query parameter, e.g. "...?aid=123" gives
                // "123"; without one the whole URL serves as the id.
                String aid = Uri.parse(url).getQueryParameter("aid");
                if (TextUtils.isEmpty(aid)) {
                    aid = url;
                }
                extension.setDocumentId(aid);
                extension.setCategory(category);
                boolean res = (url == null || url.equals("")) || !DeepLinkRouter.startExtension(SubjectActivity.this, extension);
                if (res && !TextUtils.isEmpty(fallbackUrl)) {
                    webViews.get(getCurrentWebIndex()).loadUrl(fallbackUrl);
                }
            }
        }

    }
}
