/*
 * Shows the signed-in user's profile and lets the user edit the nickname, avatar, gender,
 * birthday, location, education, profession, phone binding and a short introduction.
 * refreshUserData copies values from the shared account store into the views, and asks the server
 * for the profile until one has been saved locally. Each picker dialog writes its choice into the
 * view at once; saveUserInfo then posts the whole stored profile with that one value replaced.
 * Only a successful save writes the value back to the store and makes finish report RESULT_OK.
 * Avatar and introduction changes go through a separate upload and review path, and
 * loadCheckingState also drives their "checking" labels on every resume. The introduction editor
 * is a bottom popup, built on first use, that dims the window and drives the soft keyboard.
 */
package com.tortemex.news2.activity;

import unnamed.ImageLoader2;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.UserAccountImageCallback;
import com.tortemex.news2.bean.UserCheckingState;
import com.tortemex.news2.bean.UserCheckingStatusCode;
import com.tortemex.news2.bean.UserCreditMessage;
import com.tortemex.news2.bean.UserPersonInfo;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.usercenter.activity.SnsBindActivity;
import com.tortemex.news2.usercenter.activity.UserAccountManagerActivity;
import com.tortemex.news2.usercenter.bean.UserRealTimeInfo;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.jaltavia.view.RecyclingImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.AddressDialog;
import unnamed.DateDialog;
import unnamed.MessageReceiver;
import unnamed.ThirdPartyLoginManager;
import unnamed.RequestCallback;
import unnamed.CreditHelper;
import unnamed.NetworkRequester;
import unnamed.LoginParamBuilder;
import unnamed.UserSessionUtils;
import unnamed.UrlBuilder;
import unnamed.AppPrefs;
import unnamed.UserAccountStore;
import unnamed.ToastHelper;
import unnamed.PermissionRequester;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.SwipeGestureDetector;
import unnamed.FlingListener2;
import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.AvatarPicker;
import unnamed.NickNameHelper;
import unnamed.OptionDialog;

/**
 * The activity plays several roles: click listener for every profile row, callback target for the
 * avatar picker and nickname helper, message receiver registered with the third-party login
 * manager, and fling listener for the swipe detector. Each of these is wired up in onCreate or
 * initViews.
 */
public class UserHomePageActivity extends AppBaseActivity implements AvatarPicker.PickerCallback, NickNameHelper.Listener, MessageReceiver, View.OnClickListener, FlingListener2 {

    private static boolean sGuideShown = false;

    /**
     * Created in initViews with the host activity. It gets every activity result while the user is
     * logged in and reports a chosen image back through onImagePicked.
     */
    private AvatarPicker photoHelper;
    /**
     * Read from the account store by refreshUserData and passed to the avatar picker and the
     * nickname editor. It also decides whether the avatar picker opens on its own after the
     * first-time guide.
     */
    private boolean isFirstLogin;
    /**
     * Snapshot of account-store values taken by refreshUserData. The token is the credential sent
     * with the avatar upload and the image check request.
     */
    private String uid;
    private String nickname;
    private String token;
    private String thumbnailsUrl;
    private TextView nickNameText;
    private String gender;
    private TextView genderText;
    private String birthday;
    private TextView birthdayText;
    private String location;
    private TextView addressText;
    private String education;
    private TextView educationText;
    private String profession;
    private TextView phoneNumText;
    private TextView jobText;
    /**
     * Local image path returned by the avatar picker; it is uploaded only when non-null.
     */
    private String avatarUrl;
    private ImageView backButton;
    /**
     * This class only ever makes these three review labels visible, through the review callbacks
     * or loadCheckingState. Once shown, a label stays shown for the life of the activity.
     */
    private TextView nickNameCheckingText;
    private TextView introductionCheckingText;
    private TextView headImgCheckingText;

    private NickNameHelper nickNameHelper;

    private String refPage;


    private SwipeGestureDetector touchHelper;

    private RecyclingImageView headIcon;
    private View nickNameEditBtn;
    private View genderBtn;
    private View birthdayBtn;
    private View addressBtn;
    private View educationBtn;
    private View jobBtn;
    private View phoneNumBtn;
    private View changePasswordBtn;
    private View checkSmsPlatformBtn;
    private View logoutBtn;
    private View descriptionLayout;
    private TextView descriptionText;

    private EditText descriptionEditText;
    private TextView descriptionCounter;
    /**
     * Result codes that showResultToast maps to an icon and a message string.
     */
    private final int codeSuccess = 100;
    private final int codeFail = 200;
    private final int codeLengthExceeded = 300;
    private final int codeEmpty = 400;
    /**
     * Upper bound for the introduction, measured with String.length. The popup counter appears
     * once the text passes 60 characters.
     */
    private final int maxDescriptionLength = 70;

    /**
     * Built on the first call to toggleDescriptionPopup and reused afterwards. descriptionEditText
     * and descriptionCounter are assigned only at that moment.
     */
    private PopupWindow descriptionPopup = null;
    private View descriptionPopupView;

