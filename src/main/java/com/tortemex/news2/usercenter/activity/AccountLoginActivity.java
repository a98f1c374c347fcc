/*
 * Drives a sign-in screen where the user enters a phone number or email plus an SMS code and is
 * logged in through two chained requests. On Android 6.0 and later, onCreate first asks for
 * phone-state and coarse-location permissions. It then fills the device and session fields either
 * straight away or once the permission result arrives. A code request goes through CaptchaSender,
 * and a graphical captcha is shown whenever sending is refused. Login posts the account and code
 * to an SSO endpoint and parses the reply. A second request then registers the session, after
 * which onLoadSuccess stores the user, refreshes the shared managers, broadcasts the new login
 * state and leaves the screen. In parallel, a promo configuration request may reveal a hint text
 * and an image.
 */
package com.tortemex.news2.usercenter.activity;

import android.graphics.drawable.Drawable;

import unnamed.KeyboardUtils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.activity.FeedbackActivity;
import com.tortemex.news2.activity.UserHomePageActivity;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.IfengLocation;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.UserAccountCallbackUnit;
import com.tortemex.news2.bean.UserAccountInfoUnit;
import com.tortemex.news2.bean.UserDeviceInfo;
import com.tortemex.news2.bean.UserInfoBean;
import com.tortemex.news2.bean.UserLoginBean;
import com.tortemex.news2.bean.UserLoginInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.simpleLogin.RedPackageBean;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ClearEditText;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import unnamed.AppBadgeManager;
import unnamed.AppConfig;
import unnamed.CaptchaHelper;
import unnamed.CaptchaSender;
import unnamed.LoadingDialogManager;
import unnamed.CollectionManager;
import unnamed.ActivityHelper;
import unnamed.ShareManager;
import unnamed.ImageRequest;
import unnamed.DeviceInfo;
import unnamed.ImageLoader;
import com.google.gson.Gson;
import unnamed.LocationHelper;
import unnamed.UserSessionUtils;
import unnamed.LoginStateManager;
import unnamed.NetworkUtils;
import unnamed.UserAccountStore;
import unnamed.ProfileSyncHelper;
import unnamed.RequestCallback;
import unnamed.ThirdPartyLoginManager;
import unnamed.ToastHelper;
import unnamed.UrlBuilder;
import unnamed.ApiUrls;
import unnamed.ShareStorage;

/**
 * Acts as its own listener for clicks, editor actions, text changes, SMS sending, captcha results
 * and the promo config request, so each callback below dispatches on the source view id or request
 * type.
 */
