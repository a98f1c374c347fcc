/*
 * Shows the detail page for one of the user's comments. It requests the comment from a URL built
 * from the intent's comment id and merges replies the user sent earlier, which are cached in the
 * local comment database, into the reply floor. It then renders the comment text, support count
 * and replies. From a popup menu or the reply list, users can reply, support, share or open the
 * linked article. Sending a reply checks the network, login and a rate limit in
 * AppConfig.publishTimes before posting through CommentsManager. It then appends the reply to the
 * shared floor list and stores it locally. onLoadFinish merges the cache before the base class
 * continues, and onLoadSuccess fills currentData and floorList, which later clicks act on.
 */
package com.tortemex.news2.usercenter.activity;

import unnamed.ImageLoader2;

import unnamed.DeviceUtils2;

import unnamed.KeyboardUtils;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.bean.ParentComment;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.usercenter.bean.UserCenterData;
import com.tortemex.news2.usercenter.view.CommentReplyListView;
import com.tortemex.news2.util.CommentsManager;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LoadableViewWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.CommentDatabase;
import unnamed.ShareDialog;
import unnamed.ShareMessageHandler;
import unnamed.UserCommentReplyAdapter;
import unnamed.UserCommentsAdapter;
import unnamed.ActivityLauncher;
import unnamed.UserAccountStore;
import unnamed.ToastHelper;
import unnamed.NetworkUtils;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.RequestCallback;
import unnamed.RetryListener;
import unnamed.LoadableView;
import unnamed.CommentPostCallback;
import unnamed.AppLogger2;
import unnamed.FlingListener2;
import unnamed.AppConfig;
import unnamed.ApiUrls;
import android.view.View.OnClickListener;

/**
 * Acts as its own request callback, click and focus listener, fling listener and adapter reply
 * listener. The loadable wrapper is handed to the base class as the load callback through
 * getLoadCallback.
 */
public class UserCenterDetailActivity extends IfengLoadableActivity<UserCenterData> implements UserCommentsAdapter.ReplyClickListener, View.OnClickListener, View.OnFocusChangeListener, RequestCallback<UserCenterData>, FlingListener2 {

    private CommentReplyListView commentReplyList;
    private ImageView headIcon;
    private TextView titleText;
    private TextView commentsText;
    private TextView supportCountText;
    private ImageView menuButton;
    private View replyView;
    private View bottomView;
    private EditText commentEditText;
    private View submitButton;
    private View closeButton;
    private TextView policyText;

    private LoadableViewWrapper loadableWrapper;
    private String commentId;

    private String userId;
    private String avatarUrl;
    private UserCommentReplyAdapter replyAdapter;
    private boolean replyToMain = true;
    /**
     * Comment a reply is addressed to. It stays null until startReply runs, and submitComment
     * sends nothing while it is null.
     */
    private UserCenterData replyTarget;
    /**
     * Loaded comment, null until the first onLoadSuccess. Support and share do nothing while it is
     * null.
     */
    private UserCenterData currentData;
    /**
     * Same list object as currentData's floor and the adapter's data, so adding to it and calling
     * notifyDataSetChanged shows a new row at once.
     */
    private List<UserCenterData> floorList;
    private TextView thumbUpNumberText;
    private String refPage;
    /**
     * Read from the intent. It picks the parser used for the detail request and hides the comment
     * text view.
     */
    private boolean isThumbUp = false;

    private CommentsManager commentsManager;
    /**
     * Sanitized text of the last reply sent, read later by the success callback and by
     * saveLocalComment.
     */
    private String commentContent;
    private ToastHelper toastHelper;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // use the day or night styles.
        if (AppConfig.isNightMode) {
            setTheme(R.style.nightTheme);
        } else {
            setTheme(R.style.dayTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_msg_layout);
        initTopBar();
        initLoadableView();
        initViews();
        // initData runs last because it starts the request, and the request's callbacks write into
        // the views, the adapter list and the managers created in initViews.
        initData();
    }

    private void initTopBar() {
        IfengTop top = (IfengTop) findViewById(R.id.top);
        top.setTextContent(R.string.user_center_detail);
    }

