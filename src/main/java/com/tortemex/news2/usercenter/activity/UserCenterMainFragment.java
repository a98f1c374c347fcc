/*
 * Builds and drives the user-center tab: a header with avatar, nickname, invite code and coin,
 * cash and fans counts; an info card that collapses or expands on a vertical drag; and a ListView
 * of menu entries under a function header that holds sign-in, online buttons and an auto-advancing
 * image slider. Data arrives asynchronously through onDataReceived from RealTimeInfoManager and
 * TaskManager, which this fragment registers with in onCreate and leaves in onDestroy. Each
 * message type updates shared fields and the shared adDataList, then the adapter or header views
 * are refreshed. The loggedIn field gates most actions. Actions that need a login start the login
 * screen with a request code, and onActivityResult uses that code to resume the action once the
 * user is logged in. Most destinations are MallDetailActivity pages opened with a URL extra and
 * this page as referrer.
 */
package com.tortemex.news2.usercenter.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.CacheAVActivity;
import com.tortemex.news2.activity.CollectionActivity;
import com.tortemex.news2.activity.ConversationListActivity;
import com.tortemex.news2.activity.FeedbackActivity;
import com.tortemex.news2.activity.FollowAndFansActivity;
import com.tortemex.news2.activity.IfengTabMainActivity;
import com.tortemex.news2.activity.MyRecSubscriptionActivity;
import com.tortemex.news2.activity.ReadingHistoriesActivity;
import com.tortemex.news2.activity.SettingActivity;
import com.tortemex.news2.activity.UserHomePageActivity;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.UserCreditMessage;
import com.tortemex.news2.bean.UserFeedBackBean;
import com.tortemex.news2.bean.UserMsgListItem;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.usercenter.bean.AdDataBean;
import com.tortemex.news2.usercenter.bean.UserCenterAdBean;
import com.tortemex.news2.usercenter.bean.UserMessageBean;
import com.tortemex.news2.usercenter.bean.UserRealTimeInfo;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.wemedia.TouchCallbackLayout;
import com.tortemex.news2.widget.NetWorkImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.jaltavia.app.BaseFragment;
import com.jaltavia.view.RecyclingImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.OnDataReceivedListener;
import unnamed.TaskManager;
import unnamed.RealTimeInfoManager;
import unnamed.FmPurchaseHelper;
import unnamed.MessageHelper;
import unnamed.ClipboardUtil;
import unnamed.DeviceUtils2;
import unnamed.DataLoader;
import unnamed.CreditHelper;
import unnamed.DialogUtil;
import unnamed.DeepLinkRouter;
import unnamed.UserSessionUtils;
import unnamed.UrlBuilder;
import unnamed.RedEnvelopState;
import unnamed.ViewLayoutUtil;
import unnamed.ImmersiveUtil;
import unnamed.UserAccountStore;
import unnamed.CommentFormatter;
import unnamed.DisplayUtil;
import unnamed.ViewPagerScroller;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import com.bumptech.glide.Glide;
import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.AdUserCenterAdapter;

/**
 * One object plays every listener role the screen needs: it receives manager data, view clicks,
 * list scrolling (to know whether the list is at its top), tab events from the host activity,
 * intercepted touches for the drag gesture, and menu-item clicks from the adapter.
 */
@NBSInstrumented
public class UserCenterMainFragment extends BaseFragment implements OnDataReceivedListener, View.OnClickListener, AbsListView.OnScrollListener, IfengTabMainActivity.TabEventListener, TouchCallbackLayout.TouchEventListener, AdUserCenterAdapter.AdClickListener {
    /**
     * Slider views are looked up only in applyRealTimeInfo, so they stay null until the first
     * UserRealTimeInfo arrives; sliderHandler and setupSlider check for null before using them.
     */
    private ViewPager sliderPager;
    private LinearLayout viewPagerIndicator;
    private View packetLayout;
    private NetWorkImageView packetImage;
    private TextView packetNameText;
    /**
     * Inflated by addFunctionHead and added as the list's header; applyRealTimeInfo later searches
     * it for the button container and slider views.
     */
    private View functionHeadView; // list_view头部
    /**
     * Its layout height is animated between 0 and infoCardHeight by collapseInfoCard and
     * expandInfoCard.
     */
    private CardView infoCard; //头部展开区域
    /**
     * topBgView's height moves between headMaxHeight and headMinHeight in shrinkHead and
     * expandHead, and setTopBackground swaps its drawable to match the card state.
     */
    private View topBgView, statusPlaceBg; //头部背景图
    private ImageView headBgImage; //头部个人背景图
    private RecyclingImageView headIconImage; // 头部个人头像
    private TextView editText, nickNameText, inviteCodeText, levelText; // 头部编辑, 昵称, 邀请码
    private TextView fansNumText; // 头部粉丝数、文案
    private TextView coinText, moneyText; // 金币数、积分数
    /**
     * Shown only when the real-time extra block carries a non-empty wallet or credit notice;
     * showLoggedOutState hides both.
     */
    private TextView coinNoticeView, cashNoticeView; // 钱包、金币提现逻辑
    private RelativeLayout cashLayout, coinLayout; // 积分、金币控制区域
    private LinearLayout fansLayout; // 粉丝控制区域
    private LinearLayout sliderContainer; // 轮播区域
    /**
     * Lives in the function header rather than rootLayout, so it exists only after
     * addFunctionHead; refreshUserInfoViews writes to it, which is why initViews adds the header
     * before calling refreshLoginState.
     */
    private TextView signText; // 签到文案
    private TouchCallbackLayout rootLayout;

    /**
     * Replaced on every UserRealTimeInfo; the slider adapter reads this field directly, so its
     * page count follows the latest list.
     */
    List<UserRealTimeInfo.SliderMenu> sliderMenus;

    /**
     * Empty until loadUserInfo runs, and reset to empty on logout by refreshLoginState;
     * onFansClick and onFollowClick build ids such as "user_" + userId from it.
     */
    private String userId = "";
    private String token = "";
    private String nickname;
    private String headImgUrl;
    private String userLevel;
    private String userTitle;
    /**
     * Raw amount from the real-time info; views show it through StringUtil.getShowingPriceStr
     * rather than as a plain number.
     */
    private int moneyIncome;
    private String coinCount;
    private String employeeCount;
    /**
     * Per-user jump URLs from the real-time info; when non-empty they win over the configured
     * fallbacks in openCoinDetail and openCashDetail.
     */
    private String creditJumpUrl;
    private String walletJumpUrl;
    private String inviteCode;
    private int signInDays;
    private boolean signedIn;
    private boolean hasNewFeedback;
    /**
     * Set to true by prependAds, updateMessageBadge and setFeedbackRedDot; updateTabRedDot and
     * markRedDotShown read it to decide whether to touch the tab badge.
     */
    private boolean hasRedDot = false; //是否有小红点未显示
    /**
     * Set once in initState to the yz page type and sent as the referrer extra on every screen
     * this fragment opens.
     */
    private String refPage;
    /**
     * Holds the URL most recently opened by openAdUrl, openMallUrl or openAdBean; request code 18
     * in onActivityResult opens it again after a login.
     */
    private String lastUrl;

    private ListView adListView;
    /**
     * Shared with the adapter through setItems, then mutated in place by the data handlers, so
     * each change is followed by notifyDataSetChanged.
     */
    private ArrayList<AdDataBean> adDataList = new ArrayList<AdDataBean>();
    private AdUserCenterAdapter adapter;

