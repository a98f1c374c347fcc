/*
 * Shows a list of people to follow. The list is made of the user's phone contacts who have
 * accounts and of recommended users, and the user can follow, unfollow, open a profile or share an
 * invitation. Recommendations are paged: the ChannelList's PageLoader holds this activity, whose
 * loadMore requests the page at pageIndex, and recommendCallback appends the results and hands
 * them back to the loader. The contact search starts in onLoadMore: after the phone-binding and
 * READ_CONTACTS checks, readContacts fills contacts and uploadPhones posts the numbers, with this
 * activity as the callback. Both paths end in rebuildList, which rebuilds friendItems, the list
 * the adapter shows, from contactFriends and recommendedFriends.
 */
package com.tortemex.news2.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.AddFriendsItem;
import com.tortemex.news2.bean.AddFriendsRecommendWraper;
import com.tortemex.news2.bean.AddFriendsWraper;
import com.tortemex.news2.bean.IfengLocation;
import com.tortemex.news2.bean.ShareBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.usercenter.activity.AccountLoginActivity;
import com.tortemex.news2.usercenter.activity.UserAccountManagerActivity;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ShareDialog;
import unnamed.ShareMessageHandler;
import unnamed.DialogUtil;
import unnamed.LocationHelper;
import unnamed.LoginParamBuilder;
import unnamed.UrlBuilder;
import unnamed.AppBadgeManager;
import unnamed.UserAccountStore;
import unnamed.ToastHelper;
import unnamed.ToastUtil;
import unnamed.NetworkUtils;
import unnamed.RangeCheck;
import unnamed.PageLoader;
import unnamed.ImageRequest;
import unnamed.RequestCallback;
import unnamed.SwipeGestureDetector;
import unnamed.FlingListener2;
import com.google.gson.Gson;
import unnamed.AppConfig;
import unnamed.ApiUrls;
import unnamed.AddFriendsAdapter;

/**
 * 添加好友，此处的好友是关注
 */