    private void initViews() {
        headIcon = (ImageView) findViewById(R.id.user_head_icon_detail);
        commentsText = (TextView) findViewById(R.id.comments_detail);
        // Entries opened for a thumbs-up hide the comment body text.
        if (getIntent().getBooleanExtra("isthumbUp", false)) {
            commentsText.setVisibility(View.GONE);
        } else {
            commentsText.setVisibility(View.VISIBLE);
        }
        titleText = (TextView) findViewById(R.id.title_detail);
        supportCountText = (TextView) findViewById(R.id.comment_support_count_detail);
        thumbUpNumberText = (TextView) findViewById(R.id.thumbUpNumber);
        menuButton = (ImageView) findViewById(R.id.menu_detail);
        commentReplyList = (CommentReplyListView) findViewById(R.id.comments_list_detail);
        replyView = findViewById(R.id.user_center_comment_reply);
        bottomView = findViewById(R.id.user_center_bottom_detail);
        commentEditText = (EditText) findViewById(R.id.detail_comment_editText);
        submitButton = findViewById(R.id.detail_submit_comment_button);
        closeButton = findViewById(R.id.detail_close_commment_button);
        policyText = (TextView) findViewById(R.id.policy_text);
        TextView text = (TextView) findViewById(R.id.text);
        text.setText(R.string.user_center_detail);

        commentEditText.setOnFocusChangeListener(this);
        policyText.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        supportCountText.setOnClickListener(this);
        titleText.setOnClickListener(this);
        toastHelper = ToastHelper.getInstance(this);
        commentsManager = new CommentsManager();
    }

    private void initLoadableView() {
        RelativeLayout rootView = (RelativeLayout) findViewById(R.id.msg_content);
        View contentView = LayoutInflater.from(this).inflate(R.layout.user_center_comment_detail, loadableWrapper, false);
        // The wrapper holds the content view and can switch to an error state. Its retry listener
        // simply reissues loadData.
        loadableWrapper = new LoadableViewWrapper(this, contentView);
        loadableWrapper.setOnRetryListener(new RetryListener() {
            @Override
            public void onRetry(View v) {
                loadData();
            }
        });
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // The wrapper fills the area below the top bar.
        params.addRule(RelativeLayout.BELOW, R.id.top);
        rootView.addView(loadableWrapper, params);
    }

    private void initData() {
        Intent intent = getIntent();
        commentId = intent.getStringExtra("commentId");
        refPage = intent.getStringExtra("ifeng.page.attribute.ref");
        isThumbUp = intent.getBooleanExtra("isthumbUp", false);
        // The user id is read once here. It is passed to the reply adapter and compared with each
        // server reply's guid in mergeFloor.
        userId = UserAccountStore.getInstance(this).getString("uid");

        avatarUrl = UserAccountStore.getInstance(this).getString("thumbnails");
        loadData();
        loadHeadIcon();
    }

    @Override
    protected void onResume() {
        StatisticUtil.currentPageId = StatisticUtil.getPhPageId(StatisticUtil.StatisticPageType.noid.toString());
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.ph.toString();
        super.onResume();
    }

    private void loadData() {
        // Each call queues one request, whose result comes back to this activity through
        // onLoadFinish and then onLoadSuccess or onLoadFail. isThumbUp chooses which parser
        // decodes the response.
        IfengNewsApp.getHttpManager().addRequest(new ImageRequest(buildDetailUrl(), this, UserCenterData.class, ApiUrls.userCenterDataParser(isThumbUp), false, 259));
    }