    /**
     * Filled from string-array resources by loadOptionLists and handed to OptionDialog. They are
     * cleared before each fill, so repeated refreshes never append duplicate entries.
     */
    private ArrayList<String> genderOptions = new ArrayList<>();
    private ArrayList<String> educationOptions = new ArrayList<>();
    private ArrayList<String> jobOptions = new ArrayList<>();

    private String introduction;
    /**
     * Set only when a profile field is saved successfully. finish turns it into RESULT_OK for the
     * calling activity.
     */
    private boolean profileChanged = false;

    /**
     * Tied to the login-state filter registered in onCreate. Any intent with a non-empty action
     * re-reads the account, but only while the activity is not finishing and the user is still
     * logged in.
     */
    private BroadcastReceiver loginStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isFinishing() && intent != null && !TextUtils.isEmpty(intent.getAction())) {
                if (UserAccountStore.getInstance().isLoggedIn()) {
                    refreshUserData();
                }
            }
        }
    };

    /**
     * Matched in onRequestPermissionsResult to separate the avatar permission request from
     * requests handled by the base class.
     */
    private final int PERMISSIONS_REQUEST_CODE_FOR_IMAGE = 124;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_home_page);
        // Views must be bound before refreshUserData writes into them, so initViews runs first.
        initViews();
        UserCreditManager.syncCredit(this);
        ThirdPartyLoginManager.getInstance().register(this);
        // Created before any touch can arrive, because dispatchTouchEvent uses it without a null
        // check.
        touchHelper = SwipeGestureDetector.newSwipeDetector(this);
        reportPageStatistic();
        refreshUserData();


        // Paired with unregisterReceiver in onDestroy.
        IntentFilter intentFilter = new IntentFilter("com.tortemex.news2.login.state");
        registerReceiver(loginStateReceiver, intentFilter);
    }

    @Override
    public void initExtras() {
        super.initExtras();
        // The referring page stored here is sent as the ref of the page statistic in
        // reportPageStatistic.
        refPage = getIntent().getStringExtra("ifeng.page.attribute.ref");
    }

    private void reportPageStatistic() {
        new PageStatistic.Builder()
                .addID(StatisticUtil.StatisticPageType.noid.toString())
                .addRef(refPage)
                .addType(StatisticUtil.StatisticPageType.set).builder()
                .runStatistics();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The swipe detector sees every touch first. When it consumes an event, the view hierarchy
        // never receives it; otherwise normal dispatch continues.
        return touchHelper.onTouchEvent(ev) ? true : super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAction(int action) {
        // Only action value 2 is acted on. It closes the page the same way a back press does,
        // including popup dismissal and the exit animation.
        if (action == 2) {
            onBackPressed();
        }
    }

    private void initViews() {

        headIcon = (RecyclingImageView) findViewById(R.id.home_head_ico);
        nickNameEditBtn = findViewById(R.id.nick_name_edit_btn);
        genderBtn = findViewById(R.id.gender_btn);
        birthdayBtn = findViewById(R.id.birthday_btn);
        addressBtn = findViewById(R.id.address_btn);
        educationBtn = findViewById(R.id.education_information_btn);
        jobBtn = findViewById(R.id.job_btn);
        phoneNumBtn = findViewById(R.id.phone_num_btn);
        changePasswordBtn = findViewById(R.id.change_password_btn);
        checkSmsPlatformBtn = findViewById(R.id.check_sms_platform_btn);
        logoutBtn = findViewById(R.id.home_logout_btn);
        descriptionLayout  = (RelativeLayout) findViewById(R.id.user_description);
        descriptionText  = (TextView) findViewById(R.id.description_text);
        nickNameText = (TextView) findViewById(R.id.user_nick_name_txt);
        genderText = (TextView) findViewById(R.id.user_gender_txt);
        birthdayText = (TextView) findViewById(R.id.user_birthday_txt);
        addressText = (TextView) findViewById(R.id.user_address_txt);
        educationText = (TextView) findViewById(R.id.user_education_information_txt);
        phoneNumText = (TextView) findViewById(R.id.user_phone_num_txt);
        jobText = (TextView) findViewById(R.id.user_job_txt);
        backButton = (ImageView) findViewById(R.id.back);
        nickNameCheckingText = (TextView) findViewById(R.id.txt_nickname_checking);
        introductionCheckingText = (TextView) findViewById(R.id.txt_introduction_checking);
        headImgCheckingText = (TextView) findViewById(R.id.txt_head_img_checking);

        // add listener
        headIcon.setOnClickListener(this);
        nickNameEditBtn.setOnClickListener(this);
        nickNameText.setOnClickListener(this);
        genderBtn.setOnClickListener(this);
        birthdayBtn.setOnClickListener(this);
        addressBtn.setOnClickListener(this);
        educationBtn.setOnClickListener(this);
        jobBtn.setOnClickListener(this);
        phoneNumBtn.setOnClickListener(this);
        changePasswordBtn.setOnClickListener(this);
        checkSmsPlatformBtn.setOnClickListener(this);
        logoutBtn.setOnClickListener(this);
        backButton.setOnClickListener(this);
        descriptionLayout.setOnClickListener(this);

        // Both helpers call back into this activity: the picker through onImagePicked and
        // onPickFailed, the nickname editor through the onEdit methods.
        photoHelper = new AvatarPicker(hostActivity);
        photoHelper.setCallback(this);

        nickNameHelper = new NickNameHelper(hostActivity);
        nickNameHelper.setListener(this);

    }

    private void refreshUserData() {

        // Re-reads every cached credential, so a login broadcast or a result from another screen
        // shows the current account.
        token = UserAccountStore.getInstance().getString("token");
        uid = UserAccountStore.getInstance().getString("uid");
        nickname = UserAccountStore.getInstance().getString("nickname");
        thumbnailsUrl = UserAccountStore.getInstance().getString("thumbnails");
        isFirstLogin = UserAccountStore.getInstance().getBoolean("is_first_login");

        loadOptionLists();

        showNickName();
        showBoundPhone();
        // Without a stored thumbnail the avatar view is left untouched here.
        if (!TextUtils.isEmpty(thumbnailsUrl)) {
            loadHeadImage(thumbnailsUrl);
        }
        refreshUserInfoViews();

        // The server profile is fetched only until fetchUserInfo has saved it once and set this
        // flag. After that the page relies on cached values alone.
        if (!UserAccountStore.getInstance().getBoolean("is_save_user_info")) {
            fetchUserInfo();
        }
    }

    private void showBoundPhone() {
        String phoneNumBind = UserAccountStore.getInstance().getString("user_bind_phone_num");
        // The change-password row follows phone binding: it is visible only when a bound number is
        // stored.
        if (!TextUtils.isEmpty(phoneNumBind)) {
            phoneNumText.setText(formatPhoneNumber(phoneNumBind));
            changePasswordBtn.setVisibility(View.VISIBLE);
        } else {
            changePasswordBtn.setVisibility(View.GONE);
        }
    }

    private String formatPhoneNumber(String phoneNum) {
        String ret = phoneNum;
        // Only numbers that pass the cell-phone check are masked, keeping the first three and last
        // four of eleven characters; 13800001234 becomes 138****1234. Any other input, or an
        // exception while copying, is returned unchanged.
        if (StringUtil.isValuedChineseCellPhoneNumber(phoneNum)) {
            try {
                char[] begin = phoneNum.toCharArray();
                char[] end = phoneNum.toCharArray();

                StringBuilder tempPhone = new StringBuilder();
                tempPhone.append(String.copyValueOf(begin, 0, 3));
                tempPhone.append("****");
                tempPhone.append(String.copyValueOf(end, 7, 4));
                ret = tempPhone.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    private void showNickName() {
        if (!TextUtils.isEmpty(nickname)) {
            nickNameText.setText(nickname);
        } else {
            nickNameText.setText(getResources().getString(R.string.no_set_nickname));
        }
    }

    private void loadHeadImage(String url) {

        // Requests a bitmap for the head icon, with the default head drawable given to the fade
        // target as its placeholder.
        ImageRequest request = new ImageRequest(url, headIcon, Bitmap.class, 258, this);
        Drawable drawable = getResources().getDrawable(R.drawable.user_default_head_image);
        IfengNewsApp.getImageLoader().loadImage(request, new ImageLoader2.FadeImageTarget(drawable));
    }

    private void loadOptionLists() {
        // Clearing first keeps each list equal to its resource array, however many times
        // refreshUserData runs.
        genderOptions.clear();
        educationOptions.clear();
        jobOptions.clear();
        String[] tmpGender = getResources().getStringArray(R.array.user_gender);
        for (String genderSelects : tmpGender) {
            genderOptions.add(genderSelects);
        }
        String[] tmpEducation = getResources().getStringArray(R.array.user_edu_info);
        for (String educationSelects : tmpEducation) {
            educationOptions.add(educationSelects);
        }
        String[] tmpJob = getResources().getStringArray(R.array.user_job);
        for (String jobSelects : tmpJob) {
            jobOptions.add(jobSelects);
        }
    }

    @Override
    public void onClick(View v) {
        // Every clickable row routes here. The nickname text and its edit button open the same
        // editor.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.user_description:
                toggleDescriptionPopup(true);
                break;
            case R.id.home_head_ico:
                // From Android 6.0 on, the picker opens only after requestCameraPermission
                // succeeds. Older versions, which have no runtime permissions, open it directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestCameraPermission();
                } else {
                    openAvatarPicker();
                }
                break;
            case R.id.nick_name_edit_btn:
                editNickName();
                break;
            case R.id.user_nick_name_txt:
                editNickName();
                break;
            case R.id.gender_btn:
                editGender();
                break;
            case R.id.birthday_btn:
                editBirthday();
                break;
            case R.id.address_btn:
                editAddress();
                break;
            case R.id.education_information_btn:
                editEducation();
                break;
            case R.id.job_btn:
                editJob();
                break;
            case R.id.phone_num_btn:
                openBindPhone();
                break;
            case R.id.change_password_btn:
                openChangePassword();
                break;
            case R.id.check_sms_platform_btn:
                openSnsBind();
                break;
            case R.id.home_logout_btn:
                logout();
                break;
       default:
            break;
        }
    }

    private void openBindPhone() {
        // Acts only when no phone is bound; with a bound number this row does nothing.
        if (!UserAccountStore.getInstance().isPhoneBound()) {
            ActionStatistic.newActionStatistic()
                    .addType(StatisticUtil.StatisticRecordAction.setbdph).builder()
                    .runStatistics();
            UserAccountManagerActivity.start(UserHomePageActivity.this, LoginParamBuilder.buildLoginParams(UserHomePageActivity.this));
       }
    }

    private void openChangePassword() {

        ActionStatistic.newActionStatistic()
                .addType(StatisticUtil.StatisticRecordAction.setpw).builder()
                .runStatistics();
        // The change-password page is a web URL opened in the generic detail activity, with the
        // behaviour flags passed as extras that activity reads.
        Intent intent = new Intent(this, MallDetailActivity.class);
        intent.putExtra("URL", AppConfig.CHANGE_PASSWORD_URL);
        intent.putExtra("USE_PARAMETER", false);
        intent.putExtra("WINDOW_RESIZE", true);
        startActivity(intent);
    }

    private void openSnsBind() {
        ActionStatistic.newActionStatistic()
                .addType(StatisticUtil.StatisticRecordAction.setbdsns).builder()
                .runStatistics();
        SnsBindActivity.start(this, StatisticUtil.StatisticPageType.noid.toString());
    }

    private void logout() {
        // The session is cleared first. Then the introduction popup is closed, being built first
        // if it was never opened, and the main tab screen is started.
        UserSessionUtils.logout(UserHomePageActivity.this);
        toggleDescriptionPopup(false);
        startActivity(new Intent(UserHomePageActivity.this, IfengTabMainActivity.class));
    }

    private void openAvatarPicker() {
        // Passes the first-login flag so the picker can tell a first login from a later visit.
        photoHelper.show(hostActivity, isFirstLogin);
    }

    private void editNickName() {
        nickNameHelper.showEditor(hostActivity, isFirstLogin);
    }

    private void editGender() {
        // A new dialog is made on each click, preselecting a fixed option rather than the user's
        // current value. The chosen option is shown at once and then sent by updateUserInfo. A
        // failed save restores the text from the store.
        OptionDialog optionDialog = new OptionDialog(UserHomePageActivity.this, genderOptions);
        optionDialog.setSelected("男");
        optionDialog.show();
        optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(String option) {
                genderText.setText(option);
                updateUserInfo("gender", option);
            }
        });
    }

    private void editBirthday() {
        DateDialog dateDialog = new DateDialog(UserHomePageActivity.this);
        // Preselects a fixed date. The three parts are joined with dashes for both display and
        // upload, so "1990", "5" and "3" give "1990-5-3"; any zero padding comes from DateDialog.
        dateDialog.setDate(1985, 1, 1);
        dateDialog.show();
        dateDialog.setOnDateSelectedListener(new DateDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(String year, String month, String day) {
                birthdayText.setText(year + "-" + month + "-" + day);
                updateUserInfo("birthday", year + "-" + month + "-" + day);
            }
        });
    }

    private void editAddress() {
        AddressDialog addressDialog = new AddressDialog(this);
        addressDialog.setAddress("北京", "东城区");
        addressDialog.show();
        addressDialog.setOnAddressSelectedListener(new AddressDialog.OnAddressSelectedListener() {
            @Override
            public void onAddressSelected(String province, String districtFirst) {
                // Both parts must be non-empty. The display uses a dash and the upload a comma:
                // "P" and "D" show "P-D" but send "P,D". handleSuccess turns it back into the dash
                // form for the store.
                if(!TextUtils.isEmpty(province) && !TextUtils.isEmpty(districtFirst)) {
                    addressText.setText(province + "-" + districtFirst);
                    updateUserInfo("location", province + "," + districtFirst);
                }
            }
        });
    }

    private void editEducation() {
        OptionDialog optionDialog = new OptionDialog(UserHomePageActivity.this, educationOptions);

        optionDialog.setSelected("本科");
        optionDialog.show();
        optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(String option) {
                educationText.setText(option);
                updateUserInfo("education", option);
            }
        });
    }

    private void editJob() {
        OptionDialog optionDialog = new OptionDialog(UserHomePageActivity.this, jobOptions);
        optionDialog.setSelected("计算机/互联网/电子商务");
        optionDialog.show();
        optionDialog.setOnOptionSelectedListener(new OptionDialog.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(String option) {
                jobText.setText(option);
                updateUserInfo("profession", option);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any result that arrives after the user has logged out closes the page.
        boolean isLogedIn = UserAccountStore.getInstance().isLoggedIn();
        if(!isLogedIn) {
            finish();
        } else {
            // Requests 112 and 300 reload everything only when the other screen returns result
            // 301. Request 500 re-reads only the nickname and keeps the old text if the stored one
            // is empty.
            boolean hadChanged = (resultCode == 301);
            if(requestCode == 112 || requestCode == 300) {
                if (hadChanged && isLogedIn) {
                    refreshUserData();
                }
            }
            else if(requestCode == 500) {
                nickname = UserAccountStore.getInstance(hostActivity).getString("nickname");
                if (!TextUtils.isEmpty(nickname)) {
                    nickNameText.setText(nickname);
                }
            }
            // While logged in, every result is also forwarded to the avatar picker, whatever its
            // request code.
            photoHelper.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onPickFailed() {

    }

    @Override
    public void onImagePicked(String avatarMiniPath) {
        // The upload uses the token cached by the last refreshUserData.
        this.avatarUrl = avatarMiniPath;
        if (avatarUrl != null) {
            uploadAvatar(avatarUrl, token);
        }
    }

    @Override
    public void onEditStarted() {
        // The onEdit callbacks set whether the nickname text and edit button respond to clicks.
        // "Started" and "started checking" make them clickable; "finished" makes them unclickable.
        setInfoClickable(true);
    }


    @Override
    public void onEditStartedChecking() {
        setInfoClickable(true);
        // Also reveals the nickname review label, which nothing in this class hides again.
        nickNameCheckingText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEditFinished() {
        setInfoClickable(false);
    }

    private void setInfoClickable(boolean flag) {
        nickNameEditBtn.setClickable(flag);
        nickNameText.setClickable(flag);
    }

    private void uploadAvatar(String imgPath, final String token) {
        // Uploads the local file with the token. Only onSuccess and onError act. A non-empty
        // returned URL is submitted for review and passed to checkUserImage; an empty one is
        // dropped without a message.
        NetworkRequester.getInstance(this).upload(0, AppConfig.UPLOAD_HEAD_IMAGE_URL, new NetworkRequester.Callback() {
            @Override
            public void onStart() {

            }
            @Override
            public void onProgress(String progress) {

            }
            @Override
            public void onResult(Object result) {

            }
            @Override
            public void onSuccess(Object data) {
                String url = ((UserAccountImageCallback) data).getImgurl();
                if (!TextUtils.isEmpty(url)) {
                    uploadHeadImageCheck(url);
                    checkUserImage(url, token);
                }
            }
            @Override
            public void onError(String error) {
                ToastHelper.getInstance(UserHomePageActivity.this).show(R.drawable.prompt_warn, error);
            }
        }, UserAccountImageCallback.class, imgPath, token);
    }

    private void uploadHeadImageCheck(final String headImgUrl) {
        // A "reviewing" answer shows a success toast and the head-image label; a failure shows the
        // server's message. Both toasts are built on the application instance rather than the
        // activity.
        UserCreditManager.submitHeadImage(headImgUrl, new UserCreditManager.OnNickNameListener() {
            @Override
            public void onFailed(String msg) {
                ToastHelper.getInstance(IfengNewsApp.getInstance()).show(R.drawable.prompt_warn, msg);
            }
            @Override
            public void onReviewing() {
                ToastHelper.getInstance(IfengNewsApp.getInstance()).show(R.drawable.prompt_success, "图片正在审核");
                headImgCheckingText.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onResume() {
        // The global page id and type are set before the base onResume, on every return to the
        // page.
        StatisticUtil.currentPageId = StatisticUtil.StatisticPageType.noid.toString();
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.set.toString();

        super.onResume();

        ThirdPartyLoginManager.getInstance().deliverPendingMessages();

        // The review state is requested again on every resume, so labels can appear for reviews
        // started elsewhere.
        loadCheckingState();
    }

    private void loadCheckingState() {

        ImageRequest request = new ImageRequest<>(getCheckingStateUrl(), new RequestCallback<UserCheckingState>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, UserCheckingState> dataRequest) {

            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, UserCheckingState> dataRequest) {
                UserCheckingState states = dataRequest.getResult();
                UserCheckingStatusCode statesCode;
                // Each false status flag makes its label visible, and true flags leave labels
                // unchanged. A null body or null data does nothing.
                if (states != null && states.getData() != null) {
                    statesCode = states.getData();

                     if (!statesCode.isIntroduction_status()) {
                         introductionCheckingText.setVisibility(View.VISIBLE);
                     }
                    if (!statesCode.isNickname_status()) {
                        nickNameCheckingText.setVisibility(View.VISIBLE);
                     }
                     if (!statesCode.isUserimg_status()) {
                         headImgCheckingText.setVisibility(View.VISIBLE);
                    }

               }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, UserCheckingState> dataRequest) {

            }
        }, UserCheckingState.class, ApiUrls.userCheckingStateParser(), 257);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    @Override
    public void onBackPressed() {
        // The popup is dismissed before finishing, so its dim and keyboard are undone. The slide
        // animation is set after finish.
        toggleDescriptionPopup(false);
        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void finish() {
        StatisticUtil.isPageFinished = true;
        // The result tells the caller whether any field was saved successfully during this visit.
        setResult(profileChanged ? RESULT_OK : RESULT_CANCELED);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations made in onCreate.
        unregisterReceiver(loginStateReceiver);
        ThirdPartyLoginManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onMessage(Object object) {
        // A real-time info message redraws the nickname from the field as it stands; the store is
        // not re-read here.
        if (object != null && object instanceof UserRealTimeInfo) {
            UserRealTimeInfo loginResult = (UserRealTimeInfo) object;
            showNickName();
        }
    }

    private void submitDescription() {
        String description = descriptionEditText.getText().toString();

        // The popup's placeholder string counts as empty, so submitting the unchanged default text
        // shows the empty toast.
        if (TextUtils.equals(description, getString(R.string.default_description_edit)) || TextUtils.isEmpty(description)) {
            showResultToast(codeEmpty);
        } else if (description.length() > maxDescriptionLength) {
            showResultToast(codeLengthExceeded);
        } else {
            toggleDescriptionPopup(false);
            UserCreditManager.submitIntroduction(description, new UserCreditManager.OnNickNameListener() {
                @Override
                public void onFailed(String msg) {
                    ToastHelper.getInstance(IfengNewsApp.getInstance()).show(R.drawable.prompt_warn, msg);
                }

                @Override
                public void onReviewing() {
                    ToastHelper.getInstance(IfengNewsApp.getInstance()).show(R.drawable.prompt_success, "简介正在审核");
                    introductionCheckingText.setVisibility(View.VISIBLE);
                }
            });


        }

    }

    private void showResultToast(int code) {
        // Each known code shows its own icon and message through ToastHelper. Unknown codes show
        // nothing.
        switch (code) {
            case codeSuccess:
                ToastHelper.getInstance(this).show(R.drawable.prompt_smile, getResources()
                        .getString(R.string.toast_description_upload_success));
                break;
            case codeFail:
                ToastHelper.getInstance(this).show(R.drawable.prompt_fail, getResources()
                        .getString(R.string.toast_description_upload_fail));
                break;
            case codeLengthExceeded:
                ToastHelper.getInstance(this).show(R.drawable.prompt_warn, getResources()
                        .getString(R.string.toast_description_out_of_length));
                break;
            case codeEmpty:
                ToastHelper.getInstance(this).show(R.drawable.prompt_warn, getResources()
                        .getString(R.string.toast_description_none));
                break;
            default:
                break;
        }
    }

    private void toggleDescriptionPopup(boolean show) {
        // The popup and its listeners are built once, on the first call, whether that call shows
        // or hides it. Later calls only show or dismiss it.
        if (descriptionPopup == null) {
            descriptionPopupView =  LayoutInflater.from(this).inflate(R.layout.user_description, null);

            descriptionPopup = new PopupWindow(descriptionPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            descriptionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Focusable plus outside-touchable lets a tap outside dismiss the popup. The dismiss
            // listener then hides the keyboard and removes the dim, so every way of closing
            // restores the window.
            descriptionPopup.setFocusable(true);
            descriptionPopup.setOutsideTouchable(true);
            descriptionPopup.setTouchable(true);
            descriptionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    toggleKeyboard(false);
                    setDimBackground(false);
                }
            });
            descriptionPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            // SOFT_INPUT_ADJUST_RESIZE makes the keyboard resize the popup's window rather than
            // cover the edit field.
            descriptionPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            descriptionEditText = (EditText) descriptionPopupView.findViewById(R.id.description_editText);
            descriptionCounter = (TextView) descriptionPopupView.findViewById(R.id.text_counter);
            descriptionCounter.setVisibility(View.GONE);

            descriptionEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The remaining count appears only within the last ten characters. Length 65
                    // shows 5, length 60 hides the counter, and length 72 shows -2; the text
                    // itself is never cut.
                    int len = s.length();
                    if (len > (maxDescriptionLength - 10)) {
                        descriptionCounter.setText(String.valueOf(maxDescriptionLength- len));
                        descriptionCounter.setVisibility(View.VISIBLE);
                    } else {
                        descriptionCounter.setVisibility(View.GONE);
                    }
                }
            });

            descriptionPopupView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleDescriptionPopup(false);
                }
            });

            descriptionPopupView.findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitDescription();
                }
            });
        }
        // Showing the popup dims the window here; hiding relies on the dismiss listener.
        // toggleKeyboard follows in both cases, giving the edit field focus and the keyboard on
        // show.
        if (show) {
            descriptionPopup.showAtLocation(descriptionPopupView, Gravity.BOTTOM, 0, 0);
            setDimBackground(true);
        } else {
            descriptionPopup.dismiss();
        }
        toggleKeyboard(show);
    }

    private void setDimBackground(boolean enable) {
        // Enabling sets half alpha plus FLAG_DIM_BEHIND; disabling restores full opacity and
        // clears the flag.
        if (enable) {
            setWindowAlpha(0.5f);
        } else {
            setWindowAlpha(1.0f);
        }
        setDimBehind(enable);
    }

    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }

    private void setDimBehind(boolean enable) {
        if (enable) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
    }

    /**
     * Requires the popup to have been built, because both branches use descriptionEditText.
     * Showing calls toggleSoftInput, which toggles the keyboard rather than forcing it open.
     */
    public void toggleKeyboard(boolean show) {
        if (show) {
            descriptionEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(descriptionEditText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void checkUserImage(String url, String token) {
        // The format receives the token first and the image URL second. The callbacks ignore the
        // outcome, and caching is turned off so each call is actually sent.
        String tempUrl = String.format(AppConfig.CHECK_HEAD_IMAGE_URL, token, url);
        String urlAddress = UrlBuilder.build(tempUrl);
        ImageRequest request = new ImageRequest(urlAddress, new RequestCallback<String>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, String> request) {

            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, String> request) {

            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, String> request) {

            }
        }, String.class, 257);
        IfengNewsApp.getHttpManager().addRequest(request.setCacheable(false));
    }

    private void updateUserInfo(final String preferenceKey, final String preferenceValue) {
        // Plain field edits pass no callback, so the default callback in saveUserInfo updates the
        // store and profileChanged.
        saveUserInfo(preferenceKey,preferenceValue,null);
    }

    private void saveUserInfo(final String preferenceKey, final String preferenceValue, CreditHelper.Callback<UserCreditMessage> creditCallback) {

        // The server gets the whole profile on each save. Every field comes from the store, the
        // stored location has its dashes turned into commas, and the edited key then overwrites
        // its own entry. A stored "P-D" goes out as "P,D" unless the location itself is being
        // edited.
        Map<String, String> other = new HashMap<>();
        other.put("login_channel", UserAccountStore.getInstance().getString("login_channel"));
        other.put("gender", UserAccountStore.getInstance().getString("gender"));
        other.put("birthday", UserAccountStore.getInstance().getString("birthday"));
        String locationSave = UserAccountStore.getInstance().getString("location");
        if (!TextUtils.isEmpty(locationSave)) {
            locationSave = locationSave.replace("-", ",");
        }
        other.put("location", locationSave);
        other.put("education", UserAccountStore.getInstance().getString("education"));
        other.put("profession", UserAccountStore.getInstance().getString("profession"));
        other.put(preferenceKey, preferenceValue);
        // Without a caller callback, success writes the value into the store. With one, the store
        // is left to that callback.
        if(creditCallback == null) {
            UserCreditManager.requestCredit(hostActivity, new CreditHelper.Callback() {
                @Override
                public void onIncomplete(Object result) {
                    handleStart((UserCreditMessage) result);
                }

                @Override
                public void onFailure(Object error) {
                    handleFailure((UserCreditMessage) error);
                }

                @Override
                public void onSuccess(Object result) {
                    handleSuccess((UserCreditMessage) result);
                }

                public void handleSuccess(UserCreditMessage result) {
                    profileChanged = true;
                    // Location values longer than one character are stored with commas turned back
                    // into dashes, the same form fetchUserInfo stores and refreshUserInfoViews
                    // shows. Other keys are stored exactly as sent.
                    if ("location".equals(preferenceKey) && !TextUtils.isEmpty(preferenceValue)
                            && preferenceValue.length() > 1) {
                        String locaKeyInPref = preferenceValue.replaceAll(",", "-");
                        UserAccountStore.getInstance().putString(preferenceKey, locaKeyInPref);
                    } else {
                        UserAccountStore.getInstance().putString(preferenceKey, preferenceValue);
                    }
                }

                public void handleFailure(UserCreditMessage error) {
                    // Redrawing from the store undoes the text the dialog set before saving. The
                    // error toast is skipped once the page is finishing.
                    if (!isFinishing()) {
                        refreshUserInfoViews();
                        Toast.makeText(UserHomePageActivity.this, R.string.user_info_post_error, Toast.LENGTH_SHORT).show();
                    }
                }

                public void handleStart(UserCreditMessage result) {

                }

            }, other, UserCreditManager.CreditType.addByUserInfo);
        }else {
            UserCreditManager.requestCredit(hostActivity, creditCallback, other, UserCreditManager.CreditType.addByUserInfo);
        }
    }
    private void refreshUserInfoViews() {
        // Each row shows its stored value or a default string. Location also needs more than one
        // character, so a one-character location shows the default.
        gender = UserAccountStore.getInstance().getString("gender");
        if (!TextUtils.isEmpty(gender)) {
            genderText.setText(gender);
        } else {
            genderText.setText(R.string.user_info_default);
        }
        birthday = UserAccountStore.getInstance().getString("birthday");
        if (!TextUtils.isEmpty(birthday)) {
            birthdayText.setText(birthday);
        } else {
            birthdayText.setText(R.string.user_info_default);
        }
        location = UserAccountStore.getInstance().getString("location");
        if (!TextUtils.isEmpty(location) && location.length() > 1) {
            addressText.setText(location);
        } else {
            addressText.setText(R.string.user_info_default);
        }
        education = UserAccountStore.getInstance().getString("education");
        if (!TextUtils.isEmpty(education)) {
            educationText.setText(education);
        } else {
            educationText.setText(R.string.user_info_default);
        }
        profession = UserAccountStore.getInstance().getString("profession");
        if (!TextUtils.isEmpty(profession)) {
            jobText.setText(profession);
        } else {
            jobText.setText(R.string.user_info_default);
        }
        introduction = UserAccountStore.getInstance().getString("introduction");
        if (!TextUtils.isEmpty(introduction)) {
            descriptionText.setText(introduction);
        } else {
            descriptionText.setText(R.string.default_description);
        }
    }

    private void fetchUserInfo() {
        // The uid, token and login channel are read fresh from the store here, not taken from the
        // cached fields.
        String url = String.format(AppConfig.USER_INFO_URL, UserAccountStore.getInstance().getString("uid"), UserAccountStore.getInstance().getString("token"), UserAccountStore.getInstance().getString("login_channel"));
        ImageRequest request = new ImageRequest(UrlBuilder.build(url), new RequestCallback<UserPersonInfo>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, UserPersonInfo> dataRequest) {
            }
            @Override
            public void onLoadSuccess(ImageRequest<?, ?, UserPersonInfo> dataRequest) {
                if (!isFinishing()) {
                    UserPersonInfo ret = dataRequest.getResult();
                    // Only code 200 is handled. With personal data, every field is cached and the
                    // save flag is set, so later refreshes skip this request; then the views are
                    // redrawn. Location is kept only when at least two parts arrive, joined with a
                    // dash.
                    if (ret.getCode() == 200) {
                        if(ret.getData()!=null && ret.getData().getPersonal() != null) {

                            UserAccountStore.getInstance().putBoolean("is_save_user_info", true);
                            UserAccountStore.getInstance().putString("gender", ret.getData().getPersonal().getGender());

                            UserAccountStore.getInstance().putString("birthday", ret.getData().getPersonal().getBirthday());
                            String[] location = ret.getData().getPersonal().getLocation();
                            if (location != null && location.length > 1) {
                                UserAccountStore.getInstance().putString("location", location[0] + "-" + location[1]);
                            }
                            UserAccountStore.getInstance().putString("education", ret.getData().getPersonal().getEducation());
                            UserAccountStore.getInstance().putString("profession", ret.getData().getPersonal().getProfession());
                            UserAccountStore.getInstance().putString("introduction", ret.getData().getPersonal().getIntroduction());
                            refreshUserInfoViews();
                        }else{
                            // Without personal data, the first-time guide appears until its
                            // preference flag is set. Once the guide has been seen, a first login
                            // opens the avatar picker directly.
                            if (!AppPrefs.getBoolean(hostActivity, "is_show_user_info_guide", false)) {
                                showFirstUserInfoGuide();
                            } else {
                                if (isFirstLogin) {
                                    openAvatarPicker();
                                }
                            }
                        }
                    }
                }
            }
            @Override
            public void onLoadFail(ImageRequest<?, ?, UserPersonInfo> dataRequest) {
                // A failed request only shows a toast. The save flag stays false, so the next
                // refresh tries again.
                Toast.makeText(UserHomePageActivity.this, R.string.user_info_get_error, Toast.LENGTH_SHORT).show();
            }
        }, UserPersonInfo.class, ApiUrls.userPersonInfoParser(), 257);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    private void showFirstUserInfoGuide() {
        // The guide is a full-screen dialog, and a tap anywhere on its layout cancels it.
        // Cancelling records the preference flag and, on a first login, opens the avatar picker.
        final Dialog guideDialog = new Dialog(UserHomePageActivity.this, R.style.shareDialogTheme);

        guideDialog.show();
        android.view.Window window = guideDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
        window.setContentView(R.layout.guide_first_user_info);

        window.findViewById(R.id.guide_first_user_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideDialog.cancel();
            }
        });
        guideDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                AppPrefs.putBooleanObject(hostActivity, "is_show_user_info_guide", Boolean.valueOf(true));
                if (isFirstLogin) {
                    openAvatarPicker();
                }
            }
        });

    }

    private void requestCameraPermission() {
        PermissionRequester permissionHelper = getMenuHelper();
        // A true return opens the picker at once. Otherwise the picker can only be opened later
        // from onRequestPermissionsResult.
        if(permissionHelper.requestPermissionsWithOptions(PERMISSIONS_REQUEST_CODE_FOR_IMAGE, true, 2, new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE})) {
            openAvatarPicker();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_CODE_FOR_IMAGE:
                PermissionRequester permissionHelper = getMenuHelper();
                // The grants are recorded on the helper. The picker opens only when camera,
                // write-storage and read-storage are all granted; any denial shows a toast.
                permissionHelper.recordResults(permissions, grantResults);
                if(permissionHelper.hasCameraPermission() && permissionHelper.hasWriteStoragePermission() && permissionHelper.hasReadStoragePermission()) {
                    openAvatarPicker();
                }else {
                    Toast.makeText(this, "No permission", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    public String getCheckingStateUrl() {
        // Builds the review-state URL that loadCheckingState requests on each resume.
        return UrlBuilder.build(AppConfig.USER_CHECKING_STATE_URL);
    }
}