    /**
     * Passed to the conversation screen only while positive, and set back to 0 once that screen is
     * opened.
     */
    private int newMsgCount = 0;
    /**
     * Any message reaching this handler sends one page statistic; onHiddenChanged posts one 3000
     * ms after the tab becomes visible so that a brief visit is not counted.
     */
    private Handler pageStatHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            sendPageStatistic();
            super.handleMessage(msg);
        }
    };
    /**
     * Overrides dispatchMessage, so every message, whatever its code, drives the slider; the loop
     * starts from onCreateView with a 1000 ms delay.
     */
    private Handler sliderHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // The next tick is queued before the checks, so the loop keeps running even while
            // there are no slides or no activity yet, and starts moving as soon as slides appear.
            sendEmptyMessageDelayed(17, 3500);
            if (sliderMenus != null && !sliderMenus.isEmpty() && sliderPager != null && getActivity() != null &&!getActivity().isFinishing()) {
                // Wraps at the end: with 3 slides and item 2 showing, next is 3 and 3 % 3 = 0
                // returns to the first slide.
                int next = sliderPager.getCurrentItem()+1;
                sliderPager.setCurrentItem(next % sliderMenus.size());
            }
        }
    };
    /**
     * Keeps showNewMessageDialog from stacking a second dialog while one is open; every button and
     * the dismiss listener clear it.
     */
    private boolean dialogShowing = false;
    private boolean loggedIn = false; // 刚启动时认为是未登录状态, 如果是登录状态, 会马上修改
    /**
     * initViews already ran refreshLoginState, so the onResume that follows view creation would
     * repeat the same work.
     */
    private boolean skipNextResume = false;
    /**
     * When true, the next refreshUserInfoViews plays the info-card opening animation once and then
     * clears the flag; a completed login (request code 15) sets it again.
     */
    private boolean firstLoad = false;

    /**
     * Only the hidden-to-visible change does work: it schedules the delayed page statistic and
     * pulls messages; hiding does nothing here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) {
            pageStatHandler.sendEmptyMessageDelayed(0, 3000);
            // 自动拉消息
            TaskManager.getInstance().fetchMessages();
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Listeners are registered before the request is sent, so the real-time reply reaches
     * onDataReceived; onDestroy removes both registrations.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RealTimeInfoManager.getInstance().addListener(this);
        // 注册监听
        TaskManager.getInstance().addListener(this);
        // 请求实时消息
        RealTimeInfoManager.getInstance().requestRealTimeMessage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must run before initViews, because initViews calls refreshLoginState and
        // refreshUserInfoViews, which read loggedIn and firstLoad.
        initState();
        rootLayout = (TouchCallbackLayout) inflater.inflate(R.layout.fragment_user_center_main, container, false);
        rootLayout.setTouchEventListener(this);
        // Set after inflating and before initViews so the next onResume skips its refresh.
        skipNextResume = true;
        initViews();
        // First slider tick after one second; from then on sliderHandler re-queues itself every
        // 3500 ms.
        sliderHandler.sendEmptyMessageDelayed(17, 1000);
        if (getActivity() instanceof IfengTabMainActivity) {
            ((IfengTabMainActivity) getActivity()).addTabListener(this);
        }
        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Checks the stored token with the server once the view exists, and logs out through
        // logoutOnExpire if the server reports it expired.
        checkTokenExpired();
    }

    //初始化一些状态，如是否登录完成跳转到此界面, 来源
    private void initState() {
        // Both flags take the stored login state in one chained assignment: a user already logged
        // in at creation gets the opening card animation on the first refresh.
        firstLoad = loggedIn = UserAccountStore.getInstance().isLoggedIn();
        refPage = (StatisticUtil.StatisticPageType.yz).toString();
    }

    //初始化视图
    private void initViews() {
        // Order matters: default menus are built before the adapter gets them, the header is added
        // before setAdapter, and refreshLoginState runs after addFunctionHead because it writes
        // signText in the header.
        statusPlaceBg = rootLayout.findViewById(R.id.view_user_center_status_place_bg);
        // Runs first so the status-bar spacer is sized before the rest of the header is wired.
        setupStatusBar();

        topBgView = rootLayout.findViewById(R.id.user_center_top_bg);
        headBgImage = (ImageView) rootLayout.findViewById(R.id.user_center_head_bg);
        headIconImage = (RecyclingImageView) rootLayout.findViewById(R.id.user_center_head_icon);
        headIconImage.setOnClickListener(this);

        nickNameText = (TextView) rootLayout.findViewById(R.id.user_nick_name);
        nickNameText.setOnClickListener(this);
        inviteCodeText = (TextView) rootLayout.findViewById(R.id.user_invate_code);
        inviteCodeText.setOnClickListener(this);
        levelText = (TextView) rootLayout.findViewById(R.id.user_level_content);
        levelText.setOnClickListener(this);

        infoCard = (CardView) rootLayout.findViewById(R.id.user_center_info_wrap);
        infoCard.setOnClickListener(this);
        coinText = (TextView) rootLayout.findViewById(R.id.user_coin);
        coinText.setOnClickListener(this);
        moneyText = (TextView) rootLayout.findViewById(R.id.user_money);
        moneyText.setOnClickListener(this);
        cashLayout = (RelativeLayout) rootLayout.findViewById(R.id.linear_cash);
        coinLayout = (RelativeLayout) rootLayout.findViewById(R.id.linear_coin);
        fansLayout = (LinearLayout) rootLayout.findViewById(R.id.linear_fans);
        cashLayout.setOnClickListener(this);
        coinLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);

        editText = (TextView) rootLayout.findViewById(R.id.user_edit);
        editText.setOnClickListener(this);
        fansNumText = (TextView) rootLayout.findViewById(R.id.user_fans_num);
        fansNumText.setOnClickListener(this);
        rootLayout.findViewById(R.id.user_fans_text).setOnClickListener(this); // 邀请好友
        rootLayout.findViewById(R.id.user_follow_text).setOnClickListener(this); // 金币收益

        cashNoticeView = (TextView) rootLayout.findViewById(R.id.tv_cash_notice);
        coinNoticeView = (TextView) rootLayout.findViewById(R.id.tv_coin_notice);

        adListView = (ListView) rootLayout.findViewById(R.id.ad_items);
        adListView.setOnScrollListener(this);
        adapter = new AdUserCenterAdapter(getContext());
        // Starts the list with the five local entries; server ads received later are inserted in
        // front of them.
        buildDefaultMenus(adDataList);
        adapter.setItems(adDataList);
        adapter.setListener(this);
        // ListView headers are added before setAdapter so the header takes position 0 ahead of the
        // menu rows; onScroll relies on that child to tell whether the list is at its top.
        addFunctionHead(); // 添加下载、 收藏、 订阅按钮区域
        adListView.setAdapter(adapter);


        packetLayout = rootLayout.findViewById(R.id.layout_user_packet);
        packetImage = (NetWorkImageView)rootLayout.findViewById(R.id.img_packet);
        packetNameText = (TextView)rootLayout.findViewById(R.id.txt_packet_name);
        packetLayout.setOnClickListener(this);
        // The packet entry stays in its layout default visibility unless the red-envelope feature
        // is enabled; its click goes to openSettings in onClick.
        if (RedEnvelopState.isRedEnvelopEnabled) {
            packetLayout.setVisibility(View.VISIBLE);
        }

        // 获取登录用户信息
        refreshLoginState();
        initPlaceholder();
        requestRealTimeInfo();
        pulseHeadIcon(2500);
        // While a red-envelope run is active the coin and money values are hidden, using INVISIBLE
        // so the header keeps its layout.
        if(RedEnvelopState.isRedEnvelopRunning) {
            coinText.setVisibility(View.INVISIBLE);
            moneyText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * On a translucent status bar the spacer view is given exactly the status-bar height so the
     * header content starts below it; otherwise the spacer is removed from layout with GONE.
     */
    private void setupStatusBar() {
        if(isStatusBarNeeded()) {
            statusPlaceBg.setVisibility(View.VISIBLE);
            int statusBarHeight = DeviceUtils2.getStatusBarHeight(getActivity());
            ViewGroup.LayoutParams layoutParams = statusPlaceBg.getLayoutParams();
            layoutParams.height = statusBarHeight;
            statusPlaceBg.setLayoutParams(layoutParams);
        }else{
            statusPlaceBg.setVisibility(View.GONE);
        }
    }

    /**
     * The tab host decides when present; other hosts fall back to ImmersiveUtil, and a detached
     * fragment with no activity returns false.
     */
    public boolean isStatusBarNeeded(){
        if(getActivity() instanceof  IfengTabMainActivity){
            return ((IfengTabMainActivity) getActivity()).isStatusBarTranslucent();
        }else if(getActivity() != null){
            return ImmersiveUtil.isImmersive(getActivity());
        }
        return false;
    }

    /**
     * Sends a new real-time request only when MessageHelper reports live messages, unlike
     * onCreate, which always requests.
     */
    private void requestRealTimeInfo() {
        if (MessageHelper.hasLiveMessages()) {
            RealTimeInfoManager.getInstance().requestRealTimeMessage();
        }
    }

    /**
     * Copies the six account fields, including uid and token, from the account store;
     * onActivityResult and refreshLoginState call it before any code that needs the user id or
     * token.
     */
    private void loadUserInfo() {
        userId = UserAccountStore.getInstance().getString("uid");
        token = UserAccountStore.getInstance().getString("token");
        nickname = UserAccountStore.getInstance().getString("nickname");
        headImgUrl = UserAccountStore.getInstance().getString("thumbnails");
        userLevel = UserAccountStore.getInstance().getString("userlevel");
        userTitle = UserAccountStore.getInstance().getString("usertitle");
    }

    /**
     * Fills the logged-in header from fields set by onDataReceived and from the account store, and
     * on first load starts the card animation.
     */
    private void refreshUserInfoViews() {
        // Title and nickname are read again because onDataReceived stores a fresh nickname just
        // before calling here.
        userTitle = UserAccountStore.getInstance().getString("usertitle");
        nickname = UserAccountStore.getInstance().getString("nickname");

        nickNameText.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(nickname)) {
            nickNameText.setText(CommentFormatter.join(nickname, userTitle));
        } else {
            nickNameText.setText(R.string.no_set_nickname);
        }

        // Keeps the header background in step with the current collapsed or expanded state.
        setTopBackground(cardVisible);

        moneyText.setText(moneyIncome + "");
        // The second setText replaces the first, leaving the amount formatted by
        // getShowingPriceStr.
        moneyText.setText(StringUtil.getShowingPriceStr(moneyIncome));
        coinText.setText(TextUtils.isEmpty(coinCount) ? "0" : coinCount);
        // Missing counts show as "0" instead of an empty field.
        fansNumText.setText(TextUtils.isEmpty(employeeCount) ? "0" : employeeCount);

        inviteCodeText.setVisibility(View.VISIBLE);
        inviteCodeText.setText("邀请码：" + inviteCode);
        editText.setVisibility(View.VISIBLE);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // intrinsic size first; the 16 here is in pixels.
        Drawable drawable = getResources().getDrawable(R.drawable.arrow_invatecode);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        inviteCodeText.setCompoundDrawablePadding(16);
        inviteCodeText.setCompoundDrawables(null, null, drawable, null);

        infoCard.setVisibility(View.VISIBLE);
        // Inside the pre-draw callback the card's natural height is measured, the card is then
        // forced to height 0 and grown back through expandInfoCard; if the measured height is 0
        // the card keeps its layout and no animation runs.
        if (firstLoad) {
            firstLoad = false;
            // 布局完成后拿到高度, 再展开信息卡
            ViewLayoutUtil.runOnPreDraw(infoCard, true, new Runnable() {
                @Override
                public void run() {
                    infoCardHeight = infoCard.getMeasuredHeight();
                    if (infoCardHeight!= 0) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) infoCard.getLayoutParams();
                        layoutParams.height = 0;
                        infoCard.setLayoutParams(layoutParams);
                        expandInfoCard();
                    }
                }
            });
        }
        //更新签到文案
        if (signedIn) {
            signText.setText("已签到");
        } else {
            signText.setText("签到");
        }
    }

    /**
     * Resets the header for a logged-out user: placeholder texts, zero counts, notices hidden and
     * the invite-code arrow removed.
     */
    private void showLoggedOutState() {
        nickNameText.setText("点击登录");
        inviteCodeText.setText("赚金币兑大礼");
        moneyText.setText("0");
        coinText.setText("0");
        fansNumText.setText("0");

        coinNoticeView.setVisibility(View.GONE);
        cashNoticeView.setVisibility(View.GONE);

        inviteCodeText.setCompoundDrawables(null, null, null, null);
        inviteCodeText.setVisibility(View.VISIBLE);

        infoCard.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the edit button's space so the header layout does not
        // shift.
        editText.setVisibility(View.INVISIBLE);

        // Images come from theme attributes so each theme can supply its own drawable; the same
        // TypedValue is reused because resolveAttribute overwrites it on each call.
        TypedValue typedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.user_head_unlogin_bg_attr, typedValue, true);
        headBgImage.setImageResource(typedValue.resourceId);

        getActivity().getTheme().resolveAttribute(R.attr.user_center_head_icon_default_attr, typedValue, true);
        headIconImage.setImageResource(typedValue.resourceId);
    }

    /**
     * With no avatar URL, or when the fragment is not attached, the theme defaults are shown (only
     * if an activity exists) and no network load starts.
     */
    private void loadHeadImages() {
        if (TextUtils.isEmpty(headImgUrl) || !isAdded()) {
            if (getActivity() != null) {
                TypedValue typedValue = new TypedValue();
                getActivity().getTheme().resolveAttribute(R.attr.user_head_login_bg_attr, typedValue, true);
                headBgImage.setImageResource(typedValue.resourceId);

                getActivity().getTheme().resolveAttribute(R.attr.user_center_head_icon_default_attr, typedValue, true);
                headIconImage.setImageResource(typedValue.resourceId);
            }

            return;
        }

        // Otherwise the logged-in background comes from the theme and the avatar is fetched from
        // headImgUrl, with the theme's default icon used as both placeholder and error image.
        TypedValue typedValue = new TypedValue();
        getActivity().getTheme().resolveAttribute(R.attr.user_head_login_bg_attr, typedValue, true);
        int useBg = typedValue.resourceId;
        getActivity().getTheme().resolveAttribute(R.attr.user_center_head_icon_default_attr, typedValue, true);
        int placeHolder = typedValue.resourceId;

        headBgImage.setImageResource(useBg);

        ImageLoader.loadImage(getActivity(), headImgUrl, placeHolder, placeHolder, headIconImage);
    }

    /**
     * Central switch between the two header states; it is called from initViews, onResume,
     * onTabForeground, logoutOnExpire and onActivityResult. The logged-out branch also clears
     * userId and token; the logged-in branch pulls messages, reloads account fields, redraws the
     * header and loads images.
     */
    private void refreshLoginState() {
        if (loggedIn == false) {
            showLoggedOutState();
            userId = "";
            token = "";
        } else {
            TaskManager.getInstance().fetchMessages();
            loadUserInfo();
            refreshUserInfoViews();
            loadHeadImages();
        }
    }

    private void initPlaceholder() {

    }

    /**
     * Checks the account store directly rather than the loggedIn field; when logged out it starts
     * a login with request code 15, which on return refreshes the header.
     */
    private void openUserMain() {
        if(UserAccountStore.getInstance().isLoggedIn()){
            String uid = UserAccountStore.getInstance().getString("uid");
            UserMainActivity.startUserMain(getActivity(), uid, StatisticUtil.StatisticPageType.yz.toString());
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }else {
            startLoginForResult(15);
        }
    }

    /**
     * Plain startActivity with no result; a login made here is picked up by the next onResume or
     * tab-foreground refresh.
     */
    private void openLogin() {
        Intent iIntent = new Intent(getActivity(), AccountLoginActivity.class);
        iIntent.putExtra("ifeng.page.attribute.ref", refPage);
        iIntent.setClass(getActivity(), AccountLoginActivity.class);
        startActivity(iIntent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Result code 101 triggers a credit sync whatever the request was. loggedIn is then re-read
     * from the store, and only a logged-in user continues: account fields are reloaded and the
     * request code selects the action that had asked for a login. For example, tapping collection
     * while logged out sends code 13, and after login the collection screen opens.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 101) {
            UserCreditManager.syncCredit(getContext());
        }
        // A cancelled login leaves loggedIn false, so nothing below runs.
        loggedIn = UserAccountStore.getInstance().isLoggedIn();
        if (loggedIn) {
            loadUserInfo();
            switch (requestCode) {
                case 11: // 进入用户主页
                    openUserMainWithAccount();
                    break;
                case 12: // 进入对话列表
                    openConversationList();
                    break;
                case 13: // 进入我的收藏
                    openCollection();
                    break;
                case 14: // 进入我的订阅
                    openMySubscription();
                    break;
                case 15: // 登录完成
                    firstLoad = true;
                    // 自动拉消息
                    TaskManager.getInstance().fetchMessages();
                    refreshLoginState();
                    break;
                case 16: // 进入我的购买
                    openMyBuy();
                    break;
                case 17: // 进入我的账户
                    openMyAccount();
                    break;
                case 18: // 打开广告区域
                    openAdUrl(lastUrl, null);
                    break;
                case 20: // 登录后再编辑
                    TaskManager.getInstance().fetchMessages();
                    refreshLoginState();
                    break;
                default :
                    break;
            }
        }
    }

    /**
     * Same launch as openLogin but with a request code that onActivityResult maps back to the
     * action that was waiting.
     */
    private void startLoginForResult(int requestCode) {
        Intent iIntent = new Intent(getActivity(), AccountLoginActivity.class);
        iIntent.putExtra("ifeng.page.attribute.ref", refPage);
        iIntent.setClass(getActivity(), AccountLoginActivity.class);
        startActivityForResult(iIntent, requestCode);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * When StatisticUtil.fromPushFlag is set, a "back" page record is written with this page as
     * referrer and the flag is cleared so it is recorded only once.
     */
    @Override
    public void onResume() {
        if (StatisticUtil.fromPushFlag) {
            // 生成back类型的PageStatistic
            StatisticUtil.lastReferrer = refPage;
            StatisticUtil.lastSource = StatisticUtil.StatisticPageType.other.toString();
            StatisticUtil.recordActionWithContext(getActivity(), StatisticUtil.StatisticRecordAction.page,
                    "id=" + StatisticUtil.lastReferrer + "$ref=back$type=" + StatisticUtil.lastSource);
            StatisticUtil.fromPushFlag = false;
        }
        // Every resume after the first one re-reads the login state from the store, so a login or
        // logout made on another screen shows up here.
        super.onResume();
        // 刚创建视图后的第一次onResume跳过刷新
        if (!skipNextResume) {
            loggedIn = UserAccountStore.getInstance().isLoggedIn();
            refreshLoginState();                    
        } else {
            skipNextResume = false;
        }
    }

    /**
     * Once the activity exists, account fields are pre-loaded for a user who is already logged in.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        checkLoginAndLoad();
    }

    /**
     * 检查登录状态，读取已保存的帐户内容
     */
    private void checkLoginAndLoad() {
        // Logged-out users skip loading, so the fields keep their previous values.
        if (UserAccountStore.getInstance().isLoggedIn()) {
            // 获取登录用户信息
            loadUserExtras();
        }
    }

    /**
     * Same store reads as loadUserInfo except uid and token.
     */
    private void loadUserExtras() {
        // 获取登录用户信息
        nickname = UserAccountStore.getInstance().getString("nickname");
        headImgUrl = UserAccountStore.getInstance().getString("thumbnails");
        userLevel = UserAccountStore.getInstance().getString("userlevel");
        userTitle = UserAccountStore.getInstance().getString("usertitle");
    }
    
    /**
     * Dispatches by view id; several ids share a branch so the text and its surrounding layout
     * open the same screen. After the switch the tab badge is updated, except in the fans branch
     * when it returns early for login.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.user_nick_name: // 编辑个人信息
            case R.id.user_edit: // 编辑个人信息
                editDescClick();
                break;
            case R.id.user_invate_code: // 复制邀请码
                // Copies only when an invite code has been received; the toast confirms the copy.
                if (!TextUtils.isEmpty(inviteCode)) {
                    ClipboardUtil.copyToClipboard(getActivity(), inviteCode);
                    Toast.makeText(getActivity(), "已复制到剪切板", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.linear_coin:
            case R.id.user_coin:
            case R.id.user_follow_text: // 金币收益
                // 进入金币详情, 积分商城,
                openCoinDetail();
                break;
            case R.id.linear_cash:
            case R.id.user_money://进入积分兑换话费
                openCashDetail();
                break;
            case R.id.linear_fans:
            case R.id.user_fans_num: //进入邀请好友
            case R.id.user_fans_text: //进入邀请好友
                // Both statistics are sent before the login check, so taps from logged-out users
                // are counted too.
                ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.native_mine_yqrs).builder().runStatistics();
                MobclickAgent.onEvent(getActivity(), "native_mine_yqrs");
                if (!UserAccountStore.getInstance().isLoggedIn()) {
                    openLogin();
                    // The exit hook is called before this early return so instrumentation enter
                    // and exit calls stay paired.
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                openAdUrl("https://share.news.example/luckybag#/plan?webkit=1", "邀请好友");
                break;
            case R.id.user_center_head_icon:
                if(!loggedIn){
                    openLogin();
                } else{
                    openUserMain();
                }
                break;
            case R.id.user_level_content://级别
                openLevelUpgrade();
                break;
            // The packet layout opens the settings screen.
            case R.id.layout_user_packet:
                openSettings();
                break;
            case R.id.layout_user_collection:
                openCollection();
                break;
            case R.id.layout_my_sub:
                openMySubscription();
                break;
            case R.id.layout_user_save:
                openCache();
                break;
            case R.id.layout_user_sign:
                signIn();
                break;
            default:
                break;
        }
        // Runs after every handled click, whatever branch it took.
        updateTabRedDot();
        NBSActionInstrumentation.onClickEventExit();
    }

    //编辑个人信息点击
    public void editDescClick() {
        // Editing opens UserHomePageActivity with request code 20; on return onActivityResult
        // pulls messages and redraws the header with any changed profile data.
        if (!loggedIn) {
            openLogin();
        } else {
            Intent i = new Intent(getActivity(), UserHomePageActivity.class);
            startActivityForResult(i, 20); // 直接跳到修改界面
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    //进入我的订阅
    private void openMySubscription() {
        // Requires a login; the action string marks this launch as coming from the user center.
        if (!loggedIn) {
            openLogin();
        } else {
            Intent iIntent = new Intent(getActivity(), MyRecSubscriptionActivity.class);
            iIntent.setAction("action.com.ifeng.news2.from_user_center");
            iIntent.putExtra("ifeng.page.attribute.ref", refPage);
            startActivity(iIntent);
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * Requires a login; opens the cached audio and video screen.
     */
    private void openCache() {
        if (!loggedIn) {
            openLogin();
        } else {
            startActivity(new Intent(getActivity(), CacheAVActivity.class));
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * No login check; the readrecord action is recorded after the screen is started.
     */
    private void openReadingHistory() {
        startActivity(new Intent(getActivity(), ReadingHistoriesActivity.class));
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.readrecord).builder().runStatistics();
    }

    /**
     * Opens even without a login when live messages are waiting; otherwise a login with request
     * code 12 comes first. The new-message count is passed only while positive and then set back
     * to 0.
     */
    private void openConversationList() {
        if (!loggedIn && !MessageHelper.hasLiveMessages()) {
            // 尚未登录
            startLoginForResult(12);
        } else {
            Intent iIntent = new Intent(getActivity(), ConversationListActivity.class);
            iIntent.putExtra("ifeng.page.attribute.ref", refPage);
            if (newMsgCount > 0) {
                iIntent.putExtra("new_msg_count", newMsgCount);
            }
            startActivity(iIntent);
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            newMsgCount = 0;
        }
    }

    /**
     * Uses userId, token, nickname and avatar already loaded by loadUserInfo; a logged-out user
     * gets request code 11.
     */
    private void openUserMainWithAccount() {
        if (loggedIn) {
            // 已经登录
            DeepLinkRouter.openUserMain(getActivity(), userId, token, nickname, headImgUrl, refPage);
        } else {
            // 尚未登录
            startLoginForResult(11);
        }
    }

    /**
     * Used by the sign-in handlers for a server-provided jump URL; it records lastUrl before
     * launching.
     */
    private void openMallUrl(String url) {
        lastUrl = url;
        Intent iIntent = new Intent(getActivity(), MallDetailActivity.class);
        iIntent.putExtra("ifeng.page.attribute.ref", refPage);
        iIntent.setAction("action.com.ifeng.news2.from_user_center");
        iIntent.putExtra("URL", url);
        startActivity(iIntent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * A known title sends its MobclickAgent event; a null, empty or unknown title sends none. The
     * invite-friends call from onClick matches none of these, and its events were already sent
     * there.
     */
    private void openAdUrl(String url, String title) {
        if (!TextUtils.isEmpty(title)) {
            if ("活动大厅".equals(title)) {
                MobclickAgent.onEvent(getActivity(), "native_mine_hddt");
            } else if("师徒计划".equals(title)) {
                MobclickAgent.onEvent(getActivity(), "native_mine_stjh");
            } else if("金币兑换".equals(title)) {
                MobclickAgent.onEvent(getActivity(), "native_mine_jbhq");
            } else if ("钱包".equals(title)) {
                MobclickAgent.onEvent(getActivity(), "native_mine_qb");
            }
        }
        lastUrl = url;
        Intent iIntent = new Intent(getActivity(), MallDetailActivity.class);
        iIntent.putExtra("ifeng.page.attribute.ref", refPage);
        iIntent.setAction("action.com.ifeng.news2.from_user_center");
        iIntent.putExtra("URL", url);
        startActivity(iIntent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Like openAdUrl, but a title that matches none of the four falls back to the bean's name as
     * the event id when that name is non-empty; a null bean does nothing.
     */
    private void openAdBean(AdDataBean bean) {
        if (bean != null) {
            String title = bean.getTitle();
            String url = bean.getAndroid_url();

            // 针对不同的广告活动发送不同的统计
            if (!TextUtils.isEmpty(title)) {
                if ("活动大厅".equals(title)) {
                    MobclickAgent.onEvent(getActivity(), "native_mine_hddt");
                } else if("师徒计划".equals(title)) {
                    MobclickAgent.onEvent(getActivity(), "native_mine_stjh");
                } else if("金币兑换".equals(title)) {
                    MobclickAgent.onEvent(getActivity(), "native_mine_jbhq");
                } else if ("钱包".equals(title)) {
                    MobclickAgent.onEvent(getActivity(), "native_mine_qb");
                } else {
                    if(!TextUtils.isEmpty(bean.getName())) {
                        MobclickAgent.onEvent(getActivity(), bean.getName());
                    }
                }
            }
            lastUrl = url;
            Intent iIntent = new Intent(getActivity(), MallDetailActivity.class);
            iIntent.putExtra("ifeng.page.attribute.ref", refPage);
            iIntent.setAction("action.com.ifeng.news2.from_user_center");
            iIntent.putExtra("URL", url);
            startActivity(iIntent);
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * 活动大厅
     */
    private void openActivities() {
        // Needs a login. The URL is read from AppConfig.weatherCity, which onAdClick sets for the
        // activity item, and the isActivities extra is set to true.
        if (!loggedIn) {
            openLogin();
        } else {
            Intent mIntent = new Intent(getActivity(), MallDetailActivity.class);
            mIntent.putExtra("ifeng.page.attribute.ref", refPage);
            mIntent.putExtra("URL", AppConfig.weatherCity);
            mIntent.putExtra("isActivities", true);
            startActivity(mIntent);
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * 今日竞猜
     */
    private void openGameClick() {
        // No login check; the URL comes from AppConfig.weatherCode, set by onAdClick for the
        // gameclick item.
        Intent mIntent = new Intent(getActivity(), MallDetailActivity.class);
        mIntent.putExtra("ifeng.page.attribute.ref", refPage);
        mIntent.putExtra("URL", AppConfig.weatherCode);
        startActivity(mIntent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void openMyAccount() {
        // The src extra tags the page as myaccount; without a login, request code 17 brings the
        // user back here after logging in.
        if (loggedIn) {
            // 已经登录
            Intent iIntent = new Intent(getActivity(), MallDetailActivity.class);
            iIntent.setAction("action.com.ifeng.news2.from_user_center");
            iIntent.putExtra("ifeng.page.attribute.ref", refPage);
            iIntent.putExtra("ifeng.page.attribute.src", StatisticUtil.StatisticRecordAction.myaccount.toString());
            // Night mode is appended first and login params second. The base URL is
            // AppConfig.feedbackText, set by onAdClick for the myaccount item.
            iIntent.putExtra("URL", UserSessionUtils.appendLoginParams(FmPurchaseHelper.appendNightMode(AppConfig.feedbackText)));
            startActivity(iIntent);
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            // 尚未登录
            startLoginForResult(17);
        }
    }

    private void openMyBuy() {
        // Built like openMyAccount, from the URL onAdClick stores in AppConfig.stockName, with
        // night mode and login parameters appended.
        if (loggedIn) {
            // 已经登录
            Intent iIntent = new Intent(getActivity(), MallDetailActivity.class);
            iIntent.setAction("action.com.ifeng.news2.from_user_center");
            iIntent.putExtra("ifeng.page.attribute.ref", refPage);
            iIntent.putExtra("ifeng.page.attribute.src", StatisticUtil.StatisticRecordAction.myaccount.toString());
            // The base URL is AppConfig.stockName, set by onAdClick for the mybuy item.
            iIntent.putExtra("URL", UserSessionUtils.appendLoginParams(FmPurchaseHelper.appendNightMode(AppConfig.stockName)));
            startActivity(iIntent);
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            // 尚未登录
            startLoginForResult(17);
        }
    }

    private void openMall() {
        // Needs a login; the coin count is attached only when the account store also says logged
        // in.
        if (!loggedIn) {
            // 尚未登录
            openLogin();
        } else {
            // 已经登录
            Intent iIntent = new Intent(getActivity(), MallDetailActivity.class);
            iIntent.putExtra("ifeng.page.attribute.ref", refPage);
            // AppConfig.pushUrl is set by onAdClick for the scml item just before this.
            iIntent.putExtra("URL", AppConfig.pushUrl);
            // 不使用广告参数
            iIntent.putExtra("USE_AD_PARAMETER", false);
            if (UserAccountStore.getInstance().isLoggedIn()) {
                iIntent.putExtra("COIN", coinCount);
            }
            startActivity(iIntent);
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    private void openCollection() {
        // Logged-out users are sent to login with request code 13, which reopens the collection
        // afterwards.
        if (loggedIn) {
            // 已经登录
            Intent iIntent = new Intent(getActivity(), CollectionActivity.class);
            iIntent.putExtra("ifeng.page.attribute.ref", refPage);
            startActivity(iIntent);
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            // 尚未登录
            startLoginForResult(13);
        }
    }

    private void openFeedback() {
        // The feedback URL is AppConfig.noticeText formatted with the uid and a 1 or 0 flag for
        // hasNewFeedback, then joined with the common parameters by "&" and passed through
        // UrlBuilder.build. With a new reply waiting, the format receives (uid, 1).
        IfengNewsApp.isFirstRun = false;
        Intent iIntent = new Intent();
        String userId = UserAccountStore.getInstance().getString("uid");
        iIntent.setClass(getActivity(), FeedbackActivity.class);
        iIntent.setAction("action.com.ifeng.news2.from_app");
        iIntent.putExtra("ifeng.page.attribute.ref", refPage);
        String noticeUrl = hasNewFeedback ?
                String.format(AppConfig.noticeText, userId, 1) + "&" + UrlBuilder.getCommonParams()
                :
                String.format(AppConfig.noticeText, userId, 0) + "&" + UrlBuilder.getCommonParams();
        iIntent.putExtra("URL", UrlBuilder.build(noticeUrl));
        iIntent.putExtra("extra.com.ifeng.news2.redirect_home", false);
        iIntent.putExtra("title", "意见反馈");
        iIntent.putExtra("subjectType", "feed_back");
        startActivity(iIntent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void openSettings() {
        // No login check; any tap on the packet layout or the setting menu item lands here.
        Intent iIntent = new Intent(getActivity(), SettingActivity.class);
        iIntent.putExtra("ifeng.page.attribute.ref", refPage);
        startActivity(iIntent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public void onFansClick() {
        // The same "user_" + userId value is passed as both ids, so a logged-out user with an
        // empty id gives "user_"; the trailing true is the only difference from onFollowClick.
        FollowAndFansActivity.start(getActivity(), "user_"+userId, "user_"+userId, refPage, true);
    }

    public void onFollowClick() {
        FollowAndFansActivity.start(getActivity(), "user_"+userId, "user_"+userId, refPage);
    }

    @Override
    public void onDestroy() {
        // Mirrors the registrations in onCreate so the managers stop calling back into a destroyed
        // fragment.
        RealTimeInfoManager.getInstance().removeListener(this);
        TaskManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    private void showNewMessageDialog(int newMessageCount) {
        // Shows the dialog only for a positive count, when no dialog is open and
        // MessageHelper.isSysMsgDue says enough time has passed. Every way out stores the current
        // time, so the next dialog waits from the latest interaction rather than from the first
        // one.
        if (newMessageCount > 0) {
            boolean anHour = MessageHelper.isSysMsgDue(System.currentTimeMillis());
            if (!dialogShowing && anHour) {
                Dialog dialog = DialogUtil.showCancelableUpdateDialog(getContext(), "您有一条新的消息", "",
                        "点击前往", "取消查看",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent iIntent = new Intent(getActivity(), ConversationListActivity.class);
                                iIntent.putExtra("ifeng.page.attribute.ref", refPage);
                                iIntent.putExtra("msg_tab", 0);
                                startActivity(iIntent);
                                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                // Opening the messages clears the flag, clears the message red dot
                                // at once and restarts the due timer.
                                dialogShowing = false;
                                // 点击前去查看按钮后, 立刻清除消息小红点
                                clearMessageRedDot();
                                MessageHelper.setSysMsgShowTime(System.currentTimeMillis());
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialogShowing = false;
                                MessageHelper.setSysMsgShowTime(System.currentTimeMillis());
                            }
                        }, true);
                // Set after the show call returns; the dismiss listener covers closes that do not
                // go through either button.
                dialogShowing = true;
                if (dialog != null) {
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            dialogShowing = false;
                            MessageHelper.setSysMsgShowTime(System.currentTimeMillis());
                        }
                    });
                }
            }
        }
    }

    /**
     * 通知主Activity显示红点
     */
    private void updateTabRedDot() {
        // Asks the tab host to show the account badge, but only while hasRedDot is false and the
        // host is an IfengTabMainActivity.
        if (!hasRedDot && getActivity()!= null && getActivity() instanceof IfengTabMainActivity) {
            ((IfengTabMainActivity)getActivity()).showAccountBadge();
        }
    }

    /**
     * 通知主Activity去除红点
     */
    private void markRedDotShown() {
        // Hides the account badge and records it as shown, only when hasRedDot is true, the store
        // has not already marked it read and the host is the tab activity.
        if (!MessageHelper.isMeRedDotRead() && hasRedDot && getActivity()!= null && getActivity() instanceof IfengTabMainActivity) {
            ((IfengTabMainActivity)getActivity()).hideAccountBadge();
            MessageHelper.setMeRedDotShowed(true);
        }
    }

    @Override
    public synchronized void onDataReceived(Object message) {
        if (message != null) {
            if (message instanceof UserMessageBean || message instanceof UserMsgListItem) {
                updateMessageBadge(adDataList, message);
                adapter.notifyDataSetChanged();

            } else if (message instanceof UserCenterAdBean) {
                // 加载网络广告数据
                removeItemsWithoutIcon(adDataList);
                prependAds(adDataList, ((UserCenterAdBean) message).getData());
                adapter.notifyDataSetChanged();

            } else if (message instanceof UserRealTimeInfo) {
                // 更新头部数据
                UserRealTimeInfo realTime = (UserRealTimeInfo) message;
                // String concatenation turns the point value into text such as "0", so the coin
                // view shows a number even when no points are set.
                coinCount = realTime.getGoldenAppTmp_point() + "";
                creditJumpUrl = realTime.getExtraCreditJpurl();
                walletJumpUrl = realTime.getExtraWalletJpurl();
                userLevel = realTime.getRealTimeLevel();
                userTitle = realTime.getRealTimeTitle();
                signInDays = realTime.getSignInDays();
                signedIn = realTime.isSignIn();
                employeeCount = realTime.getEmployeeCount();
                moneyIncome = realTime.getRealTimeMoneyIncome();
                inviteCode = realTime.getInvateCode();

                // Stored before refreshUserInfoViews because that method reads the nickname back
                // from the store.
                UserAccountStore.getInstance().putString("nickname", realTime.getNickName());
                UserAccountStore.getInstance().putString("introduction", realTime.getIntroduction());
                UserAccountStore.getInstance().putString("thumbnails", realTime.getHeadImg());

                refreshUserInfoViews();
                updateCashNotice(moneyIncome);

                // Done last because it rebuilds the header buttons and slider from the same object
                // after the text fields are shown.
                applyRealTimeInfo(realTime);

            } else if (message instanceof UserFeedBackBean) {
                boolean success = ((UserFeedBackBean) message).isSuccess();
                String new_flag = ((UserFeedBackBean) message).getNew_flag();
                // The feedback dot is set only when the request succeeded and new_flag is exactly
                // "1".
                if (success &&"1".equals(new_flag)) {
                    setFeedbackRedDot(true);
                }
            }
            markRedDotShown();
        }
    }

    private void openCoinDetail() {
        // Statistics are sent before the login check. The page URL is creditJumpUrl when present,
        // else AppConfig.urlCrashApi built by UrlBuilder, else an empty string; with no jump URL
        // and an empty config, the page gets "".
        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.native_mine_jbsy).builder().runStatistics();
        MobclickAgent.onEvent(getActivity(), "native_mine_jbsy");
        if (!loggedIn) {
            // 尚未登录
            openLogin();
        } else {
            // 已经登录
            Intent intent = new Intent(getActivity(), MallDetailActivity.class);
            intent.setAction("action.com.ifeng.news2.from_user_center");
            intent.putExtra("ifeng.page.attribute.ref", refPage);
            intent.putExtra("action.com.ifeng.news2.from_user_center.coin", true);

            String crashUrl = "";
            if (!TextUtils.isEmpty(AppConfig.urlCrashApi)) {
                crashUrl = UrlBuilder.build(AppConfig.urlCrashApi);
            }
            intent.putExtra("URL", !TextUtils.isEmpty(creditJumpUrl) ? UrlBuilder.build(creditJumpUrl) : crashUrl);
            startActivity(intent);
            new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.bonus).builder().runStatistics();
        }
    }

    private void openCashDetail() {
        // The fallback URL is the android_url of the first list entry named myaccount, and
        // walletJumpUrl wins when present; with neither, the URL extra is empty.
        ActionStatistic.newActionStatistic().addType(StatisticUtil.StatisticRecordAction.native_mine_xjsy).builder().runStatistics();
        MobclickAgent.onEvent(getActivity(), "native_mine_xjsy");
        if (!loggedIn) {
            // 尚未登录
            openLogin();
        } else {
            // 已经登录
            Intent iIntent = new Intent(getActivity(), MallDetailActivity.class);
            iIntent.setAction("action.com.ifeng.news2.from_user_center");
            iIntent.putExtra("ifeng.page.attribute.ref", refPage);
            String walletName = "";
            if (adDataList != null) {
                for (int i = 0; i < adDataList.size(); i++) {
                    AdDataBean adDataBean = adDataList.get(i);
                    if ("myaccount".equals(adDataBean.getName())) {
                        walletName = adDataBean.getAndroid_url();
                        break;
                    }
                }
                String walletUrl = "";
                if (!TextUtils.isEmpty(walletName)) {
                    walletUrl = UrlBuilder.build(walletName);
                }
                iIntent.putExtra("URL", !TextUtils.isEmpty(walletJumpUrl) ? UrlBuilder.build(walletJumpUrl) : walletUrl);
                startActivity(iIntent);
                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.bonus).builder().runStatistics();
            }
        }
    }

    private void openLevelUpgrade() {
        // Needs a login; opens AppConfig.urlAvatarApi built by UrlBuilder and records the ugrade
        // action.
        if (!loggedIn) {
            // 尚未登录
            openLogin();
        } else {
            // 已经登录
            Intent intent = new Intent(getActivity(), MallDetailActivity.class);
            intent.setAction("action.com.ifeng.news2.from_user_center");
            intent.putExtra("action.com.ifeng.news2.from_user_center.evel", true);
            intent.putExtra("ifeng.page.attribute.ref", refPage);
            intent.putExtra("URL", UrlBuilder.build(AppConfig.urlAvatarApi));
            startActivity(intent);
            new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.ugrade).builder().runStatistics();
        }
    }

    private void signIn() {
        // With request code -1 the login is started without expecting a result, so
        // onActivityResult is not called for it; the next resume refreshes the header instead. For
        // a logged-in user a sign-in credit request is sent, and the sign action is recorded as
        // soon as the request is made, whatever its outcome.
        if(!loggedIn){
            startLoginForResult(-1);
        } else {
            UserCreditManager.requestCredit(getContext(), new CreditHelper.Callback() {
                @Override
                public void onIncomplete(Object data) {
                    // onIncomplete goes down the same path as an error: open the jump URL if one is
                    // present, otherwise show the sign-in error dialog.
                    handleSignInError((UserCreditMessage) data);
                }
                @Override
                public void onFailure(Object data) {
                    handleSignInFailure((UserCreditMessage) data);
                }
                @Override
                public void onSuccess(Object data) {
                    handleSignInSuccess((UserCreditMessage) data);
                }

                public void handleSignInSuccess(UserCreditMessage userCreditMessage) {
                    // A reply with 0 points shows nothing. Otherwise a server jump URL opens as a
                    // mall page; without one, messages are pulled and a dialog shows the points
                    // and message text formatted into the sign-in strings.
                    if (userCreditMessage.getData().getPoint() != 0) {
                        String signInfoJumpUrl = userCreditMessage.getData().getJump_url();
                        if (!TextUtils.isEmpty(signInfoJumpUrl)) {
                            openMallUrl(UrlBuilder.build(signInfoJumpUrl));
                        } else {
                            TaskManager.getInstance().fetchMessages();
                            UserCreditManager.showCreditDialog(getContext(), String.format(getResources().getString(R.string.sign_in_score), userCreditMessage.getData().getPoint()), String.format(getResources().getString(R.string.sign_in_title), userCreditMessage.getData().getInfo().getMsg()));
                        }
                    }
                }
                public void handleSignInFailure(UserCreditMessage userCreditMessage) {
                }

                public void handleSignInError(UserCreditMessage userCreditMessage) {
                    // Wrapped in try so a reply without data ends in the catch instead of
                    // crashing; a jump URL is opened if present, otherwise the sign-in error
                    // dialog is shown.
                    try {
                        String signInfoJumpUrl = userCreditMessage.getData().getJump_url();
                        if (!TextUtils.isEmpty(signInfoJumpUrl)) {
                            openMallUrl(UrlBuilder.build(signInfoJumpUrl));
                        } else {
                            UserCreditManager.showCreditDialog(getContext(), getResources().getString(R.string.sign_in_error), null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, null, UserCreditManager.CreditType.addBySignIn);
            new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.sign).builder().runStatistics();
        }
    }

    private void requestFeedbackStatus() {
        // Sends the request only while hasNewFeedback is true. onAdClick calls this before
        // setFeedbackRedDot(false); the other way round the flag would already be false and
        // nothing would be sent.
        if (hasNewFeedback) {
            String userId = UserAccountStore.getInstance().getString("uid");
            String feedbackReq = UrlBuilder.build(String.format(AppConfig.draftVideo, userId));
            // The request URL is AppConfig.draftVideo formatted with the uid; the reply is parsed
            // into a UserFeedBackBean.
            ImageRequest feedBackRequest = new ImageRequest<>(feedbackReq, null, UserFeedBackBean.class, ApiUrls.userFeedBackParser(), 0x0101, false);
            IfengNewsApp.getHttpManager().addRequest(feedBackRequest);
        }
    }

    private void sendPageStatistic() {
        // The referrer is the host's channel id only when attached to the tab activity; otherwise
        // the page record has a null ref.
        String referPage = null;
        if(getActivity() != null && isAdded() && getActivity() instanceof IfengTabMainActivity){
                referPage = ((IfengTabMainActivity)getActivity()).getChannelId();
        }
        new PageStatistic.Builder().addID(StatisticUtil.StatisticPageType.yz.toString())
                .addRef(referPage).addType(StatisticUtil.StatisticPageType.other).builder().runStatistics();
    }

    private void addFunctionHead(){
        // Inflated with no parent because ListView attaches header views itself; every tile except
        // sign-in opens a screen through onClick.
        functionHeadView = LayoutInflater.from(getActivity()).inflate(R.layout.user_center_funtion_head, null);
        adListView.addHeaderView(functionHeadView);
        functionHeadView.findViewById(R.id.layout_user_save).setOnClickListener(this);
        functionHeadView.findViewById(R.id.layout_user_collection).setOnClickListener(this);
        functionHeadView.findViewById(R.id.layout_my_sub).setOnClickListener(this);
        functionHeadView.findViewById(R.id.layout_user_sign).setOnClickListener(this);
        signText = (TextView) functionHeadView.findViewById(R.id.user_sign_txt);
    }

    /**
     * 给每组广告的最后一条设置标志位, 显示分割线
     */
    private void markGroupEnds(ArrayList<AdDataBean> ads) {
        // Marks an entry as the last of its group when the next entry has a higher sort / 100.
        // With sorts 110, 120 and 210, 120/100 = 1 and 210/100 = 2, so the 120 entry gets the
        // divider; the final entry is never compared, and entries are only ever set to true here.
        if (ads != null) {
            for (int i = 0; i < ads.size() - 1; i++) {
                AdDataBean data0 = ads.get(i);
                AdDataBean data1 = ads.get(i + 1);
                if (data1.getSort()/100 > data0.getSort()/100) {
                    data0.setLast(true);
                    ads.set(i, data0);
                }
            }
        }
    }


    //构建默认广告
    private void buildDefaultMenus(ArrayList<AdDataBean> ads) {
        // Clears the list and adds five local entries, all with sort 310, so they form one group;
        // each has non-zero day and night icon ids, which keeps them through
        // removeItemsWithoutIcon.
        if (ads == null) {
            ads = new ArrayList<>();
        }
        ads.clear();

        AdDataBean mySub = new AdDataBean();
        mySub.setName("my_sub");
        mySub.setTitle(getString(R.string.my_sub));
        mySub.setSort(310);
        mySub.setIcon_id_day(R.drawable.settings_day);
        mySub.setIcon_id_night(R.drawable.settings_night);
        ads.add(mySub);

        AdDataBean myCollection = new AdDataBean();
        myCollection.setName("my_collection");
        myCollection.setTitle(getString(R.string.my_collection));
        myCollection.setSort(310);
        myCollection.setIcon_id_day(R.drawable.settings_day);
        myCollection.setIcon_id_night(R.drawable.settings_night);
        ads.add(myCollection);

        AdDataBean history = new AdDataBean();
        history.setName("history");
        history.setTitle(getString(R.string.user_reading_history));
        history.setSort(310);
        history.setIcon_id_day(R.drawable.user_history_day);
        history.setIcon_id_night(R.drawable.user_history_night);
        ads.add(history);

        AdDataBean message = new AdDataBean();
        message.setName("message");
        message.setTitle(getString(R.string.user_msg_box));
        message.setSort(310);
        message.setNotice(getString(R.string.user_msg_notice));
        message.setIcon_id_day(R.drawable.user_message_day);
        message.setIcon_id_night(R.drawable.user_message_night);
        // Only the message entry starts with a notice text.
        ads.add(message);

        AdDataBean feedBack = new AdDataBean();
        feedBack.setName("feedback");
        feedBack.setTitle(getString(R.string.feed_back));
        feedBack.setSort(310);
        feedBack.setIcon_id_day(R.drawable.feedback_day);
        feedBack.setIcon_id_night(R.drawable.feedback_night);
        ads.add(feedBack);

        markGroupEnds(ads);
    }

    /**
     * 删除没有图片的广告
     * @param ads 完整的广告数据
     */
    private void removeItemsWithoutIcon(ArrayList<AdDataBean> ads) {
        if (ads != null) {
            // Walks backwards so remove(i) shifts only entries already checked.
            for (int i = ads.size() - 1; i >= 0; i--) {
                if (ads.get(i).getIcon_id_day() == 0) {
                    ads.remove(i);
                }
            }
        }
    }

    private void prependAds(ArrayList<AdDataBean> dest, ArrayList<AdDataBean> adData) {
        // For each incoming ad whose red dot the adapter has not recorded as shown, the record is
        // updated, and the ad counts toward hasRedDot only if the update succeeded and red_dot is
        // 1. Ads already recorded as shown set hasRedDot directly. The whole batch is then
        // inserted in front of the existing entries and group ends are marked again.
        if (dest != null && adData != null) {
            for (AdDataBean ad : adData) {
                String name = ad.getName();
                String notice = ad.getNotice();
                int showFlag = ad.getRed_dot();
                if (!AdUserCenterAdapter.isRedDotShowed(name)) {
                    boolean updated = AdUserCenterAdapter.updateRedDotRecord(name, notice, false);
                    if (!updated || showFlag != 1) {
                        continue;
                    }
                }
                hasRedDot = true;
            }
            dest.addAll(0, adData);
            markGroupEnds(dest);
        }
    }

    /**
     * 更新消息红点
     * @param ads 广告列表
     * @param data 包含红点的消息内容
     */
    private void updateMessageBadge(ArrayList<AdDataBean> ads, Object data) {
        // An empty list first gets a message entry with sort 10. The loop keeps overwriting
        // msgBean, so the last entry titled "消息" is used. Counting runs only while that entry's
        // red_dot is 99 or less: at 98, five new messages make 103, and later messages add nothing
        // more.
        int count = 0; // 新增的红点数目
        if (ads != null && data != null) {
            if (ads.size() == 0) {
                // 没有广告配置时添加默认消息项
                AdDataBean msgAd = new AdDataBean();
                msgAd.setName("message");
                msgAd.setTitle(getString(R.string.user_msg_box));
                msgAd.setSort(10);
                msgAd.setNotice(getString(R.string.user_msg_notice));
                msgAd.setIcon_id_day(R.drawable.user_message_day);
                msgAd.setIcon_id_night(R.drawable.user_message_night);
                ads.add(msgAd);

            }
            AdDataBean msgBean = null;
            for (int i = 0 ; i < ads.size() ; i++) {
                msgBean = TextUtils.equals("消息", ads.get(i).getTitle()) ? ads.get(i) : msgBean;
            }

            if (msgBean != null && msgBean.getRed_dot() <= 99) {
                // 消息项对象
                if (data instanceof UserMessageBean) {
                    // 收到一条或多条消息, 增加消息数目显示红点
                    count = ((UserMessageBean) data).getData().getCount();
                    // 显示消息对话框
                    showNewMessageDialog(count);

                } else if (data instanceof UserMsgListItem) {
                    // 收到一条直播消息, 没有数值, 只有红点标识
                    MessageHelper.addLiveMessage((UserMsgListItem) data);
                    // A live message has no count, so it shows the dialog and counts as one new
                    // message.
                    showNewMessageDialog(1);
                    count = 1;
                }
                if (count > 0) {
                    msgBean.setRed_dot(msgBean.getRed_dot() + count);
                    hasRedDot = true;
                }
            }
        }
    }

    private void setFeedbackRedDot(boolean show) {
        // Scans from the end and changes only the first entry named feedback. Showing sets red_dot
        // 1 and both flags; hiding sets red_dot 0 and clears hasNewFeedback but leaves hasRedDot.
        // The adapter is notified whenever the list is non-empty.
        if (adDataList != null && adDataList.size() > 0) {
            for (int i = adDataList.size() - 1; i >= 0; i--) {
                if ("feedback".equals(adDataList.get(i).getName())) {
                    if (show) {
                        adDataList.get(i).setRed_dot(1);
                        hasNewFeedback = true;
                        hasRedDot = true;
                    } else {
                        adDataList.get(i).setRed_dot(0);
                        hasNewFeedback = false;
                    }
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void applyRealTimeInfo(UserRealTimeInfo realTime) {
        // Needs both the info object and its data block. The views are looked up again in the
        // function header on every call, and the wallet and credit notices are shown only when
        // their text is non-empty.
        if (realTime != null && realTime.getData() != null) {
            LinearLayout buttonsContainer = ((LinearLayout) functionHeadView.findViewById(R.id.online_buttons_container));
            sliderPager = (ViewPager) functionHeadView.findViewById(R.id.slider_pager);
            sliderContainer = (LinearLayout) functionHeadView.findViewById(R.id.slider_container);
            viewPagerIndicator = (LinearLayout) functionHeadView.findViewById(R.id.viewpager_indicator);
            List<UserRealTimeInfo.ButtonMenu> buttons = realTime.getData().getButton();
            sliderMenus = realTime.getData().getSlider();
            //设置cash，coin小红点
            if (realTime.getData().getExtra()!= null) {
                if (TextUtils.isEmpty(realTime.getData().getExtra().getWallet_notice())) {
                    cashNoticeView.setVisibility(View.GONE);
                } else {
                    cashNoticeView.setVisibility(View.VISIBLE);
                    cashNoticeView.setText(realTime.getData().getExtra().getWallet_notice());
                }
                if (TextUtils.isEmpty(realTime.getData().getExtra().getCredit_notice())) {
                    coinNoticeView.setVisibility(View.GONE);
                } else {
                    coinNoticeView.setText(realTime.getData().getExtra().getCredit_notice());
                    coinNoticeView.setVisibility(View.VISIBLE);
                }
            }
            if (buttons != null && buttonsContainer != null) {
                buttonsContainer.setVisibility(View.VISIBLE);
                // The container is emptied first so a repeated real-time update replaces the
                // buttons instead of adding more; each item is inflated against the container for
                // its layout params but added by hand.
                buttonsContainer.removeAllViews();
                for (UserRealTimeInfo.ButtonMenu button : buttons) {
                    View view = LayoutInflater.from(getContext()).inflate(R.layout.user_center_funtion_head_online_menuitem, buttonsContainer, false);
                    view.setOnClickListener(new ItemClickListener(button.getUrl(), button.getDesc()));
                    ImageView icon = (ImageView) view.findViewById(R.id.online_menu_img);
                    Glide.with(getActivity()).load(button.getImg_url()).into(icon);
                    TextView text = (TextView) view.findViewById(R.id.online_menu_tv);
                    text.setText(button.getDesc());
                    TextView notice = (TextView) view.findViewById(R.id.online_menu_notice);
                    if (notice != null) {
                        // The button's tag, when present, appears as a small notice next to its
                        // label.
                        if (!TextUtils.isEmpty(button.getTag())) {
                            notice.setVisibility(View.VISIBLE);
                            notice.setText(button.getTag());
                        } else {
                            notice.setVisibility(View.GONE);
                        }
                    }
                    buttonsContainer.addView(view);
                }
            }
            setupSlider();
        }
    }

    /**
     * Holds the URL and label of one online button or slide. A logged-out user goes to plain
     * login; the label "商城" opens through openMallOrLogin; everything else, including slides,
     * which pass an empty label, opens through openAdUrlInMyAccount.
     */
    @NBSInstrumented
    class ItemClickListener implements View.OnClickListener{
        private String url;
        private String desc;
        ItemClickListener(String url, String desc){
            this.url = url;
            this.desc = desc;
        }
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            if (!UserAccountStore.getInstance().isLoggedIn()) {
                openLogin();
                // Each branch calls the exit hook so it stays paired with the enter call above.
                NBSActionInstrumentation.onClickEventExit();
            } else {
                if (TextUtils.equals(desc, "商城")) {
                    openMallOrLogin(true, url);
                } else {
                    openAdUrlInMyAccount(url);
                }

                NBSActionInstrumentation.onClickEventExit();
            }
        }
    }
    private void setupSlider() {
        // Rebuilds the indicator row with one 6 dp gray dot per slide, 2 dp apart, and installs a
        // fresh adapter. The replaced scroller makes each page change take 2000 ms, so the
        // timer-driven advance glides instead of jumping.
        if (sliderMenus == null || sliderPager == null) {
            return;
        }
        viewPagerIndicator.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(getActivity(), 6), DisplayUtil.dpToPx(getActivity(), 6));
        layoutParams.leftMargin = DisplayUtil.dpToPx(getActivity(), 2);
        layoutParams.rightMargin = DisplayUtil.dpToPx(getActivity(), 2);
        for (int i = 0; i < sliderMenus.size(); i++) {
            View indicatorView = new View(getActivity());
            indicatorView.setLayoutParams(layoutParams);
            indicatorView.setBackgroundResource(R.drawable.radius_gray);
            viewPagerIndicator.addView(indicatorView);
        }
        sliderContainer.setVisibility(View.VISIBLE);
        ViewPagerScroller viewPagerScroller = new ViewPagerScroller(getActivity());
        viewPagerScroller.setDuration(2000);
        viewPagerScroller.replaceScroller(sliderPager);
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                // Reads the field rather than a copy, so the count always follows the latest
                // sliderMenus.
                return sliderMenus.size();
            }
            @Override
            public boolean isViewFromObject(View view, Object o) {
                // instantiateItem returns the page view itself, so identity is the right match.
                return view == o;
            }
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.user_center_funtion_head_online_slidemenu, container, false);
                ImageView slideImg = (ImageView) view.findViewById(R.id.online_slide_item_img);
                Glide.with(getActivity()).load(sliderMenus.get(position).getImg_url()).into(slideImg);
                view.setOnClickListener(new ItemClickListener(sliderMenus.get(position).getUrl(), ""));
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
        sliderPager.setAdapter(adapter);
        sliderPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                NBSActionInstrumentation.onPageSelectedEnter(position,this);
                // Lights the selected dot white and the rest gray; the child-count check skips
                // positions beyond the dots built.
                if (viewPagerIndicator != null && viewPagerIndicator.getChildCount() > position) {
                    for (int i = 0; i < viewPagerIndicator.getChildCount(); i++) {
                        if (i == position) {
                            viewPagerIndicator.getChildAt(i).setBackgroundResource(R.drawable.radius_white);
                        } else {
                            viewPagerIndicator.getChildAt(i).setBackgroundResource(R.drawable.radius_gray);
                        }
                    }
                }
                NBSActionInstrumentation.onPageSelectedExit();
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * 更新钱包提示语
     */
    private void updateCashNotice(int userMoney){
        // Rewrites the myaccount entry's notice with the formatted amount only when that notice is
        // empty or already contains "￥", so a server notice without that character is kept. Only
        // the first myaccount entry is checked, and the adapter is notified either way.
        if (adDataList != null) {
            for (int i = 0; i < adDataList.size(); i++) {
                AdDataBean adDataBean = adDataList.get(i);
                if ("myaccount".equals(adDataBean.getName())) {
                    if(TextUtils.isEmpty(adDataBean.getNotice()) || adDataBean.getNotice().contains("￥")) {
                        adDataList.get(i).setNotice(String.format(getResources().getString(R.string.user_center_money), StringUtil.getShowingPriceStr(userMoney)));
                    }
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 清除消息红点
     */
    private void clearMessageRedDot() {
        // Only the list's first entry is checked; the count is reset only when that entry is named
        // message.
        if (adDataList != null && adDataList.size() > 0) {
            if ("message".equals(adDataList.get(0).getName())) {
                adDataList.get(0).setRed_dot(0);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onTabForeground() {
        refreshLoginState();
        initPlaceholder();
        requestRealTimeInfo();
    }

    @Override
    public void onRecordAction(StatisticUtil.StatisticRecordAction region) {
    }

    @Override
    public void onRecordActionRefresh(StatisticUtil.StatisticRecordAction region, boolean condition) {
    }

    @Override
    public void onTabActive() {
    }

    @Override
    public void onTabRefresh() {

    }

    @Override
    public void onAdClick(AdDataBean adDataBean) {
        if (adDataBean != null) {
            String android_url = adDataBean.getAndroid_url();
            boolean isNeedsUserLogin = adDataBean.isNeedsUserLogin();
            switch (adDataBean.getName()) {
                case "scml": // 商城
                    // Each URL is parked in an AppConfig field first, because the open methods
                    // called next read it from there.
                    AppConfig.pushUrl = android_url;
                    openMall();
                    break;
                case "mybuy": // 我的购买
                    AppConfig.stockName = android_url;
                    openMyBuy();
                    break;
                case "myaccount": // 我的钱包
                    AppConfig.feedbackText = android_url;
                    openMyAccount();
                    break;
                case "activity": // 活动大厅
                    AppConfig.weatherCity = android_url;
                    openActivities();
                    break;
                case "gameclick": // 今日竞猜
                    AppConfig.weatherCode = android_url;
                    openGameClick();
                    break;
                case "mydynamic": // 我的动态
                    openUserMain();
                    break;
                case "message": // 消息
                    openConversationList();
                    // The dot is cleared right after the screen opens, so the entry shows no count
                    // on return.
                    clearMessageRedDot();
                    break;
                case "history": // 阅读历史
                    openReadingHistory();
                    break;
                case "setting": // 设置
                    openSettings();
                    break;
                case "feedback": // 意见反馈
                    // Order matters: the page is opened and the status requested while
                    // hasNewFeedback is still true, and only then is the dot cleared.
                    openFeedback();
                    requestFeedbackStatus();
                    setFeedbackRedDot(false);
                    break;
                case "my_sub": //我的订阅
                    openMySubscription();
                    break;
                case "my_collection": //我的收藏
                    openCollection();
                    break;
                default: //OPERATING
                    if (1 == adDataBean.getIsDuiba()) { //单项兑吧判断
                        if(!TextUtils.isEmpty(adDataBean.getName())) {
                            MobclickAgent.onEvent(getActivity(), adDataBean.getName());
                        }
                        openMallOrLogin(isNeedsUserLogin, adDataBean.getAndroid_url());
                        return;
                    }
                    if(isNeedsUserLogin){ //是否需要UserLogin
                        if(loggedIn){
                            openAdBean(adDataBean);
                        }else{
                            startLoginForResult(18);
                        }
                    } else {
                        openAdBean(adDataBean);
                    }
                    break;
            }
            // 设置属性
            if (!TextUtils.isEmpty(adDataBean.getAction_id())) {
                // Any bean with an action id records it as an action statistic after its screen
                // opens.
                new ActionStatistic.Builder().addTypeStr(adDataBean.getAction_id()).builder().runStatistics();
            }
        }
        updateTabRedDot();
    }

    // 滚动效果
    private float dragStartY = 0; // 拖动开始时Y值
    /**
     * dragStartY of 0 means no drag baseline is set yet; it goes back to 0 after each triggered
     * animation and on ACTION_UP.
     */
    private float touchDownY = 0; // down时Y值
    /**
     * cardVisible is true while the info card is open; animating blocks new gestures until a
     * collapse or expand chain finishes.
     */
    boolean cardVisible = true;
    boolean animating = false;
    /**
     * Captured at collapse time; on the first-load path neither was set, so both are 0 and the
     * card only grows and fades in without moving.
     */
    int infoCardHeight;
    int infoWrapTop;
    /**
     * Loaded lazily by shrinkHead while headMinHeight is 0; until then expandHead's height check
     * compares against 0.
     */
    private int headMinHeight;
    private int headMaxHeight;
    float infoTranslationY;
    private int iconMaxLeft;
    private int iconMinLeft;
    private int iconMaxTop;
    private int iconMinTop;
    private int headIconWidth;

    /**
     * Runs only when idle, logged in and open. It animates the card's height to 0 while moving it
     * up by user_info_wrap_top over 300 ms. animating is not cleared here: the end listener hides
     * the card and hands over to shrinkHead, which clears it.
     */
    private void collapseInfoCard() {
        if (!animating && loggedIn && cardVisible) {
            infoCardHeight = infoCard.getHeight();
            if (infoCardHeight == 0) {
                // 可能是未登录状态
                return;
            }
            infoTranslationY = infoCard.getTranslationY();
            infoWrapTop = getResources().getDimensionPixelSize(R.dimen.user_info_wrap_top);
            ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(infoCard, "translationY", new float[]{infoTranslationY, infoTranslationY - (float)infoWrapTop});
            translateAnimator.setInterpolator(new DecelerateInterpolator());
            ValueAnimator heightAnimator = ValueAnimator.ofInt(infoCardHeight, 0);
            heightAnimator.setInterpolator(new DecelerateInterpolator());
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) infoCard.getLayoutParams();
                    layoutParams.height = value;
                    infoCard.setLayoutParams(layoutParams);
                }
            });
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(heightAnimator, translateAnimator);
            animatorSet.setDuration(300);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    animating = true;
                }
                @Override
                public void onAnimationEnd(Animator animator) {
                    infoCard.setVisibility(View.GONE);
                    shrinkHead();
                }

                @Override public void onAnimationCancel(Animator animator) {}
                @Override public void onAnimationRepeat(Animator animator) {}
            });
            animatorSet.start();
        }
    }

    /**
     * The reverse of collapseInfoCard plus a fade from 0 to 1. The card becomes visible when the
     * animation starts, and at the end the chain is released and the expanded background is
     * restored.
     */
    private void expandInfoCard() {
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(infoCard, "translationY", new float[]{infoTranslationY - (float)infoWrapTop, infoTranslationY});
        translateAnimator.setInterpolator(new DecelerateInterpolator());
        ValueAnimator heightAnimator = ValueAnimator.ofInt(0, infoCardHeight);
        heightAnimator.setInterpolator(new DecelerateInterpolator());
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) infoCard.getLayoutParams();
                layoutParams.height = value;
                infoCard.setLayoutParams(layoutParams);
            }
        });
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(infoCard, "alpha", new float[]{0.0f, 1.0f});
        alphaAnimator.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimator, heightAnimator, translateAnimator);
        animatorSet.setDuration(300);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                infoCard.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
                cardVisible = true;
                setTopBackground(cardVisible);
            }

            @Override public void onAnimationCancel(Animator animator) {}
            @Override public void onAnimationRepeat(Animator animator) {}
        });
        animatorSet.start();
    }

    private void shrinkHead() {
        // Dimensions are read once, on first use.
        if (headMinHeight == 0) {
            headMinHeight = getResources().getDimensionPixelSize(R.dimen.user_center_head_min_height);
            headMaxHeight = getResources().getDimensionPixelSize(R.dimen.user_center_head_max_height);
            iconMaxLeft = getResources().getDimensionPixelSize(R.dimen.user_center_head_icon_max_left);
            iconMinLeft = getResources().getDimensionPixelSize(R.dimen.user_center_head_icon_min_left);
            iconMaxTop = getResources().getDimensionPixelSize(R.dimen.user_center_head_icon_max_top);
            iconMinTop = getResources().getDimensionPixelSize(R.dimen.user_center_head_icon_min_top);
            headIconWidth = getResources().getDimensionPixelSize(R.dimen.user_center_head_icon_width);
        }
        // If the avatar is not at its full width the shrink is skipped and the lock released; the
        // card stays hidden while cardVisible is still true.
        if (headIconWidth != headIconImage.getWidth()) {
            animating = false;
            return;
        }
        ValueAnimator heightAnimator = ValueAnimator.ofInt(headMaxHeight, headMinHeight);
        heightAnimator.setInterpolator(new DecelerateInterpolator());
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topBgView.getLayoutParams();
                layoutParams.height = value;
                topBgView.setLayoutParams(layoutParams);
            }
        });
        // The avatar scales from full width to 41 percent. (1 - value) / (1 - 0.41) runs from 0 to
        // 1, so margins move from max to min: at value 0.705 the factor is 0.295 / 0.59 = 0.5, the
        // avatar is 0.705 of its width and each margin sits halfway.
        ValueAnimator widthAnimator = ValueAnimator.ofFloat(1.0f, 0.41f);
        widthAnimator.setInterpolator(new DecelerateInterpolator());
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headIconImage.getLayoutParams();
                layoutParams.height = (int)((float) headIconWidth * value);
                layoutParams.width = (int)((float) headIconWidth * value);
                layoutParams.topMargin = (int)((float)iconMaxTop - (1.0f - value) / (1.0 - 0.41) * ((float)(iconMaxTop - iconMinTop)));
                layoutParams.leftMargin = (int)((float)iconMaxLeft - (1.0f - value) / (1.0 - 0.41) * ((float)(iconMaxLeft - iconMinLeft)));
                headIconImage.setLayoutParams(layoutParams);
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                headBgImage.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
                cardVisible = false;
                setTopBackground(cardVisible);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animatorSet.playTogether(heightAnimator, widthAnimator);
        animatorSet.setDuration(300);
        animatorSet.start();
    }

    /**
     * Runs only when idle, logged in, collapsed, and with the header at exactly headMinHeight,
     * which shrinkHead leaves behind. It grows the header and avatar back with the same margin
     * formula; at the end the background image returns, the pulse restarts after 1000 ms and the
     * card expands, whose end clears animating.
     */
    private void expandHead() {
        if (!animating && loggedIn && !cardVisible && topBgView.getHeight() == headMinHeight) {
            ValueAnimator heightAnimator = ValueAnimator.ofInt(headMinHeight, headMaxHeight);
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int)animation.getAnimatedValue();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topBgView.getLayoutParams();
                    layoutParams.height = value;
                    topBgView.setLayoutParams(layoutParams);
                }
            });
            ValueAnimator widthAnimator = ValueAnimator.ofFloat(0.41f, 1.0f);
            widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float)animation.getAnimatedValue();
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headIconImage.getLayoutParams();
                    layoutParams.height = (int)((float)headIconWidth * value);
                    layoutParams.width = (int)((float)headIconWidth * value);
                    layoutParams.topMargin = (int)((float)iconMaxTop - (1.0f - value) / (1.0 - 0.41) * ((float)(iconMaxTop - iconMinTop)));
                    layoutParams.leftMargin = (int)((float)iconMaxLeft - (1.0f - value) / (1.0 - 0.41) * ((float)(iconMaxLeft - iconMinLeft)));
                    headIconImage.setLayoutParams(layoutParams);
                }
            });
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    headBgImage.setVisibility(View.VISIBLE);
                    pulseHeadIcon(1000);
                    expandInfoCard();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animatorSet.playTogether(heightAnimator, widthAnimator);
            animatorSet.setDuration(300);
            animatorSet.start();
        }
    }

    private void setTopBackground(boolean cardVisible) {
        // The parameter shadows the field, so callers pass the state they want shown.
        if (!cardVisible) {
            topBgView.setBackgroundResource(R.drawable.usercenter_head_shrink);
        } else {
            topBgView.setBackgroundResource(R.drawable.usercenter_head_bg);
        }
    }

    /**
     * Keeps a second pulse chain from starting while one is running.
     */
    private boolean pulseRunning = false;
    private void pulseHeadIcon(int delay) {
        // Skipped while the background image is GONE, which happens during the collapsed state.
        // Each pulse grows the image to 1.15 while fading it out over 500 ms, then, after 250 ms,
        // snaps back from 0.89 to 1 at full opacity; the end listener starts the next pulse 15000
        // ms later.
        if (!pulseRunning && headBgImage.getVisibility() != View.GONE) {
            pulseRunning = true;
            ObjectAnimator bigY = ObjectAnimator.ofFloat(headBgImage, "scaleY", new float[] {1.0f, 1.15f});
            ObjectAnimator bigX = ObjectAnimator.ofFloat(headBgImage, "scaleX", new float[] {1.0f, 1.15f});
            ObjectAnimator dimA = ObjectAnimator.ofFloat(headBgImage, "alpha", new float[] {1.0f, 0.0f});
            ObjectAnimator dimY = ObjectAnimator.ofFloat(headBgImage, "scaleY", new float[] {0.89f, 1.0f});
            ObjectAnimator dimX = ObjectAnimator.ofFloat(headBgImage, "scaleX", new float[] {0.89f, 1.0f});
            ObjectAnimator dim = ObjectAnimator.ofFloat(headBgImage, "alpha", new float[] {1.0f, 1.0f});
            AnimatorSet enlarge = new AnimatorSet();
            enlarge.playTogether(bigX, bigY, dimA);
            enlarge.setDuration(500);
            AnimatorSet shrink = new AnimatorSet();
            shrink.playTogether(dimX, dimY, dim);
            shrink.setStartDelay(250);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(enlarge).before(shrink);
            animatorSet.setStartDelay(delay);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    pulseRunning = false;
                    pulseHeadIcon(15000);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animatorSet.start();
        }
    }

    /**
     * Kept up to date by onScroll; both gesture checks require it.
     */
    private boolean listAtTop = true; // 列表是否处于顶部
    /**
     * 在这里捕获事件, 表示开始处理
     * @param event 触摸事件
     * @return false表示交给子view处理
     */
    @Override
    public boolean onInterceptTouch(MotionEvent event) {
        // A move of more than 10 px from the down point is taken over only when a card change is
        // possible: down at y 200 and moving to 215 gives 15, so the gesture is intercepted if the
        // card is collapsed. Smaller moves stay with the list, so taps and scrolls still work.
        boolean intercept = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                if ((event.getY() - touchDownY) > 10) {
                    if (canExpandCard()) {
                        intercept = true;
                    }
                } else if ((event.getY() - touchDownY) < -10) {
                    if (canCollapseCard()) {
                        intercept = true;
                    }
                }
                break;
        }
        return intercept;
    }

    /**
     * 在拦截的view中需要显式调用, 表示要处理
     * @param ev 触摸事件
     * @return false表示, 当前底层调用
     */
    @Override
    public boolean onHandleTouch(MotionEvent ev) {
        // On down it reports whether either change is possible. The first move sets the baseline,
        // and a 50 px drag then triggers the change: a baseline of 400 and a y of 340 give 60,
        // which collapses the card.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return canCollapseCard() || canExpandCard();
            case MotionEvent.ACTION_MOVE:
                if (dragStartY == 0) {
                    dragStartY = ev.getY();
                }
                if (dragStartY - ev.getY() > 50) {
                    // 上拉收起信息卡
                    if (canCollapseCard()) {
                        collapseInfoCard();
                        dragStartY = 0;
                    }
                } else if (dragStartY - ev.getY() < -50) {
                    if (canExpandCard()) {
                        expandHead();
                        dragStartY = 0;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                dragStartY = 0;
                return false;
        }
        return false;
    }

    private boolean canCollapseCard() {
        // Both predicates share the list-top, login and idle conditions and differ only in
        // cardVisible, so at most one of them is true.
        return listAtTop && cardVisible && loggedIn && !animating;
    }

    private boolean canExpandCard() {
        return listAtTop && !cardVisible && loggedIn && !animating;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only updated while the header row is first visible; the list counts as at its top only
        // when that row's top is exactly 0. With a later row first, the last value is kept.
        if (firstVisibleItem == 0) {
            View v = view.getChildAt(0);
            if (v == null || v.getTop() != 0) {
                listAtTop = false;
            } else {
                listAtTop = true;
            }
        }
    }

    private void checkTokenExpired() {
        // Only a logged-in user is checked. The failure text must match exactly to force a logout,
        // and other failures are ignored.
        if (UserAccountStore.getInstance().isLoggedIn()) {
            UserCreditManager.verifyToken(new UserCreditManager.TokenCallback() {
                @Override
                public void onFailure(String microStatus) {
                    if (TextUtils.equals(microStatus, "token已经过期")) {
                        logoutOnExpire();
                    }
                }

                @Override
                public void onSuccess() {
                }
            });
        }
    }

    private void logoutOnExpire() {
        // loggedIn is cleared before the refresh so refreshLoginState takes the logged-out branch.
        UserSessionUtils.logout(getActivity());
        loggedIn = false;
        refreshLoginState(); // 退出登录
    }

    private void openAdUrlInMyAccount(String url) {
        // 已经登录
        Intent iIntent = new Intent(getActivity(), MallDetailActivity.class);
        iIntent.setAction("action.com.ifeng.news2.from_user_center");
        iIntent.putExtra("ifeng.page.attribute.ref", refPage);
        iIntent.putExtra("ifeng.page.attribute.src", StatisticUtil.StatisticRecordAction.myaccount.toString());
        iIntent.putExtra("URL", url);
        startActivity(iIntent);
        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    private void openMallOrLogin(boolean needsUserLogin, String url) {
        // A login is required only when needsUserLogin is set; request code 18 is the same one
        // onAdClick uses, and on return it reopens lastUrl.
        if (needsUserLogin && !loggedIn) {
            // 尚未登录
            startLoginForResult(18);
        } else {
            Intent iIntent = new Intent(getActivity(), MallDetailActivity.class);
            iIntent.setAction("action.com.ifeng.news2.from_user_center");
            iIntent.putExtra("ifeng.page.attribute.ref", refPage);
            iIntent.putExtra("ifeng.page.attribute.src", StatisticUtil.StatisticRecordAction.myaccount.toString());
            iIntent.putExtra("URL", url);
            startActivity(iIntent);
            getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }
}