    private void loadHeadIcon() {
        // With no stored avatar URL nothing is loaded, and the icon keeps whatever the layout
        // gives it.
        if (!TextUtils.isEmpty(avatarUrl)) {
            if (!TextUtils.isEmpty(avatarUrl)) {
                // The image loader fetches the avatar into headIcon and uses the default head icon
                // as the fade target's drawable.
                IfengNewsApp.getImageLoader().loadImage(new ImageRequest(avatarUrl, headIcon, Bitmap.class, 258, this),
                        new ImageLoader2.FadeImageTarget(getResources().getDrawable(R.drawable.head_default_icon)));
            } else {
                headIcon.setImageResource(R.drawable.head_default_icon);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks by view id for the views registered in initViews.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.detail_close_commment_button:
                setReplyMode(false);
                break;
            case R.id.detail_submit_comment_button:
                submitComment();
                break;
            case R.id.policy_text:
                showPolicy();
                break;
            case R.id.title_detail:
                openLink();
                break;
            case R.id.comment_support_count_detail:
                supportComment();
                break;
            case R.id.menu_detail:
                showMenu();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // finish is called before overridePendingTransition so the page leaves with the
        // slide-to-the-right animation.
        this.finish();
        this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void finish() {
        // The statistics page is flagged as finished before the base finish runs.
        StatisticUtil.isPageFinished = true;
        super.finish();
    }

    private void submitComment() {
        // The network is checked first, so offline nothing else happens, not even the login
        // prompt.
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper helper = ToastHelper.getInstance(this);
            helper.show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
            return;
        }
        // When not logged in, checkLogin opens the login screen and returns false. The typed reply
        // stays in the edit box.
        if (!checkLogin()) {
            return;
        }
        // replyTarget is only set by startReply, so a send without a chosen target only logs.
        if (replyTarget == null) {
            logDebug("评论失败");
            return;
        }

        if (replyTarget != null) {
            String current_id = null;
            try {
                // String concatenation turns the numeric id into text. If the getter throws,
                // current_id stays null and null is sent as quoteId.
                current_id = "" + replyTarget.getComment_id();
            } catch (Exception e) {
            }
            // Content is trimmed, so whitespace-only input counts as empty and the reply panel
            // stays open.
            String content = commentEditText.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                toastHelper.show(R.drawable.toast_slice_wrong, R.string.toast_edit_empty_title, R.string.toast_edit_empty_content);
                return;
            } else {
                // The reply statistic is recorded before the rate check and the send, so it counts
                // attempts that are later refused or fail.
                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.reply).addId(getIdString(currentData)).builder().runStatistics();
            }
            // The panel and keyboard close before the rate check. Text refused here stays in the
            // edit box, because only the success callback clears it.
            setReplyMode(false);
            // Angle brackets become spaces, for example "a<b>" turns into "a b ". The sanitized
            // text is kept in a field for the callbacks.
            commentContent = content.replaceAll("<", " ").replaceAll(">", " ");

            // publishTimes holds earlier publish timestamps, oldest at index 0. With six or more
            // entries, a send is refused if the oldest is under 60 000 ms old; otherwise that
            // oldest entry is dropped and the send goes on. For example, oldest 45 s ago means
            // refused, and 70 s ago means removed and sent.
            if (AppConfig.publishTimes.size() >= 6) {
                if ((System.currentTimeMillis() - AppConfig.publishTimes.get(0)) < 60 * 1000) {
                    toastHelper.show(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title, R.string.toast_publish_frequently);
                    return;
                } else {
                    AppConfig.publishTimes.remove(0);
                }
            }
            ArrayList<String> locationDate = new ArrayList<String>();
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("quoteId", current_id);
            params.put("titleStr", replyTarget.getDoc_name());
            params.put("docUrl", replyTarget.getDoc_url());
            params.put("content", commentContent);
            params.put("ext3", replyTarget.getExt3());
            // Replies on the "plot" type carry the target's link URL instead of a document id.
            if ("plot".equals(replyTarget.getType())) {
                params.put("linkUrl", replyTarget.getLinkUrl());
            } else {
                params.put("docId", replyTarget.getDocId());
            }
            // An empty type falls back to the normal-article abbreviation.
            params.put("type", !TextUtils.isEmpty(replyTarget.getType()) ? replyTarget.getType() : StatisticUtil.ArticleType.NORMAL_ARTICLE.getAbbreviation());
            // The request key is computed by CommentsManager from the target's document name and
            // URL.
            params.put("skey", commentsManager.getSkey(replyTarget.getDoc_name(), replyTarget.getDoc_url()));
            commentsManager.sendComment(params, new CommentPostCallback() {
                @Override
                public void onSuccess() {
                    dismissProgress();
                    toastHelper.show(R.drawable.toast_slice_right, R.string.toast_publish_success_title, R.string.toast_publish_success_content);
                    UserCenterData userCenterData = new UserCenterData();
                    userCenterData.setComment_contents(commentContent);
                    String[] userMsg = getUserInfo();
                    userCenterData.setUname(userMsg[0]);
                    userCenterData.setClickable(false);
                    if (replyToMain) {
                        userCenterData.setReplyOther(false);
                        userCenterData.setNikename(userMsg[0]);
                    } else {
                        userCenterData.setReplyOther(true);
                        userCenterData.setNikename(userMsg[0] + "：@" + replyTarget.getNikename());
                    }
                    // Appending to the shared floor list and refreshing the adapter shows the new
                    // reply without reloading.
                    floorList.add(userCenterData);
                    replyAdapter.notifyDataSetChanged();
                    commentEditText.setText("");
                    // Also stored in the local comment database, so a later load can show it
                    // through mergeFloor until the server copy is found.
                    saveLocalComment(userMsg);
                    // 增加积分
                    UserCreditManager.addCredit(context, UserCreditManager.CreditType.addByComment, replyTarget.getComment_id());
                    sendCommentEvent();
                }

                @Override
                public void onFail() {
                    dismissProgress();
                    toastHelper.show(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title, R.string.toast_publish_fail_content);
                }

                // onStart shows a cancelable progress dialog. The success, failure and rejection
                // callbacks each dismiss it.
                public void onStart() {
                    showProgress("正在发布，请稍候");
                }

                public void onProgress() {
                }

                @Override
                public void onRejected() {
                    dismissProgress();
                    toastHelper.show(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title, R.string.toast_publish_fail_content_1);
                }
            });
        }

    }