public class AccountLoginActivity extends AppBaseActivity
        implements CaptchaSender.SendCallback,CaptchaHelper.CaptchaListener,
        TextWatcher, View.OnClickListener, TextView.OnEditorActionListener, RequestCallback<RedPackageBean> {
    private ClearEditText accountInput;// 账户
    private ClearEditText passwordInput;// 验证码
    private TextView loginButton;// 登录按钮

    private View backView;
    private String loginAccount;
    private UserInfoBean userInfo;
    private UserAccountInfoUnit accountInfo;
    private UserDeviceInfo deviceInfo;
    private ToastHelper promptHelper;
    private String pageRef;
    private String pendingAccount;
    private CaptchaSender captchaHelper;
    private TextView captchaButton;
    private String pendingRedirect = null;
    private TextView redPackageHint;
    private TextView redPackageQuestions ;
    private ImageView newUserRedPackage ;
    private RedPackageBean.RedPackageData redPackageData = null ;

    /**
     * Main-thread handler that runs the resend countdown; onDestroy clears every callback on it,
     * which stops a countdown still in progress.
     */
    private Handler handler = new Handler();
    private CountdownTask countdownTask = null;
    /**
     * Delay in milliseconds between countdown ticks.
     */
    private int countdownInterval = 1000;// 一秒
    /**
     * Seconds left before the code button is re-enabled; startCountdown resets it and each
     * CountdownTask run decrements it.
     */
    private int countdownSeconds = 60;// 倒计时时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or the inflated layout
        // would not use the night or day styles.
        if (AppConfig.isNightMode) {
            setTheme(R.style.nightTheme);
        } else {
            setTheme(R.style.dayTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_login);
        // From Android 6.0 on, initData runs here only if no permission is missing. Otherwise the
        // fields are filled later in onRequestPermissionsResult, so loginAccount is still null
        // when initViews runs and the account field is not pre-filled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions();
        } else {
            initData();
        }
        initViews();
        // 页面统计
        PageStatistic.newPageStatistic().addID(StatisticUtil.StatisticPageType.register.toString()).addRef(pageRef)
                .addType(StatisticUtil.StatisticPageType.other).start();
        initCaptchaAndRedPackage();
    }

    /**
     * 初始化
     */
    private void initData() {
        Intent intent = getIntent();
        pageRef = intent.getStringExtra("ifeng.page.attribute.ref");
        loginAccount = intent.getStringExtra("action.com.ifeng.news2.login_account");
        promptHelper = ToastHelper.getInstance(this);
        userInfo = new UserInfoBean();
        accountInfo = new UserAccountInfoUnit();
        deviceInfo = UserSessionUtils.buildDeviceInfo(this);
    }

    /**
     * Does the same intent reading as initData, but builds the device info by hand. The statid and
     * commid are set to "-1", the IMEI and MAC address are read from DeviceInfo, and the SIM,
     * IMSI, language and device are left empty. The user info is serialised with Gson and
     * URL-encoded into the si field, so a JSON brace becomes %7B. If UTF-8 encoding throws, si is
     * simply left unset.
     */
    private void initDeviceInfo(){
        Intent intent = getIntent();
        pageRef = intent.getStringExtra("ifeng.page.attribute.ref");
        loginAccount = intent.getStringExtra("action.com.ifeng.news2.login_account");
        promptHelper = ToastHelper.getInstance(this);
        userInfo = new UserInfoBean();
        accountInfo = new UserAccountInfoUnit();
        userInfo.setStatid("-1");
        userInfo.setCommid("-1");
        deviceInfo = new UserDeviceInfo();
        userInfo.setIMEI(DeviceInfo.getImei(this));
        userInfo.setSIM("");
        userInfo.setIMSI("");
        userInfo.setLang("");
        userInfo.setDevice("");
        String macAddress = DeviceInfo.getMacAddress(hostActivity);
        deviceInfo.setMacAddress(macAddress);
        deviceInfo.setUserInfo(userInfo);
        String main = new Gson().toJson(userInfo);
        try {
            deviceInfo.setSi(URLEncoder.encode(main, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查找UI控件
     */
    private void initViews() {
        ActivityHelper.setStatusBarColor(this,false,getResources().getColor(AppConfig.isNightMode ? R.color.simple_login_statusbar_color_night : R.color.simple_login_statusbar_color_day));
        getWindow().setBackgroundDrawableResource(R.drawable.grey_color);
        // The two inputs are ClearEditText widgets; the password field actually holds the SMS code
        // that submitLogin sends as cert.
        accountInput = (ClearEditText) findViewById(R.id.ul_input_user_account);
        passwordInput = (ClearEditText) findViewById(R.id.ul_input_user_password);
        loginButton = (TextView) findViewById(R.id.ul_button_login);
        backView = findViewById(R.id.back);
        captchaButton = (TextView) findViewById(R.id.tv_yanzhengma);
        redPackageHint = (TextView) findViewById(R.id.simple_login_redpackage_hint);
        redPackageQuestions = (TextView) findViewById(R.id.simple_login_redpackage_questions) ;
        newUserRedPackage = (ImageView) findViewById(R.id.new_user_redpackage);
        if (!TextUtils.isEmpty(loginAccount)) {
            accountInput.setText(loginAccount);
        }
        loginButton.setOnClickListener(this);
        captchaButton.setOnClickListener(this);
        accountInput.setOnEditorActionListener(this);
        passwordInput.setOnEditorActionListener(this);
        redPackageQuestions.setOnClickListener(this);
        // Both fields share this activity as TextWatcher, so onTextChanged re-checks both whenever
        // either one changes.
        accountInput.addTextChangedListener(this);
        passwordInput.addTextChangedListener(this);
        backView.setOnClickListener(this);
    }

    private void initCaptchaAndRedPackage() {
        // The activity is passed twice, once as context and once as the SendCallback that receives
        // onSendResult.
        captchaHelper = new CaptchaSender(this, this);
        // Promo config request whose callbacks are this activity's own onLoadFinish, onLoadSuccess
        // and onLoadFail for RedPackageBean.
        IfengNewsApp.getHttpManager().addRequest(new ImageRequest(AppConfig.redPackageUrl, this, RedPackageBean.class,
                ApiUrls.redPackageParser(), false, 257, true));
    }

    /**
     * 更新地理位置
     */
    private void updateLocation(){
        // Uses only a location already saved by LocationHelper and starts no new lookup. Latitude
        // goes into x and longitude into y, and with no saved location both stay unset.
        IfengLocation location = LocationHelper.getInstance().getSavedLocation() ;
        if(location != null){
            String x = String.valueOf(location.getLatitude());
            String y = String.valueOf(location.getLongitude());
            deviceInfo.setX(x);
            deviceInfo.setY(y);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.back:
                onBackPressed();
                break;
            // 获取验证码
            case R.id.tv_yanzhengma:
                // A code can only be requested for a valid phone number. requestSmsCode is first
                // tried with an empty reqKey; if it returns false the graphical captcha is shown,
                // and onCaptchaResult retries with the key the captcha produced.
                if (validateAccountForCaptcha()) {
                    if (!captchaHelper.requestSmsCode(accountInput.getText().toString(), "")) {
                        captchaHelper.showCaptcha(this);
                    }
                }
                break;
            // 登录
            case R.id.ul_button_login:
                if (validateLoginInput()) {
                    submitLogin();
                }
                break;
            case R.id.simple_login_redpackage_questions:
                openFeedback();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        // NEXT on the account field only marks the code field as selected; it does not move focus
        // itself.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            switch (v.getId()) {
                case R.id.ul_input_user_account:
                    passwordInput.setSelected(true);
                    break;
            }
        } else if (actionId == EditorInfo.IME_ACTION_DONE) {
            switch (v.getId()) {
                case R.id.ul_input_captcha:
                case R.id.ul_input_user_password:
                    // The loading dialog is shown before validation here, which is why every
                    // failing branch of validateLoginInput dismisses it again. The click path
                    // never shows it, so those dismissals do nothing there.
                    LoadingDialogManager.getInstance().setupDialog(this);
                    LoadingDialogManager.getInstance().showDialog();
                    if (validateLoginInput()) {
                        submitLogin();
                    }
                    break;
            }
        }
        // Returning false lets the keyboard still apply its default handling for the action.
        return false;
    }

    @Override
    public void onBackPressed() {
        KeyboardUtils.setKeyboardVisible(hostActivity, accountInput, false);
        KeyboardUtils.setKeyboardVisible(hostActivity, passwordInput, false);
        // Finishing is delayed by 80 ms after the keyboard is hidden. A fresh Handler is used, so
        // the field handler's cleanup in onDestroy does not cancel this.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        }, 80);
    }

    /**
     * Selects the share platform named by reqKey on the shared ShareManager and then asks that
     * manager whether it holds an authorization.
     */
    private boolean isAccountLoggedIn(String reqKey) {
        ShareManager dispatcher = ShareManager.getInstance();
        dispatcher.setPlatform(reqKey, hostActivity);
        return dispatcher.isAuthorized();
    }

    /**
     * 完成登陆流程
     */
    private void finishLoginFlow(String guid) {
        // Runs after the session has been saved. It rebuilds the URL helper and syncs the profile,
        // then resets the login, third-party, collection and badge state and reloads collections
        // and badges.
        UrlBuilder.init(IfengNewsApp.getInstance());
        ProfileSyncHelper.sync(this,true);
        LoginStateManager.getInstance().update();
        ThirdPartyLoginManager.getInstance().reset();
        CollectionManager.reset();
        CollectionManager.sync();
        AppBadgeManager.reset();
        // The login-state broadcast is sent whether the badge load completes or fails, so
        // listeners are told of the login in both cases.
        AppBadgeManager.load(this, new AppBadgeManager.FollowCallback(){
            @Override
            public void loadComplete(){
                Intent intent = new Intent();
                intent.setAction("com.tortemex.news2.login.state");
                sendBroadcast(intent);
            }

            @Override
            public void loadFail(){
                Intent intent = new Intent();
                intent.setAction("com.tortemex.news2.login.state");
                sendBroadcast(intent);
            }
        });
    }

    /**
     * When opened with the UserCenter extra set, it goes to the user's home page. Otherwise it
     * returns result code 101 to the caller with a success toast. Both paths finish this screen.
     */
    private void jumpAfterLogin() {
        if (getIntent().getBooleanExtra("UserCenter", false)) {
            startActivity(new Intent(this, UserHomePageActivity.class));
            finish();
        } else {
            setResult(101);
            Toast.makeText(this, "登录成功", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * 打开广告详情页
     */
    private boolean openAdDetail(String adType, final String adUrl) {
        // adType为空则不切换详情页
        if (TextUtils.isEmpty(adType) || !URLUtil.isNetworkUrl(adUrl)) {
            return false;
        }
        String okBtnTxt = getResources().getString(R.string.txt_bind_phone_dialog_ok);
        String cancelTxt = getResources().getString(R.string.txt_bind_phone_dialog_cancel);
        Intent intent = new Intent(this, MallDetailActivity.class);
        intent.putExtra("URL", adUrl);
        intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.StatisticPageType.lgp.toString());
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        return true;
    }

    /**
     * 提交登录所需的参数
     */
    private void submitLogin() {
        // 参数一 u
        loginAccount = accountInput.getText().toString();
        // 参数二 cert
        String cert = passwordInput.getText().toString();

        // "u" carries the account and "cert" the SMS code. loginAccount is refreshed here because
        // getUserName and loginWithSsoData read it later.
        HashMap<String,String> params = new HashMap();
        params.put("u",loginAccount);
        params.put("cert",cert);

        // 请求登录
        IfengNewsApp.getHttpManager().addRequest(new ImageRequest(AppConfig.ssoLoginUrl, loginCallback, String.class,
                ApiUrls.stringParser(), false, 257, true).setPost(true).setParams(params));

        // A btnlogin action statistic is recorded when the request is queued, before any reply
        // arrives.
        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.btnlogin)
                .builder().runStatistics();

    }

    /**
     * 处理登录接口
     */
    private RequestCallback<String> loginCallback = new RequestCallback<String>() {

        @Override
        public void onLoadFinish(ImageRequest<?, ?, String> request) {
        }

        @Override
        public void onLoadSuccess(ImageRequest<?, ?, String> request) {
            // The loading dialog is dismissed on every reply, before parsing, so a JSON error
            // cannot leave it on screen.
            LoadingDialogManager.getInstance().dismissDialog();
            JSONObject object;
            try {
                String result = request.getResult();
                object = new JSONObject(result);
                int code = object.getInt("code");
                // Only code 1 counts as success and hands the raw reply to handleLoginResponse.
                // Any other code shows the server message, falling back to 登录失败 when it is empty.
                // A reply with no message key throws JSONException, which is only printed.
                switch(code){
                    case 1:
                        // 处理ssoLogin登录接口响应的数据
                        handleLoginResponse(request.getResult());
                        break;
                    default:
                        String message = object.getString("message");
                        if(TextUtils.isEmpty(message)){
                            message = "登录失败";
                        }
                        Toast.makeText(AccountLoginActivity.this,message,Toast.LENGTH_SHORT).show();
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadFail(ImageRequest<?, ?, String> request) {
            LoadingDialogManager.getInstance().dismissDialog();
        }
    };

    /**
     * @param result 处理登录接口
     */

    private void handleLoginResponse(final String result) {
        // 将SSO登录接口返回的字符串转换成对象
        UserAccountCallbackUnit callbackUnit = new Gson().fromJson(result, UserAccountCallbackUnit.class);
        // 使用对象去调用登录接口
        loginWithSsoData(callbackUnit);
    }

    private boolean validateLoginInput() {
        if (!NetworkUtils.isNetworkConnected()) {
            LoadingDialogManager.getInstance().dismissDialog();
            ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong,
                    R.string.network_err_title, R.string.network_err_message);
            return false;
        }
        String account = accountInput.getText().toString();
        String captcha = passwordInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            LoadingDialogManager.getInstance().dismissDialog();
            promptHelper.show(R.drawable.prompt_warn, "账号不能为空");
            return false;
        } else if (TextUtils.isEmpty(captcha)) {
            LoadingDialogManager.getInstance().dismissDialog();
            promptHelper.show(R.drawable.prompt_warn, "验证码不能为空");
            return false;
        } else {
            if (account.contains("@")) {
                // 判断用户名
                if (!StringUtil.isValuedEmailStr(account)) {
                    LoadingDialogManager.getInstance().dismissDialog();
                    promptHelper.show(R.drawable.prompt_warn, "邮箱地址格式不对");
                    return false;
                }
            } else {
                if (!StringUtil.isValuedChineseCellPhoneNumber(account)) {
                    LoadingDialogManager.getInstance().dismissDialog();
                    promptHelper.show(R.drawable.prompt_warn, "手机号格式不正确");
                    return false;
                }
            }
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(accountInput.getWindowToken(), 0);
            return true;
        }
    }

    /**
     * 为获取验证码验证文本输入框
     */
    private boolean validateAccountForCaptcha() {
        String account = accountInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            LoadingDialogManager.getInstance().dismissDialog();
            promptHelper.show(R.drawable.prompt_warn, "账号不能为空");
            return false;
        } else if (!StringUtil.isValuedChineseCellPhoneNumber(account)) {
            promptHelper.show(R.drawable.prompt_warn, "手机号格式不正确");
            return false;
        } else {
            return true;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // Login stays disabled until both fields hold at least one character.
        loginButton.setEnabled(!TextUtils.isEmpty(accountInput.getText().toString()) && !TextUtils.isEmpty(passwordInput.getText().toString()));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 200 returns an account name, and request 300 returns from phone binding. Any
        // other code is forwarded to ShareManager so that third-party login flows can finish.
        switch (requestCode) {
            case 200:
                handleAccountResult(data, resultCode);
                break;
            case 300:
                handleBindPhoneResult(data, resultCode);
                break;
            default:
                ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void handleAccountResult(Intent data, int resultCode) {
        // Only result code 201 with data fills the account field; the code field is then cleared,
        // because a code typed for another account is no longer valid.
        if (resultCode == 201 && data != null) {
            String account = data.getStringExtra("user_account_name");
            accountInput.setText(account);
            passwordInput.setText(null);
        }
    }

    private void handleBindPhoneResult(Intent data, int resultCode) {
        // Whether to continue depends only on the stored bound-phone flag, not on resultCode, so
        // an already bound phone proceeds even when this result is not 301.
        boolean isBind = UserAccountStore.getInstance().isPhoneBound();
        if (resultCode == 301) {
            UserAccountStore.getInstance().getString("user_bind_phone_num");
        }
        if (isBind) {
            jumpAfterLogin();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the dialog and share session only when a pending account is set, that platform
        // reports no authorization and the dialog is not cancelable.
        if (!TextUtils.isEmpty(pendingAccount) && !isAccountLoggedIn(pendingAccount)
                && !LoadingDialogManager.getInstance().isCancelable()) {
            LoadingDialogManager.getInstance().dismissDialog();
            ShareManager.getInstance().destroy();
        }
    }

    @Override
    protected void onDestroy() {
        LoadingDialogManager.getInstance().dismissDialog();
        handler.removeCallbacksAndMessages(null);
        // The input widgets' drop-down lists are closed before the window goes away.
        accountInput.dismissDropDown();
        passwordInput.dismissDropDown();
        ShareManager.getInstance().destroy();
        super.onDestroy();
    }

    @Override
    public void finish() {

        // Marks which login page was closed by setting a static StatisticUtil flag: the yz one
        // when pageRef is yz, otherwise the general one.
        if (StatisticUtil.StatisticPageType.yz.toString().equals(pageRef)) {
            StatisticUtil.isYzLoginPageFinished = true;
        } else {
            StatisticUtil.isLoginPageFinished = true;
        }
        super.finish();
    }

    /**
     * 在android6.0以后动态申请权限
     */
    private final int permissionRequestCode = 124;
    private void requestPermissions(){
        //动态申请的权限
        List<String> permissionList = new ArrayList<>();
        //用户被拒绝的权限
        List<String> deniedPermissionList = new ArrayList<>();

        //如果权限不存在添加到permissionList中
        if (!checkPermission(permissionList, Manifest.permission.READ_PHONE_STATE)) {
            deniedPermissionList.add("PHONE");
        }
        if (!checkPermission(permissionList, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            deniedPermissionList.add("CellId");
        }
        // If anything is missing, a system request is made with the same list and request code on
        // both branches. Only when nothing is missing does initData run here.
        if(permissionList.size()>0){
            if(deniedPermissionList.size()>0){
                String permission = "You need to grant access to " + deniedPermissionList.get(0);
                for (int i = 1; i < deniedPermissionList.size(); i++) {
                    permission = permission + ", " + deniedPermissionList.get(i);
                }
                ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]),
                        permissionRequestCode);

            }else{
                ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]),
                        permissionRequestCode);
            }
        }else {
            initData();
            return;
        }
    }

    /**
     * Adds the permission to the list when it is not granted. It returns false only when it is not
     * granted and no rationale should be shown; granted or rationale cases return true.
     */
    private boolean checkPermission(List<String> permissionList, String permission) {
        int hasPermission = ContextCompat.checkSelfPermission(this,permission);
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {
            permissionList.add(permission);
            // Should we show an explanation?
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case permissionRequestCode: {
                // Both permissions default to granted, and the map is then overwritten with
                // whatever the system returned. If the result arrays come back empty, as when the
                // request is interrupted, location is still updated.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);

                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }

                // initDeviceInfo runs whatever the phone-state result.
                if(perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
                    initDeviceInfo();
                }else{
                    initDeviceInfo();
                }

                // The location is copied into deviceInfo only when coarse location counts as
                // granted, and initDeviceInfo has already created deviceInfo by this point.
                if(perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){
                    updateLocation() ;
                }

                break;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, RedPackageBean> request) {
        RedPackageBean redPackageBean = request.getResult();
        if(redPackageBean == null){
            // A null result is set to null again and the method stops, so the success handler's
            // null checks cover this case.
            request.setResult(null);
            return ;
        }
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, RedPackageBean> request) {
        RedPackageBean redPackageBean = request.getResult();
        // Nothing is shown unless data and its login configuration are both present. The hint text
        // and the image are then each shown only when their own string is non-empty.
        if(redPackageBean != null && redPackageBean.getData() != null && redPackageBean.getData().getLogin_conf() != null) {
            redPackageData = redPackageBean.getData();
            String tips = redPackageBean.getData().getLogin_conf().getTips();
            if (!TextUtils.isEmpty(tips)) {
                redPackageHint.setVisibility(View.VISIBLE);
                redPackageHint.setText(tips);
            }

            String tips_img = redPackageBean.getData().getLogin_conf().getTips_img();
            if (!TextUtils.isEmpty(tips_img)) {
                ImageRequest dataRequest = new ImageRequest(tips_img, newUserRedPackage, String.class, 258);
                ImageLoader.ImageLoadCallback<Drawable> callback = new ImageLoader.ImageLoadCallback<Drawable>() {
                    @Override
                    public void onStart(ImageView view) {}

                    @Override
                    public void onFail(ImageView view) {}

                    @Override
                    public void onSuccess(ImageView view, Drawable image) {
                        // An animated GIF gets a loop count of -1, which in Glide's GifDrawable
                        // means loop forever, and is started before being set on the view.
                        if (image instanceof GifDrawable) {
                            GifDrawable gifDrawable = (GifDrawable) image;
                            gifDrawable.setLoopCount(-1);
                            gifDrawable.start();
                        }
                        view.setImageDrawable(image);
                    }
                };
                ImageLoader.getInstance().loadImage(dataRequest, callback);
            }
        }
    }

    @Override
    public void onLoadFail(ImageRequest<?, ?, RedPackageBean> request) {

    }

    /**
     * Opens the feedback page with the stored uid inserted into the feedback URL template,
     * followed by the common query parameters. Turning off shouldRedirectHome and passing
     * redirect_home false keep the feedback page from sending the user to the home screen when it
     * closes.
     */
    private void openFeedback() {
        IfengNewsApp.shouldRedirectHome = false;
        Intent intent = new Intent();
        String uid = UserAccountStore.getInstance().getString("uid");
        intent.setClass(this, FeedbackActivity.class);
        intent.setAction("action.com.ifeng.news2.from_app");
        intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.StatisticPageType.register.toString());
        intent.putExtra("URL", UrlBuilder.build(String.format(AppConfig.feedbackUrl, uid, 0) + "&" + UrlBuilder.getCommonParams()));
        intent.putExtra("extra.com.ifeng.news2.redirect_home", false);
        intent.putExtra("title", "意见反馈");
        intent.putExtra("subjectType", "feed_back");
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void onSendResult(final boolean success, String message, final boolean silent) {
        // On success the code button is greyed out and the countdown starts. The open captcha, if
        // any, is closed and focus moves to the code field. On failure the message, or 短信发送失败 when
        // empty, is toasted unless silent, and the captcha is shown again.
        if (success) {
            Toast.makeText(this, "短信发送成功", Toast.LENGTH_SHORT).show();
            captchaButton.setEnabled(false);
            captchaButton.setTextColor(getResources().getColor(R.color.simple_login_code_unenable_color));
            startCountdown();
            if (captchaHelper != null) {
                captchaHelper.dismissCaptcha();
            }
            passwordInput.requestFocus();
        } else {
            if (TextUtils.isEmpty(message)) message = "短信发送失败";
            if (!silent) {
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            }
            captchaHelper.showCaptcha(this);
        }
    }

    /**
     * The first tick runs one interval later. Resetting to 60 after posting is still seen by that
     * tick, because it runs later on the same main thread. It decrements to 59 and shows 重新发送(59).
     */
    private void startCountdown() {
        countdownTask = new CountdownTask();
        handler.postDelayed(countdownTask, countdownInterval);
        countdownSeconds = 60;
    }

    @Override
    public void onCaptchaResult(String reqKey) {
        captchaHelper.requestSmsCode(accountInput.getText().toString(), reqKey);
    }

    /**
     * Second step of login. It takes the guid, token, nickname, icon and user name from the SSO
     * reply and builds the collect JSON with the stored open id and typed account. It adds the
     * description as introduction when present, then posts everything to the URL from
     * UserSessionUtils. A null callbackUnit sends nothing.
     */
    public void loginWithSsoData(UserAccountCallbackUnit callbackUnit) {
        if(callbackUnit != null) {
            String guid = callbackUnit.getData().getGuid();
            String nickName = getNickName(callbackUnit);
            String icon = getIcon(callbackUnit);
            String userName = getUserName(callbackUnit);
            String nicknameStatus = callbackUnit.getData().getNicknameStatus();
            String userDesc = callbackUnit.getData().getUserDesc();
            String openId = ShareStorage.getOpenId(this, "");
            //处理cj参数
            HashMap<String,String> params = new HashMap<String,String>();

            String cj = UserSessionUtils.buildLoginInfoJson("ifeng_sso", openId, icon,
                    nicknameStatus, loginAccount);
            params.put("collect",cj);
            if(!TextUtils.isEmpty(userDesc)){
                params.put("introduction",userDesc);
            }

            RequestCallback<UserLoginBean> loginListener = new RequestCallback<UserLoginBean>() {

                @Override
                public void onLoadFinish(ImageRequest<?, ?, UserLoginBean> request) {
                }

                @Override
                public void onLoadSuccess(ImageRequest<?, ?, UserLoginBean> request) {
                    // The app's user state is switched to login and the user info is saved before
                    // finishLoginFlow. The shared managers refreshed there read the newly saved
                    // session.
                    UserLoginBean userLoginBean = request.getResult();
                    UserLoginInfo info = userLoginBean.getUserinfo() ;
                    IfengNewsApp.getInstance().updateUserState("login");
                    UserSessionUtils.saveLoginInfo(userLoginBean.getUserinfo()) ;

                    finishLoginFlow(info != null ? info.getGuid() : null);
                    jumpAfterLogin();

                    // The promo page is started after jumpAfterLogin has already called finish on
                    // this screen, so it opens over whatever screen comes next.
                    if (info != null) {
                        openAdDetail(info.getShowMessage(),
                                info.getJumpUrl());
                    }


                }

                @Override
                public void onLoadFail(ImageRequest<?, ?, UserLoginBean> request) {
                    Log.e("tag","onErr ----");
                }
            };

            String url = UserSessionUtils.buildRequestUrl(this, guid,
                    callbackUnit.getData().getToken(),
                    nickName, icon, userName);

            ImageRequest request = new ImageRequest<>(url,
                    loginListener,
                    UserLoginBean.class,
                    ApiUrls.userLoginParser(),
                    257,
                    false);
            request.setPost(true);
            request.setParams(params);

            IfengNewsApp.getHttpManager().addRequest(request);
        }
    }

    /**
     * Falls back to 手机用户 followed by the last four digits of the mobile number. For example,
     * 13800001234 gives 手机用户1234. A null mobile, or one of four characters or fewer, gives plain
     * 手机用户.
     */
    String getNickName(UserAccountCallbackUnit callbackUnit) {
        String nickName = callbackUnit.getData().getNickname();
        if (TextUtils.isEmpty(nickName)) {
            String mobile = callbackUnit.getData().getMobile();
            nickName = "手机用户";
            if (mobile != null && mobile.length() > 4) {
                String end = mobile.substring(mobile.length() - 4, mobile.length());
                nickName += end;
            }
            if (TextUtils.isEmpty(nickName)) {
                nickName = getResources().getString(R.string.no_nickname);
            }
        }
        return nickName;
    }
    private String getIcon(UserAccountCallbackUnit callbackUnit) {
        String icon = "";
        String url = callbackUnit.getData().getImage();
        try {

            if (!TextUtils.isEmpty(url)) {
                icon = URLDecoder.decode(url, "UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return icon;
    }
    /**
     * Falls back to the account typed into this screen when the SSO reply carries no user name.
     */
    private String getUserName(UserAccountCallbackUnit callbackUnit) {
        String userName = callbackUnit.getData().getUsername();
        if (TextUtils.isEmpty(userName)) {
            return loginAccount;
        }
        return userName;
    }

    /**
     * Runs once per second on the main handler, counting countdownSeconds down. After 60 ticks
     * from startCountdown it restores the 获取验证码 label, re-enables the button and sets its colour
     * from the theme attribute, then stops rescheduling itself.
     */
    public class CountdownTask implements Runnable{
        @Override
        public void run() {
            if (AccountLoginActivity.this != null) {
                countdownSeconds--;
                if (countdownSeconds <= 0) {
                    captchaButton.setText("获取验证码");
                    captchaButton.setEnabled(true);
                    TypedValue typedValuecontent = new TypedValue();
                    // The colour is resolved from the current theme, so the restored button
                    // matches day or night mode.
                    getTheme().resolveAttribute(R.attr.simplelogin_text_requst_login_color, typedValuecontent, true);
                    int color = typedValuecontent.data;
                    // 重新获取验证码
                    captchaButton.setTextColor(color);
                    return;
                }
                captchaButton.setText("重新发送("+ countdownSeconds +")");
                handler.postDelayed(this, countdownInterval);
            }
        }
    }

}