public class AddFriendsActivity extends AppBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        RangeCheck<List<AddFriendsItem>>, RequestCallback<AddFriendsWraper>, FlingListener2,
        AddFriendsAdapter.OnItemActionListener {
    /**
     * 返回按钮
     */
    private ImageView backButton;

    /**
     * 邀请通讯录好友
     */
    private TextView inviteButton;

    private LinearLayout contentContainer;

    /**
     * Built in code rather than inflated; it is wrapped by loadableView, and the wrapper is what
     * goes into contentContainer.
     */
    private ChannelList listView;
    private LoadableViewWrapper loadableView;
    /**
     * Created lazily by getLoader; read it through that method, since the field stays null until
     * the first call.
     */
    public PageLoader loader;
    private AddFriendsAdapter adapter;

    private SwipeGestureDetector gestureDetector;

    /**
     * Source page taken from the launch intent and sent with the page-view statistic.
     */
    protected String ref;

    /**
     * Fixed page id for statistics, also passed on to the user page when a profile is opened.
     */
    protected String pageId;

    /**
     * 已获得通讯录权限
     */
    private final int grantedCode = 17;

    /**
     * 查询用户通讯录失败
     */
    private final int deniedCode = 18;

    /**
     * 已请求通讯录权限
     */
    private final int requestCode = 19;

    /**
     * 系统版本无需动态申请通讯录权限
     */
    private final int legacyCode = 20;
    /**
     * Backing list handed to the adapter once in initViews; rebuildList clears and refills this
     * same instance, so reassigning the field would leave the adapter showing the old list.
     */
    private ArrayList<AddFriendsItem> friendItems = new ArrayList<>();

    /**
     * Next recommendation page to request, starting at 1; it advances only when a page loads
     * successfully, so a failed page is asked for again.
     */
    protected int pageIndex = 1;
    /**
     * Passed to the loader with every dispatch and never changed here.
     */
    public int pageSize = Integer.MAX_VALUE;

    /**
     * 上一次查找通讯录好友的时间
     */
    private long lastSearchTime = 0;

    /**
     * Name/phone pairs from the latest readContacts, with spaces stripped from numbers and the
     * user's bound number left out; markContactFriends matches server results against them.
     */
    private List<Map<String, String>> contacts = new ArrayList<>();
    /**
     * Contacts found on the server, replaced as a whole on each successful search; shown under
     * their own tip only when non-empty.
     */
    private List<AddFriendsItem> contactFriends = new ArrayList<>();
    /**
     * Recommended users accumulated across pages; only appended to, so each loaded page stays in
     * the list.
     */
    private List<AddFriendsItem> recommendedFriends = new ArrayList<>();

    /**
     * The extra key must match the one initExtras reads, or the page statistic goes out
     * without a ref.
     */
    public static void launch(Activity activity, String ref) {
        Intent intent = new Intent(activity, AddFriendsActivity.class);
        intent.putExtra("ifeng.page.attribute.ref", ref);
        activity.startActivity(intent);
        activity.overridePendingTransition(com.tortemex.news2.R.anim.in_from_right, com.tortemex.news2.R.anim.out_to_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate and setContentView so the inflated layout
        // picks up the day or night styles.
        if (AppConfig.isNightMode) {
            setTheme(com.tortemex.news2.R.style.nightTheme);
        } else {
            setTheme(com.tortemex.news2.R.style.dayTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(com.tortemex.news2.R.layout.activity_addfriends_layout);
        initViews();
        // Sends ref and pageId, the values that initExtras fills.
        reportPageView();
    }

    @Override
    public void initExtras() {
        ref = getIntent().getStringExtra("ifeng.page.attribute.ref");
        pageId = StatisticUtil.SpecialPageId.newth_tjhy.toString();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(com.tortemex.news2.R.id.img_back_follow_fans);
        backButton.setOnClickListener(this);

        inviteButton = (TextView) findViewById(com.tortemex.news2.R.id.img_right_add_frends);
        inviteButton.setOnClickListener(this);

        contentContainer = (LinearLayout) findViewById(com.tortemex.news2.R.id.adduser_content_container);

        // The list sits inside a LoadableViewWrapper. Its retry action calls onLoadMore, which starts
        // the contact search rather than reloading recommendations.
        listView = new ChannelList(this);
        loadableView = new LoadableViewWrapper(this, listView);
        loadableView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        loadableView.setOnRetryListener(v -> onLoadMore());
        contentContainer.addView(loadableView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        adapter = new AddFriendsAdapter(this);
        adapter.setItems(friendItems);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        listView.setPullRefreshEnable(false);
        // getLoader creates the loader with this activity as its range check, so its page requests
        // end in loadMore below.
        listView.bindPageLoader(getLoader());
        listView.setTriggerMode(0);
        listView.setPullRefreshEnable(false);

        // The detector reports to onAction and, through dispatchTouchEvent, sees touches before
        // any view does.
        gestureDetector = SwipeGestureDetector.newSwipeDetector(this);
    }

    /**
     * 添加好友页面统计
     */
    private void reportPageView() {
        new PageStatistic.Builder().addID(pageId).addRef(ref).addType(StatisticUtil.StatisticPageType.other)
                .builder().runStatistics();
    }

    /**
     * 查找通讯录好友的行为统计
     */
    private void reportInviteAction() {
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.newth_tjhy_phb)
                .builder().runStatistics();
    }


    /**
     * Returns a status, not a permission result. On API 23 and later it gives grantedCode if
     * READ_CONTACTS is held; otherwise it asks for the permission with request code 0 and gives
     * requestCode, and the outcome arrives later in onRequestPermissionsResult. Older releases get
     * legacyCode because the permission was granted at install time.
     */
    private int checkContactsPermission() {
        int code;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS},
                        0);
                // The field requestCode (19) is only a status for onLoadMore; the system request
                // uses 0, which is what onRequestPermissionsResult matches.
                code = requestCode;
            } else {
                code = grantedCode;
            }
        } else {
            code = legacyCode;
        }
        return code;
    }

    /**
     * Used on pre-M devices, where there is no runtime prompt, so an empty read is reported with a
     * toast instead of being uploaded.
     */
    private void uploadContacts() {
        String[] phones = readContacts();
        // readContacts sizes its array by the cursor row count, so a length of 0 means only a null
        // or empty cursor; rows skipped inside still take a slot that is left null.
        if (phones.length == 0) {
            ToastUtil.show(this, "未获取通讯录，请检查是否有权限");
        } else {
            Log.e("AddFriendsActivity", phones.toString());
            // Gson turns the array into a JSON array string, which is sent as the single "phones"
            // parameter.
            String result = new Gson().toJson(phones);
            uploadPhones(result);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 0 is handled, matching the request made in checkContactsPermission; a denial
        // or an empty grantResults (an interrupted request) leaves the page as it was.
        switch (requestCode) {
            case 0: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String[] phones = readContacts();
                    String result = new Gson().toJson(phones);
                    uploadPhones(result);
                }
                break;
            }
            default:
        }
    }

    @Override
    public void onClick(View v) {
        // handle back button
        if (v.getId() == com.tortemex.news2.R.id.img_back_follow_fans) {
            finish();
        }

        // Compared by reference, while the back button is matched by id; both checks run, and a
        // view matching neither does nothing.
        if (v == inviteButton) {
            // Share us
            shareInvitation();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position counts the list's own header view above the rows; getItemAtPosition takes it
        // off, and gives null for that header and the footer.
        AddFriendsItem item = (AddFriendsItem) parent.getItemAtPosition(position);
        if (item != null) {
            //点击条目，则进入到个人页面
            if (item.getAdapterItemType() == AddFriendsItem.TYPE_PERSON) {
                UserMainActivity.startUserMain(this, item.getGuid() + "", pageId);
            }
        }
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, AddFriendsWraper> request) {
        AddFriendsWraper entry = request.getResult();
        // A missing or invalid response is replaced with null, so only a validated wrapper is kept
        // on the request.
        if (entry == null || !entry.isValidate()) {
            request.setResult((AddFriendsWraper) null);
        }
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, AddFriendsWraper> request) {
        // The response can arrive after the page is closing. A response without data or friends
        // still rebuilds the list and leaves the previous contactFriends in place.
        if (!isFinishing()) {
            AddFriendsWraper.DataWraper data = request.getResult().getData();
            if (data != null) {
                if (data.friends != null) {
                    markContactFriends(data.friends);
                }
            }
            rebuildList();
        }
    }

    @Override
    public void onLoadFail(ImageRequest<?, ?, AddFriendsWraper> request) {
        if (!isFinishing()) {
            // lastSearchTime is set in uploadPhones. Under 1.5 s after the search began, the
            // dialog is posted a full 1.5 s later rather than for the remainder: a failure at 0.4
            // s shows it at about 1.9 s.
            boolean isOverTime = ((System.currentTimeMillis() - lastSearchTime) > 1500L);
            //距离开始查找不足1.5s时，延迟弹出对话框
            if (!isOverTime) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have closed during the delay, so it is checked again
                        // before the dialog is shown.
                        if (!isFinishing()) {
                            showRetryDialog();
                        }
                    }
                }, 1500L);
            } else {
                showRetryDialog();
            }
        }
    }

    /**
     * The dialog's positive action falls back to sharing an invitation instead of searching again.
     */
    private void showRetryDialog() {
        DialogUtil.showAddFriendsDialog(this, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!isFinishing()) {
                    shareInvitation();
                }
            }
        }, null);
    }

    /**
     * Creates the loader on the first call, with this activity as its range check and 10 as its
     * argument; initViews calls it, so the field is set from then on.
     */
    public PageLoader<List<AddFriendsItem>> getLoader() {
        if (loader == null) {
            loader = new PageLoader<>(this, 10);
        }
        return loader;
    }

    /**
     * The page argument is ignored: pageIndex, advanced by recommendCallback, decides which page
     * is asked for, while size is passed through.
     */
    @Override
    public boolean loadMore(int page, int size) {
        loadRecommendations(pageIndex, size);
        return false;
    }

    /**
     * 发送请求
     *
     * @param data
     */
    private void uploadPhones(String data) {
        // Stamped before the request so that onLoadFail can measure how long the search took.
        lastSearchTime = System.currentTimeMillis();
        Toast.makeText(this, getResources().getString(com.tortemex.news2.R.string.add_friends_looking_friends), Toast.LENGTH_SHORT).show();
        reportInviteAction();
        String url = UrlBuilder.build(AppConfig.contactFriendsUrl);
        Map<String, String> params = new HashMap<>();
        params.put("phones", data);
        // Posted as a forced refresh with the numbers as the "phones" parameter; the reply comes
        // back to this activity's onLoadFinish, onLoadSuccess and onLoadFail.
        IfengNewsApp.getHttpManager().addRequest(new ImageRequest(
                url, this, AddFriendsWraper.class,
                ApiUrls.addFriendsParser(),
                false, 257, true)
                .setForceRefresh(true)
                .setParams(params));
    }

    /**
     * 显示推荐关注的好友
     *
     * @param page
     * @param size
     */
    private void loadRecommendations(int page, int size) {
        // 请求推荐的数据需要经纬度参数
        LocationHelper mLocationManager = new LocationHelper();
        IfengLocation location = mLocationManager.getSavedLocation();
        // A missing saved location falls back to a new IfengLocation, so the lon and lat
        // parameters are always appended.
        if (location == null) {
            location = new IfengLocation();
        }

        // Example: page 2 with size 10 appends "&lon=…&lat=…&page=2&size=10" to the built URL.
        String url = UrlBuilder.build(AppConfig.recommendFriendsUrl) + "&lon=" + location.getLongitude() + "&lat=" + location.getLatitude() + "&page=" + page + "&size=" + size;
        // recommendCallback, not this activity, receives these replies, which keeps them apart
        // from the contact search.
        IfengNewsApp.getHttpManager().addRequest(new ImageRequest(url,
                recommendCallback,
                AddFriendsRecommendWraper.class,
                ApiUrls.addFriendsRecommendParser(),
                false, 257, true));
    }

    /**
     * Handles recommendation replies separately from contact-search replies, which go to the
     * activity's own callback methods.
     */
    RequestCallback<AddFriendsRecommendWraper> recommendCallback = new RequestCallback<AddFriendsRecommendWraper>() {

        @Override
        public void onLoadFinish(ImageRequest<?, ?, AddFriendsRecommendWraper> request) {
            AddFriendsRecommendWraper entry = request.getResult();
            // Any wrapper whose code is not 200 is cleared to null; a null wrapper stays null.
            if (entry != null && entry.getCode() != 200) {
                request.setResult((AddFriendsRecommendWraper) null);
            }
        }

        @Override
        public void onLoadSuccess(ImageRequest<?, ?, AddFriendsRecommendWraper> request) {
            if (!isFinishing()) {
                AddFriendsRecommendWraper.DataWraper data = request.getResult().getData();
                // pageIndex is incremented before the dispatch, so after page 1 loads the loader
                // is told 2 and the next loadMore asks for page 2. The list, which may be null,
                // goes to the loader before it is appended here.
                getLoader().dispatch(256, ++pageIndex, pageSize, data != null ? data.recommands : null);
                if (data != null) {
                    if (data.recommands != null) {
                        addRecommendations(data.recommands);
                    }
                }
                rebuildList();
            }
        }

        @Override
        public void onLoadFail(ImageRequest<?, ?, AddFriendsRecommendWraper> request) {
            if (!isFinishing()) {
                // On failure pageIndex is left as it is, so the next attempt asks for the same
                // page; the list is still rebuilt so that the header and recommendation tip show.
                getLoader().dispatch(4096, pageIndex, pageSize, null);
                loadableView.showContent();
                rebuildList();
            }
        }
    };

    /**
     * 标记出通讯录好友
     *
     * @param friends
     */
    private void markContactFriends(List<AddFriendsItem> friends) {
        // Every returned friend is marked as a contact, whether or not a phone match is found; a
        // match sets a display name made of the contact name, two spaces and the masked number.
        for (AddFriendsItem friend : friends) {
            for (Map<String, String> contact : contacts) {
                // Contact phones are never null here, because readContacts stores only numbers
                // that passed replaceAll; if several contacts share a number, the last one's name
                // wins.
                if (contact.get("phone").equals(friend.getPhone())) {
                    friend.setNativeRealName(contact.get("name") + "  " + maskPhone(contact.get("phone")));
                }
            }
            friend.setNativeIsTxl(true);
        }
        // Replaces rather than appends, so only the latest search result is shown.
        contactFriends.clear();
        contactFriends.addAll(friends);
    }

    private String maskPhone(String phone) {
        // Masks the middle four digits of the first run of eleven digits: "13812345678" becomes
        // "138****5678". A number with no run of eleven digits is returned unchanged.
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    /**
     * 增加推荐好友
     *
     * @param recommendations
     */
    private void addRecommendations(List<AddFriendsItem> recommendations) {
        recommendedFriends.addAll(recommendations);
    }

    /**
     * 刷新数据
     */
    private void rebuildList() {
        // Rebuilt from scratch each time, so entries are never duplicated. The order is header,
        // then the contact tip and contacts if there are any, then the recommendation tip and
        // recommendations.
        friendItems.clear();

        AddFriendsItem head = new AddFriendsItem();
        head.setNativeTypeHead();
        friendItems.add(head);

        if (contactFriends.size() != 0) {
            AddFriendsItem contact_item = new AddFriendsItem();
            contact_item.setNativeTypeTip("通讯录");
            friendItems.add(contact_item);
            friendItems.addAll(contactFriends);
        }

        AddFriendsItem re_item = new AddFriendsItem();
        re_item.setNativeTypeTip("值得推荐的人");
        friendItems.add(re_item);
        friendItems.addAll(recommendedFriends);
        adapter.notifyDataSetChanged();

        // Switches the wrapper from its loading or error state back to the list.
        loadableView.showContent();
    }

    /**
     * 邀请朋友
     */
    protected void shareInvitation() {
        String shareDownloadUrl = getString(com.tortemex.news2.R.string.add_friends_invite_share_download_url);
        String title = getString(com.tortemex.news2.R.string.add_friends_invite_share_title);
        String content = getString(com.tortemex.news2.R.string.add_friends_invite_share_content);

        ShareBean shareBean = new ShareBean(shareDownloadUrl, title, content, null, StatisticUtil.StatisticPageType.newth_tjhy.toString());

        // The share dialog opens only when a network is connected; otherwise a network error toast
        // is shown.
        if (NetworkUtils.isNetworkConnected()) {
            ArrayList<String> urlList = new ArrayList<>();
            urlList.add(shareBean.getThumbnail());

            new ShareDialog(this, new ShareMessageHandler(this), shareBean.getShareUrl(), shareBean.getTitle(), shareBean.getContent(),
                    urlList, shareBean.getDocumentId(), StatisticUtil.StatisticPageType.other, BaseShareUtil.ArticleType.other).show(this);
        } else {
            ToastHelper.getInstance(this).show(com.tortemex.news2.R.drawable.toast_slice_wrong, com.tortemex.news2.R.string.network_err_title, com.tortemex.news2.R.string.network_err_message);
        }
    }

    /**
     * Applies a successful follow to the row's item: relate becomes 2 when the item's
     * hasSubscribeMe is nonzero and 1 otherwise. On failure the list is only redrawn.
     */
    class FollowCallback implements AppBadgeManager.FollowCallback {
        private AddFriendsItem item;

        private FollowCallback(AddFriendsItem item) {
            this.item = item;
        }

        @Override
        public void loadComplete() {
            if (item.getHasSubscribeMe() == 0) {
                item.setRelate(1);
            } else {
                item.setRelate(2);
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void loadFail() {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets relate back to 0 once an unfollow succeeds, then redraws the list.
     */
    class UnfollowCallback implements AppBadgeManager.FollowCallback {
        private AddFriendsItem item;

        private UnfollowCallback(AddFriendsItem item) {
            this.item = item;
        }

        @Override
        public void loadComplete() {
            item.setRelate(0);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void loadFail() {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onLoadMore() {
        //未绑定手机时跳转账号管理页面
        if (!UserAccountStore.getInstance().isPhoneBound()) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    UserAccountManagerActivity.start(AddFriendsActivity.this,
                            LoginParamBuilder.buildLoginParams(AddFriendsActivity.this));
                }
            };
            DialogUtil.showCancelableUpdateDialog(this, "提醒", getResources().getString(com.tortemex.news2.R.string.add_friends_need_bind), "确定", "取消", listener, null, true);
            return;
        }

        // grantedCode and legacyCode can be case labels only because they are final fields with
        // constant initializers. A requestCode result falls to default, and the search continues
        // in onRequestPermissionsResult.
        int code = checkContactsPermission();
        switch (code) {
            case grantedCode:
                // With the permission already held, the numbers are uploaded directly, without
                // uploadContacts' empty check.
                String[] phones = readContacts();
                String result = new Gson().toJson(phones);
                uploadPhones(result);
                break;
            case legacyCode:
                uploadContacts();
                break;
            default:
        }


    }

    @Override
    public void onItemButtonClick(int position, AddFriendsItem item, ImageView follow_btn) {
        // Following needs a login; the login screen is opened for result 101, and the tap is not
        // retried here.
        if (!UserAccountStore.getInstance().isLoggedIn()) {
            Intent loginIntent = new Intent(this, AccountLoginActivity.class);
            loginIntent.putExtra("UserCenter", false);
            loginIntent.putExtra("ifeng.page.attribute.ref", "");
            overridePendingTransition(com.tortemex.news2.R.anim.in_from_right, com.tortemex.news2.R.anim.out_to_left);
            startActivityForResult(loginIntent, 101);

            return;
        }

        if (!TextUtils.isEmpty(item.getGuid() + "")) {
            // 点击条目的关注功能
            boolean isFollow = AppBadgeManager.isFollowed(item.getGuid() + "");
            AppBadgeManager.updateFollowButton(follow_btn, isFollow, true);
            if (!isFollow) {
                AppBadgeManager.follow(item.getGuid() + "", true, "user",
                        new FollowCallback(item));
            } else {
                AppBadgeManager.unfollow(item.getGuid() + "", true, "user",
                        new UnfollowCallback(item));
            }
        }
    }

    @Override
    public void onItemAvatarClick(int position, AddFriendsItem item, ImageView userLogo) {
        // A guid of 0 is treated as no user, so no profile is opened.
        if (item != null && item.getGuid() != 0) {
            // 进入个人主页
            UserMainActivity.startUserMain(this, item.getGuid() + "", pageId);
        }
    }

    /**
     * 查询手机通讯录
     *
     * @return 通讯录手机号码
     */
    private String[] readContacts() {
        // Cleared first so that contacts reflects only this read, which markContactFriends depends
        // on.
        contacts.clear();
        // "display_name" and "data1" are the columns behind Phone.DISPLAY_NAME and Phone.NUMBER,
        // which are read below.
        String[] projection = {"display_name", "data1"};
        Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null);
        if (cursor == null) {
            return new String[0];
        }
        String[] idx = new String[cursor.getCount()];
        // The user's own bound number is compared after spaces are stripped, so the user is not
        // looked up as their own contact.
        String bindPhone = UserAccountStore.getInstance().getString("user_bind_phone_num");


        try {
            for (int i = 0; i < cursor.getCount(); i++) {
                // Each row has its own try, so a failing row, such as one with a null number, is
                // skipped and the rest are still read.
                try {
                    cursor.moveToPosition(i);
                    int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                    int numIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    String name = cursor.getString(nameIndex);
                    String phone = cursor.getString(numIndex);
                    phone = phone.replaceAll(" ", "");
                    //如果是绑定的手机号码，则不加入到通讯录中
                    if (TextUtils.isEmpty(bindPhone) || !bindPhone.equals(phone)) {
                        Map<String, String> contact = new HashMap<>();
                        contact.put("name", name);
                        contact.put("phone", phone);
                        contacts.add(contact);
                        idx[i] = phone;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally, so the cursor is released even after an exception.
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        return idx;

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The swipe detector sees each event first; if it consumes the event, the || skips
        // super.dispatchTouchEvent and no view receives it.
        return (gestureDetector != null && gestureDetector.onTouchEvent(ev)) || super.dispatchTouchEvent(ev);
    }

    @Override
    public void onAction(int gesture) {
        // Gesture code 2 acts as back; other codes are ignored.
        if (gesture == 2) {
            onBackPressed();
        }
    }
}