    /**
     * Returns the nickname, avatar URL and uid at indexes 0, 1 and 2, which callers read by
     * position. A null or blank nickname is replaced by a fixed anonymous label.
     */
    private String[] getUserInfo() {
        String[] result = new String[3];
        result[0] = UserAccountStore.getInstance(this).getString("nickname");
        if (result[0] == null || "".equals(result[0].trim())) {
            result[0] = "匿名";
        }
        result[1] = UserAccountStore.getInstance(this).getString("thumbnails");
        result[2] = UserAccountStore.getInstance(this).getString("uid");
        return result;
    }

    /**
     * Builds the local record of a sent reply, with a parent chain describing the thread it
     * belongs to. The record goes into the comment database and is regrouped by comment id in
     * mergeFloor.
     */
    private void saveLocalComment(String[] result) {
        Comment saveComment = new Comment();
        if (currentData != null && currentData.getTempFloor() != null) {
            ArrayList<ParentComment> parentList = new ArrayList<ParentComment>();
            // The temp floor is copied so the insertion below does not alter currentData's own
            // list.
            ArrayList<UserCenterData> tempList = new ArrayList<UserCenterData>(currentData.getTempFloor());
            int tempSize = tempList.size();
            if (replyTarget != currentData) {
                // When the reply targets a floor entry rather than the main comment, the first
                // floor entry is put at the front of the chain.
                tempList.add(0, currentData.getFloor().get(0));
                tempSize += 1;
            }

            // Parents are added newest-last-first, walking the list backwards, and currentData is
            // added last. For example, with a temp floor [A, B] and a non-main target, the list
            // becomes [F0, A, B] and the parents are B, A, F0, currentData.
            for (int i = tempSize - 1; i >= 0; i--) {
                ParentComment parent = new ParentComment();
                parent.setIp_from(tempList.get(i).getIp_from());
                parent.setComment_contents(tempList.get(i).getComment_contents());
                parent.setUname(tempList.get(i).getNikename());
                parent.setExt2(tempList.get(i).getNikename());
                parentList.add(parent);
            }

            saveComment.setParent(parentList);
            ParentComment parent = new ParentComment();
            parent.setIp_from(currentData.getIp_from());
            parent.setGuid(currentData.getGuid());
            parent.setComment_contents(currentData.getComment_contents());
            parent.setUname(currentData.getNikename());
            parent.setExt2(currentData.getNikename());
            saveComment.getParent().add(parent);
        }

        // Both ip_from and ext2 carry the nickname. mergeFloor later matches server rows by
        // comparing their nickname with this ip_from.
        saveComment.setIp_from(result[0]);
        saveComment.setUserFace(result[1]);
        saveComment.setComment_contents(commentContent);
        saveComment.setSendComment(true);
        saveComment.setCurrentTime(System.currentTimeMillis());
        saveComment.setDocId(replyTarget.getDocId());
        saveComment.setExt2(result[0]);
        // The target's comment id is stored, and mergeFloor groups cached replies by it. A cached
        // reply only reappears under a loaded comment whose first floor entry has that same id.
        saveComment.setComment_id("" + replyTarget.getComment_id());
        // A null reply nickname marks a reply to the main comment. mergeFloor uses it to decide
        // whether to add the "@name" suffix.
        if (replyToMain) {
            saveComment.setReplyNickName(null);
        } else {
            saveComment.setReplyNickName(replyTarget.getNikename());
        }
        saveComment.setGuid(result[2]);
        CommentDatabase.getInstance().insertComment(saveComment);
    }

    /**
     * Shows or hides the reply panel and the soft keyboard together. The hint is a generic prompt
     * in main-comment mode and names replyTarget otherwise, so replyTarget must be set before this
     * is called with true.
     */
    private void setReplyMode(boolean visible) {
        if (visible) {
            replyView.setVisibility(View.VISIBLE);
            if (replyToMain) {
                commentEditText.setHint("在这里留言");
            } else {
                commentEditText.setHint("回复" + replyTarget.getNikename());
            }
        } else {
            replyView.setVisibility(View.GONE);

        }
        KeyboardUtils.setKeyboardVisible(getApplicationContext(), commentEditText, visible);
    }

    private void showPolicy() {
        // The reply panel is closed before leaving for the policy page.
        setReplyMode(false);
        ActivityLauncher.startPolicy(this);
    }

    @SuppressWarnings("deprecation")
    private void showMenu() {
        final int[] popLocat = new int[2];
        if (menuButton != null) {
            // If the menu button is missing, the location stays at 0,0 and the popup is not shown.
            menuButton.getLocationInWindow(popLocat);
        }
        final int popTop = popLocat[1];
        final int XDelat = popLocat[0];
        final int popWith = DeviceUtils2.dpToPx(this, 148);
        final int popHeight = DeviceUtils2.dpToPx(this, 38);
        // The popup's top sits a quarter of its height above the button's top. For example, a
        // button top of 400 px and a popup height of 76 px gives y = 381.
        final int popY = popTop - popHeight / 4;
        final View contentView = LayoutInflater.from(this).inflate(R.layout.user_center_popupwindow, null);
        View popReply = contentView.findViewById(R.id.pop_reply);
        View popShare = contentView.findViewById(R.id.pop_share);
        View sopSupport = contentView.findViewById(R.id.pop_support);
        final PopupWindow pop = new PopupWindow(contentView, popWith, popHeight);
        // A background drawable is set so the focusable popup can be dismissed by touching outside
        // it or by pressing back.
        pop.setBackgroundDrawable(new BitmapDrawable(getResources()));
        pop.setFocusable(true);
        pop.setAnimationStyle(R.style.user_center_popup_anim);
        if (menuButton != null) {
            // Gravity 0 positions from the window's top-left. x places the popup's right edge 20
            // px left of the button: a button left of 600 and a width of 296 gives x = 284.
            pop.showAtLocation(menuButton, 0, popLocat[0] - popWith - 20, popY); // 设置layout在PopupWindow中显示的位置
        }

        popReply.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                // Replying from the menu targets the loaded comment with the main-comment flag
                // off, so the hint names its author.
                startReply(currentData, false);
            }
        });
        popShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                shareComment();
            }
        });
        sopSupport.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                pop.dismiss();
                supportComment();
            }
        });
    }


    /**
     * Supports the loaded comment once. A comment already marked supported only logs, and the
     * count and icon change only after the server reports success.
     */
    private void supportComment() {
        /**
         * 动作统计
         * */
        StatisticUtil.recordActionWithContext(this, StatisticUtil.StatisticRecordAction.action, "type=" + StatisticUtil.StatisticPageType.support);
        if (currentData != null) {
            if (currentData.isSupported()) {
                logDebug("您已支持过了");
                return;
            }

            if (!NetworkUtils.isNetworkConnected()) {
                ToastHelper helper = ToastHelper.getInstance(this);
                helper.show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
                return;
            }
            // The comment id is turned into a string for the support call.
            commentsManager.supportComment(currentData.getDoc_url(), "" + currentData.getComment_id(), new CommentPostCallback() {

                @Override
                public void onSuccess() {
                    if (bottomView != null) {
                        showSupportAnimation(bottomView);
                    }
                    // The count string is parsed, incremented and written back, for example "12"
                    // becomes "13". The supported flag then blocks repeat supports on this page.
                    currentData.setUptimes("" + (Integer.parseInt(currentData.getUptimes()) + 1));
                    currentData.setSupported(true);
                    supportCountText.setText(currentData.getUptimes());
                    // The count's left icon switches to the supported drawable.
                    supportCountText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.user_center_comment_support), null, null, null);
                }

                @Override
                public void onFail() {
                    logDebug("支持失败");
                }

                public void onProgress() {
                }

                public void onStart() {
                }

                @Override
                public void onRejected() {
                }
            });
        }
    }

    /**
     * Plays the support animation in a short-lived popup placed over the count view, then
     * dismisses the popup when the animation ends.
     */
    private void showSupportAnimation(final View rootView) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(this);
        View mView = mLayoutInflater.inflate(R.layout.support_animation_view, null);
        final PopupWindow mPopupWindow = new PopupWindow(mView);
        final View dianZan = mView.findViewById(R.id.img_slace);
        final View supportCountView = rootView.findViewById(R.id.comment_support_count_detail);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setHeight(100);
        int isDisplay[] = new int[2];
        rootView.getLocationInWindow(isDisplay);

        final int rootLoca[] = new int[2];
        supportCountView.getLocationInWindow(rootLoca);
        final int rootX = rootLoca[0];
        // x centres the popup on the count view, shifted left by 5 dp plus 30 px. y places the 100
        // px tall popup so its bottom meets the root view's bottom: a root at y 1700 with height
        // 120 gives y 1720.
        mPopupWindow.showAtLocation(rootView, Gravity.LEFT | Gravity.TOP, rootX + supportCountView.getWidth() / 2 - DeviceUtils2.dpToPx(this, 5) - 30, isDisplay[1] - 100 + rootView.getHeight());
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.animal_support);
        dianZan.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The dismiss is posted to a handler rather than run inside the animation
                // callback, so it happens on a later pass of the main loop.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {

                        mPopupWindow.dismiss();
                    }
                });
                dianZan.clearAnimation();
            }
        });

    }

    /**
     * Opens what the comment links to. With no link or no link type it returns. An empty link URL
     * is rebuilt from a document id, read from the ext2 JSON when present, through
     * AppConfig.docUrlFormat.
     */
    private void openLink() {
        Map<String, Object> extraMap = new HashMap<String, Object>();
        extraMap.put("EXTRA_USER_GUID", StatisticUtil.StatisticPageType.noid);
        Extension extension = currentData.getLink();
        if (extension == null || TextUtils.isEmpty(extension.getType())) {
            return;
        }
        if (TextUtils.isEmpty(extension.getUrl())) {
            try {
                JSONObject json = new JSONObject(currentData.getExt2());
                if (json.has("docId") && !TextUtils.isEmpty(json.get("docId").toString())) {
                    extension.setDocumentId(json.get("docId").toString());
                }
            } catch (Exception e1) {
                // A JSON error is only printed, and the URL is still formatted with the link's
                // existing document id.
                e1.printStackTrace();
            }
            extension.setUrl(String.format(AppConfig.docUrlFormat, extension.getDocumentId()));
        }

        // Video links need a document id, short-news links need a URL, and every other type goes
        // to the generic extension launcher.
        if ("phvideo".equals(extension.getType())) {
            if (!TextUtils.isEmpty(extension.getDocumentId())) {
                ChannelList.startVideo(this, buildVideoExtras(extension), null, "action.com.ifeng.news2.from_user_center");
            }
        } else if ("shortNewsFull".equals(extension.getType()) || "shortNews".equals(extension.getType())) {
            if (!TextUtils.isEmpty(extension.getUrl())) {
                ActivityLauncher.startUrl(this, extension.getUrl(), StatisticUtil.StatisticPageType.noid.toString(), null);
            }
        } else {
            ActivityLauncher.startExtension(this, extension, 7, Channel.NULL, extraMap);
        }
    }

    private HashMap<String, Object> buildVideoExtras(Extension extension) {
        // Extras for the video player: the document id plus fixed title, column, id-type and
        // source values.
        HashMap<String, Object> extras = new HashMap<String, Object>();
        extras.put("extra.com.ifeng.news2.video.id", extension.getDocumentId());
        extras.put("extra.com.ifeng.news2.video.title", "");
        extras.put("extra.com.ifeng.news2.video.column", "columnName");
        extras.put("extra.com.ifeng.news2.video.id.type", "video");
        extras.put("extra.com.ifeng.news2.video.id.from", "channellist");
        return extras;
    }

    @SuppressWarnings({"deprecation", "rawtypes"})
    private void shareComment() {
        // Shares the loaded comment's document URL, title, comment text and id through the share
        // dialog. Nothing happens before data has loaded.
        if (currentData != null) {
            ShareDialog shareDialog = new ShareDialog(context, new ShareMessageHandler(this),
                    getDocUrl(currentData), getDocName(currentData), getCommentContents(currentData),
                    getEmptyList(currentData),
                    getIdString(currentData),
                    StatisticUtil.StatisticPageType.article, BaseShareUtil.ArticleType.comment);
            shareDialog.show(context);
        }

    }

    private String getDocUrl(UserCenterData currentData) {
        return currentData.getDoc_url();
    }

    private String getDocName(UserCenterData currentData) {
        return currentData.getDoc_name();
    }

    private String getCommentContents(UserCenterData currentData) {
        return currentData.getComment_contents();
    }

    private ArrayList<String> getEmptyList(UserCenterData currentData) {
        return null;
    }

    /**
     * Converts the comment's id to a string for statistics and sharing.
     */
    private String getIdString(UserCenterData data) {
        return String.valueOf(data.getId());
    }

    private void startReply(UserCenterData comment, boolean isMyComment) {
        // The target and mode are stored before the network check, so they stay set even when the
        // panel does not open.
        replyTarget = comment;
        replyToMain = isMyComment;
        if (NetworkUtils.isNetworkConnected()) {
            // Adjust-resize shrinks the layout for the keyboard. setReplyMode then shows the
            // keyboard explicitly.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            setReplyMode(true);
        } else {
            ToastHelper helper = ToastHelper.getInstance(this);
            helper.show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
            return;
        }
    }

    private boolean checkLogin() {
        boolean isLoginIn = false;
        // Counts as logged in only if the store says so and a uid is present. Otherwise the login
        // screen is opened for a result with a slide-in animation and false is returned.
        if (UserAccountStore.getInstance(this).isLoggedIn() && UserAccountStore.getInstance(this).getString("uid") != null) {
            isLoginIn = true;
        } else {
            Intent logIntent = new Intent(this, AccountLoginActivity.class);
            logIntent.putExtra("UserCenter", false);
            startActivityForResult(logIntent, 101);
            this.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
        return isLoginIn;
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, UserCenterData> request) {
        // On a null result the request result stays null and the method returns before merging or
        // calling the base class.
        UserCenterData bean = request.getResult();
        if (bean == null) {
            request.setResult((UserCenterData) null);
            return;
        }
        // Cached local replies are merged into the floor before the base class passes the result
        // on to onLoadSuccess.
        mergeFloor(bean, CommentDatabase.getInstance().queryUserCenterComments());
        super.onLoadFinish(request);
    }

    /**
     * Groups cached replies by comment id and looks only at those filed under the first floor
     * entry's id. Each one is compared with the server's temp floor by content, by nickname
     * against the cached ip_from, and by guid against userId. A match means the server has the
     * reply, so the local record is deleted by that server entry's id. Anything unmatched is
     * appended to the floor as a non-clickable row.
     */
    private void mergeFloor(UserCenterData bean, ArrayList<Comment> cacheList) {

        HashMap<String, List<Comment>> maps = new HashMap<String, List<Comment>>();
        // An empty cache or a null bean leaves the floor as the server sent it.
        if (cacheList != null && cacheList.size() > 0) {
            if (bean != null) {
                for (Comment c : cacheList) {
                    List<Comment> cacheLs = maps.get(c.getComment_id());
                    if (cacheLs == null) {
                        cacheLs = new ArrayList<Comment>();
                        maps.put(c.getComment_id(), cacheLs);
                    }
                    cacheLs.add(c);
                }
            } else {
                return;
            }
        } else {
            return;
        }

        if (bean.getFloor() != null && bean.getFloor().size() > 0) {
            UserCenterData rootComment = bean.getFloor().get(0);
            if (rootComment == null) {
                return;
            }
            List<Comment> cacheLs = maps.get(rootComment.getComment_id());
            // If no cached replies belong to this thread, nothing changes.
            if (cacheLs == null || cacheLs.size() <= 0) {
                return;
            }
            ArrayList<UserCenterData> tempList = bean.getTempFloor();
            if (tempList == null) {
                tempList = new ArrayList<UserCenterData>();
            }
            ArrayList<UserCenterData> floor = bean.getFloor();
            if (floor == null) {
                floor = new ArrayList<UserCenterData>();
            }

            boolean isSendSuc = false;
            for (Comment comment : cacheLs) {
                // The flag is reset for each cached reply, so one match does not hide the others.
                isSendSuc = false;
                for (UserCenterData localComment : tempList) {
                    if (localComment.getComment_contents() != null && localComment.getComment_contents().equals(comment.getComment_contents())
                            && localComment.getNikename() != null && localComment.getNikename().equals(comment.getIp_from())
                            && localComment.getGuid() != null && localComment.getGuid().equals(userId)) {

                        // 对应的本地评论已在服务器保存成功
                        // 从本地缓存删除这条评论,替换掉重新显示
                        CommentDatabase.getInstance().deleteComment("" + localComment.getComment_id());
                        isSendSuc = true;
                        break;
                    }
                }
                if (!isSendSuc) {
                    UserCenterData send = new UserCenterData();
                    send.setComment_contents(comment.getComment_contents());
                    // The row label mirrors the one built in the send callback: a plain nickname
                    // for main-comment replies, and "name：@target" otherwise.
                    if (comment.getReplyNickName() == null) {
                        send.setReplyOther(false);
                        send.setNikename(comment.getIp_from());
                    } else {
                        send.setReplyOther(true);
                        send.setNikename(comment.getIp_from() + "：@" + comment.getReplyNickName());
                    }
                    send.setClickable(false);
                    floor.add(send);
                }
            }
            bean.setFloor(floor);
        }
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, UserCenterData> request) {
        // currentData and floorList are set here, so menu, support, share, link and reply actions
        // work only after a successful load.
        currentData = request.getResult();
        String doc_name = currentData.getDoc_name();
        String doc_url = currentData.getDoc_url();
        String contents = currentData.getComment_contents();
        String nikeName = currentData.getNikename();
        String supportCount = currentData.getUptimes();
        if (AppLogger2.devMode) {
            logDebug("loadComplete", doc_name, doc_url, contents, nikeName, supportCount);
        }
        commentsText.setText(contents);
        titleText.setText(doc_name);
        supportCountText.setText(supportCount);
        thumbUpNumberText.setText(supportCount);
        floorList = currentData.getFloor();

        // A new adapter is built on each successful load, including retries. It gets this activity
        // as reply listener and the user id.
        replyAdapter = new UserCommentReplyAdapter(this, floorList, this, userId, 2);
        commentReplyList.setAdapter(replyAdapter);
        replyAdapter.notifyDataSetChanged();
        // One page statistic is sent per successful load, with the referring page from the intent.
        sendPageStatistic();
        super.onLoadSuccess(request);
    }

    private void sendPageStatistic() {
        new PageStatistic.Builder().addID(StatisticUtil.StatisticPageType.noid.toString()).addRef(refPage).addType(StatisticUtil.StatisticPageType.ph).builder().runStatistics();
    }

    @Override
    public void onLoadFail(ImageRequest<?, ?, UserCenterData> request) {
        if (AppLogger2.devMode) {
            logDebug("loadFail");
        }
        // The wrapper shows its error state, and its retry calls loadData again.
        loadableWrapper.showError();
    }

    private String buildDetailUrl() {
        // The detail URL is the configured format with the intent's comment id inserted.
        String url = AppConfig.commentDetailUrlFormat;
        return String.format(url, commentId);
    }

    @Override
    public void onAction(int identify) {
        // Only identifier 2 leads to going back. Any other value is ignored.
        if (identify == 2)
            onBackPressed();

    }

    private void showProgress(String message) {
        // The dialog is indeterminate and cancelable. Cancelling only dismisses it and does not
        // stop the send in progress.
        progressDialog = ProgressDialog.show(this, "", message, true, true, new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    private void dismissProgress() {
        // The null check covers the case where no send has started yet, so no dialog exists.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While the reply panel is open, back closes the panel instead of leaving the page, and
        // the key event is consumed.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && replyView.getVisibility() == View.VISIBLE) {
            setReplyMode(false);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // When the edit box loses focus, the panel and keyboard close.
        if (!hasFocus) {
            setReplyMode(false);
        }
    }

    @Override
    public LoadableView getLoadCallback() {
        return loadableWrapper;
    }

    @Override
    public void onReply(UserCenterData comment, UserCommentsAdapter.ReplyItemListener item) {
        startReply(comment, false);
    }

    private void logDebug(String... logs) {
        // Sends the given strings to the debug logger tagged with this class.
        AppLogger2.debug(UserCenterDetailActivity.class, logs);
    }
}
