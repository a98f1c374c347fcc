/*
 * Shows one article: it turns the intent's article id into a document URL, loads the document
 * through the app's HTTP manager or the offline store, then builds one list view holding the
 * article header, related items and paged comments. The loaded DocUnit, kept in docUnit, is the
 * shared state that sharing, collecting, commenting and statistics read from. Those features stay
 * blocked by featureEnabled and hasDocData until a load succeeds. Views given the Handler send it
 * message codes to show content, open links, load related items and comments, share, finish or
 * open the comment box. Comments are posted through CommentsManager under a rate limit and are
 * added to the list locally on success. Page views, read depth, stay time and ad exposure go to
 * statistics.
 */
package com.tortemex.news2.activity;

import unnamed.TimeFormatUtil;
import com.tortemex.flaover.font.FontSize;

import unnamed.DeviceUtils2;

import unnamed.KeyboardUtils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.FunctionActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CollectionSyncBean;
import com.tortemex.news2.bean.Comment;
import com.tortemex.news2.bean.DocBody;
import com.tortemex.news2.bean.DocStatus;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.bean.IfengLocation;
import com.tortemex.news2.bean.UserCreditMessage;
import com.tortemex.news2.bean.VideoAdData;
import com.tortemex.news2.bean.VideoAdUnit;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.OpenStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.comment.CommentDataBean;
import com.tortemex.news2.comment.CommentItemBean;
import com.tortemex.news2.comment.CommentListResult;
import com.tortemex.news2.comment.CommenterCreditBean;
import com.tortemex.news2.doc_detail.DocDetailListView;
import com.tortemex.news2.ivideo.IVideoPlayer;
import com.tortemex.news2.service.RedidentPushService;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.ChannelUtils;
import com.tortemex.news2.util.CommentsManager;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.widget.IfengBottomToolbar;
import com.tortemex.news2.widget.LoadableViewWrapper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import unnamed.FlingListener2;
import unnamed.FontSizeState;
import unnamed.ActivityLauncher;
import unnamed.AdPendingTracker;
import unnamed.AppBadgeManager;
import unnamed.AppConfig;
import unnamed.AppLogger2;
import unnamed.ArticleViewBuilder;
import unnamed.ReadingHistoryManager;
import unnamed.ChannelExposureStatistic;
import unnamed.CommentMoreView;
import unnamed.ClipboardUtil;
import unnamed.CollectionManager;
import unnamed.CommentItemView;
import unnamed.AdapterItem;
import unnamed.CommentPopupMenu;
import unnamed.CommentPostCallback;
import unnamed.CommentTreeUtil;
import unnamed.CommentListUtils;
import unnamed.CreditHelper;
import unnamed.ImageRequest;
import unnamed.DateUtil;
import unnamed.DeviceInfo;
import unnamed.CommentFeedback;
import unnamed.DocIdChecker;
import unnamed.AppPrefs;
import unnamed.SwipeGestureDetector;
import unnamed.ItemClickListener;
import com.google.gson.Gson;
import unnamed.LastDocCache;
import unnamed.ItemAdapter;
import unnamed.ListFooterModel;
import unnamed.ListFooterItem;
import unnamed.LocationHelper;
import unnamed.NetworkUtils;
import unnamed.PageInfo;
import unnamed.UserAccountStore;
import unnamed.RealNameGuide;
import unnamed.RecommendTracker;
import unnamed.RelatedItem;
import unnamed.RetryListener;
import unnamed.RequestCallback;
import unnamed.ShareDialog;
import unnamed.ShareMessageHandler;
import unnamed.ReadRewardFeedback;
import unnamed.ToastHelper;
import unnamed.UrlBuilder;
import unnamed.ApiUrls;

/**
 * The activity is its own listener for the comment popup menu (copy, share, report, reply), for
 * list item clicks, for share callbacks, for list scrolling (comment paging, read depth, ad
 * exposure) and for fling actions (long-stay reporting).
 */
@SuppressLint({ "NewApi", "ShowToast", "JavascriptInterface" })
public class DetailActivity extends FunctionActivity implements CommentPopupMenu.Listener, ItemClickListener, ShareDialog.ShareCallback, AbsListView.OnScrollListener, FlingListener2 {
    //标记引用上次的滚动位置,保存在内存中
	private static int lastScrollTop;
	// Static, so it outlives this instance. onDestroy sets it to the article id only when the list
	// was near the top, and to "" otherwise. restoreScrollPosition restores lastScrollTop only
	// when the next opened article has the same id.
	private static String lastDocId;
	// Read again from the intent in resolveDocUrl. When true, the article id is used directly as
	// the link URL instead of being formatted into a document URL.
	private boolean isRelationClick;
    private Channel channel;
    private String articleId;

    // Selectors for loadCommentPage. 10 requests a page of top-level comments; 11 expands the
    // replies of the CommentMoreView at a given index.
    private final int COMMENT_PAGE_TYPE = 10;
    private final int REPLY_PAGE_TYPE = 11;

    // Maps the intent action onto AppBaseActivity.lastPageType and the app-wide fromOutside flag.
    // Actions not listed here leave both unchanged.
    private void initIntentAction() {
        if ("action.com.ifeng.news2.push".equals(getIntent().getAction())) {
            AppBaseActivity.lastPageType = 2;
            IfengNewsApp.fromOutside = true;
        } else if (Intent.ACTION_VIEW.equals(getIntent().getAction()) || "com.tortemex.intent.URL_SCHEMA".equalsIgnoreCase(getIntent().getAction())) {
            AppBaseActivity.lastPageType = 4;
        } else if ("action.com.ifeng.news2.widget".equals(getIntent().getAction())) {
            AppBaseActivity.lastPageType = 5;
            IfengNewsApp.fromOutside = true;
        } else if ("action.com.ifeng.news2.push.longstand".equals(getIntent().getAction())) {
            // The long-standing push action records an open statistic for the article id, then
            // starts the push service again.
            OpenStatistic.newOpenStatistic().addID((String) getIntentExtra("extra.com.ifeng.news2.id")).start();

            AppBaseActivity.lastPageType = 13;
            IfengNewsApp.fromOutside = true;

            RedidentPushService.start(DetailActivity.this, true);
        }
    }

    /**
     * 文章评论等view
     */
    private LoadableViewWrapper loadableView;
    private DocDetailListView listView;
    private View loadMoreView;
    private View headerView;
    // Shared backing list of the adapter: a footer item, related items, then comments. Indices
    // into it are the positions that onItemClick, selectedPosition and loadCommentPage work with.
    // The article header is a list header view, not an entry here.
    private ArrayList<AdapterItem> items = new ArrayList<AdapterItem>();
    private ItemAdapter<AdapterItem> listAdapter;
    // Gate for scroll paging. onScroll clears it before requesting the next page, so one request
    // is in flight at a time. A non-empty page sets it again, and an empty numbered page leaves it
    // false.
    private boolean hasMore = true;
    // Comment page number. The first page is requested explicitly as 1 from loadRelatedContent,
    // and onScroll increments this before each later request.
    private int page = 1;
    // True when the document request came back with state 513. While true, addRelatedItems
    // registers no pending ads.
    private boolean expired = false;

    private ArticleViewBuilder articleView;
    // Index in items of the last clicked row. The popup menu actions (copy, share, report, reply)
    // read the comment at this index.
    private int selectedPosition = 0;
    // Set once, by the first MSG_LOAD_RELATION_ITEMS. onScroll computes read depth only after it
    // is set.
    private boolean mainLoaded = false;
    private SwipeGestureDetector gestureHelper;
    CommentPopupMenu popupMenu;
    // Set true only when a document load succeeds and false on load failure. It guards collect,
    // share and opening the comment box.
    private boolean featureEnabled = false;
    private String simId;
    private String recomToken;
    private int position = 0;
    private String showType;
    private String referrer = "";
    private String sw;


    private String refType;
    // videoAdMap holds ad data by ad id as responses arrive. videoAds is rebuilt from it in the
    // order of the configured unit ids. videoAdRequested makes sure the ad configuration is
    // requested at most once per activity.
    private ArrayList<VideoAdData> videoAds = new ArrayList<VideoAdData>();
    private HashMap<String, VideoAdData> videoAdMap = new HashMap<String, VideoAdData>();
    private boolean videoAdRequested = false;

    public boolean isOfflineMode = false;

    public boolean fromShareToComment = false;
    public boolean allowComment = true;
    // Ad geometry reported by the article view through setAdVisibleHeight and setAdOffset.
    // onScroll compares it against the visible depth of the header.
    private int adTopOffset;
    private int adScrollOffset = 0;
    // Starts true, so no exposure is reported until setAdExposed(false) is called or the ad leaves
    // its visible range during a scroll.
    private boolean adReported = true;
    private ToastHelper toastManager;

    /**
     * 统计相关
     */
    private long readDuration = 0;
    // "1" only for the first video ad URL this activity builds; buildVideoAdUrl switches it to "0"
    // after that.
    private String videoOpenFirst = "1";
    private ChannelItemBean lastItem = null;
    // Highest read depth reached, from 0 to 100. Only ever raised: by onScroll, or to 100 by
    // tapping the comment count. finish reports it.
    private double readPercent = 0;
    // Extra pixels to scroll the list by after content loads, taken from the intent. Zero or less
    // means no scroll.
    private int outLinkOffset = 0;
    // Reset in onCreate. reportLongStay measures the 15-second threshold from this time.
    private long startTime = System.currentTimeMillis();
    // Makes sure DeviceUtils2.init runs only on the first loadDocument of this instance, not on
    // retries or forced reloads.
    private boolean initialized = false;
    private  boolean stayReported = false;
    private String column;
    /**
     * 初始化传递过来的数据
     */
    @Override
    public void initExtras() {
        // Writes into pageInfo, which onCreate creates before super.onCreate. Extras whose type
        // does not match their cast throw ClassCastException here.
        super.initExtras();
        channel = (Channel) getIntentExtra("extra.com.ifeng.news2.channel");
        pageInfo.setChannel(channel);
        articleId = (String) getIntentExtra("extra.com.ifeng.news2.id");
        // Boolean extras are read with a default of false, so an extra that is absent still
        // unboxes safely.
        fromShareToComment = (Boolean) getIntentExtra("extra.com.ifeng.news2.from_share_to_comment", false);
        isRelationClick = (Boolean) getIntentExtra("isRelationClick", false);

        thumbnail = (String) getIntentExtra("extra.com.ifeng.news2.thumbnail");
        pageInfo.setThumbnail(thumbnail);
        introduction = (String) getIntentExtra("extra.com.ifeng.news2.introduction");
        pageInfo.setIntroduction(introduction);
        referrer = (String) getIntentExtra("extra.com.ifeng.news2.page.ref");
        articleType = (String) getIntentExtra("extra.com.ifeng.news2.article_type");
        isOfflineMode = (Boolean) getIntentExtra("isOfflineMode", false);
        sw = (String) getIntentExtra("sw");
        simId = (String) getIntentExtra("extra.item.simid");
        pageInfo.setSimId(simId);
        // The recommend token, position and show type are read straight from the intent; absent
        // values give null or 0.
        recomToken = getIntent().getStringExtra("extra.com.ifeng.news2.recom_Token");
        pageInfo.setRecomToken(recomToken);
        position = getIntent().getIntExtra("extra.com.ifeng.news.position", 0);
        pageInfo.setPosition(position);
        showType = getIntent().getStringExtra("extra.com.ifeng.news.showtype");
        outLinkOffset = getIntent().getIntExtra("extra.com.ifeng.news2.out_link_offsety", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before super.onCreate and setContentView, so the day or night
        // attributes resolve when views inflate and when updateCollectionIcon looks up its icon
        // attributes.
        if (AppConfig.isNightMode) {
            setTheme(R.style.nightTheme);
        } else {
            setTheme(R.style.dayTheme);
        }
        // pageInfo and prefs are set before super.onCreate. initExtras writes into pageInfo and
        // getFontSize reads prefs, so both must exist before either runs.
        pageInfo = new PageInfo();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        super.onCreate(savedInstanceState);
        // After process recreation, the saved channel, article id and relation flag override what
        // the extras gave.
        if (savedInstanceState != null) {
            channel = (Channel) savedInstanceState.getParcelable("channel");
            pageInfo.setChannel(channel);
            articleId = savedInstanceState.getString("aid");
            isRelationClick = savedInstanceState.getBoolean("isRelationClick");
        }

        // The order matters. initViews creates loadableView, which showLoadError in
        // parseIntentData and loadDocument both use. parseIntentData settles articleId before
        // loadDocument resolves it into a URL.
        setContentView(R.layout.detail);

        initIntentAction();
        initViews();
        parseIntentData();
        gestureHelper = SwipeGestureDetector.newSwipeDetector(this);
        // Cleared here, but resolveDocUrl reads the flag from the intent again on every load.
        isRelationClick = false;
        commentsManager = new CommentsManager();

        // A missing channel becomes Channel.NULL. trackPageStatistic, reportStatistics and
        // loadVideoAds compare against it or read its id.
        channel = channel == null ? Channel.NULL : channel;

        pageInfo.setChannel(channel);
        AppConfig.detailOpened = true;
        // The first load is not forced, so it uses request type 258. A forced reload comes only
        // from checkDocStatus.
        loadDocument(false);
        nickname = UserAccountStore.getInstance(DetailActivity.this).getString("nickname");
        // An empty stored nickname falls back to the literal anonymous label.
        nickname = TextUtils.isEmpty(nickname) ? "匿名" : nickname;
        userAvatar = UserAccountStore.getInstance(DetailActivity.this).getString("thumbnails");
        toastManager = ToastHelper.getInstance(this);
        commentsManager = new CommentsManager();
        startTime = System.currentTimeMillis();
    }

    private void initViews() {
        loadableView = (LoadableViewWrapper) findViewById(R.id.detail_list_wrap);
        // The error view's retry button runs the same non-forced load again.
        loadableView.setOnRetryListener(new RetryListener() {
            @Override
            public void onRetry(View v) {
                DetailActivity.this.loadDocument(false);
            }
        });
        listView = (DocDetailListView) findViewById(R.id.detail_list);
        listView.setDivider(null);
        listView.setOnScrollListener(this);
        listView.setFadingEdgeLength(0);
        // Blocking descendant focus keeps focusable widgets inside rows from taking focus away
        // from the list, so row clicks still reach the list.
        listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // Footer spinner. loadCommentPage shows it for a top-level page, and initArticleView and
        // requestComments hide it again.
        loadMoreView = LayoutInflater.from(this).inflate(R.layout.load_more, null);
        listView.addFooterView(loadMoreView);

        listAdapter = new ItemAdapter<AdapterItem>(this);
        listAdapter.setItemClickListener((ItemClickListener) this);
        // The adapter is attached to the list later, in initArticleView, only after the article
        // header has been added. ListView on older platforms requires headers to be added before
        // setAdapter.
        listAdapter.setItems(items);
        // The comment action menu reaches this activity as its context (CommentPopupMenu.Listener).

        if (AppConfig.isNightMode) {
            listView.setBackgroundColor(getResources().getColor(R.color.medium_gray_night));
        } else {
            listView.setBackgroundColor(Color.WHITE);
        }
        popupMenu = new CommentPopupMenu(this);

        bottomToolbar = (IfengBottomToolbar) findViewById(R.id.detail_tabbar);
        backView = (ImageView) findViewById(R.id.bottom_back);
        shareView = findViewById(R.id.bottom_share);
        collectionView = (ImageView) findViewById(R.id.bottom_collection);
        commentNumView = (TextView) findViewById(R.id.comment_num);
        commentNumView.setVisibility(View.GONE);
        writerCommentView = (TextView) findViewById(R.id.bottom_writer_comment);
        writerCommentView.setVisibility(View.GONE);
        commentModule = findViewById(R.id.detail_comment_module);
        commentEditText = (EditText) findViewById(R.id.detail_comment_editText);
        submitButton = findViewById(R.id.detail_submit_comment_button);
        closeButton = findViewById(R.id.detail_close_commment_button);
        syncCheckBox = (CheckBox) findViewById(R.id.cb_sny_to_person_home_page);

        commentModule.setVisibility(View.GONE);
        // Losing focus closes the box. That also clears selectedComment, so a later open starts a
        // top-level comment, not a reply.
        commentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    setCommentBoxVisible(false);
                }
            }
        });

        commentEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 评论最多 300 字
                if (300 < s.length()) {
                    // Cuts the text back to 300 characters. The delete fires this watcher again,
                    // but the length is then exactly 300, so it stops.
                    s.delete(300, s.length());
                }
            }
        });

        // Starts hidden. This also resets selectedComment and hides the keyboard.
        setCommentBoxVisible(false);
        findViewById(R.id.policy_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCommentBoxVisible(false);
                ActivityLauncher.startPolicy(DetailActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        // resumeTime pairs with onPause, which adds each resume-to-pause span to readDuration.
        resumeTime = System.currentTimeMillis();
        StatisticUtil.currentPageId = docId;
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.article.toString();
        super.onResume();
        needRefresh = false;

        // 视频播放相关
        IVideoPlayer.registerVolumeReceiver(this);
        IVideoPlayer.resumeCurrent();

        // The collection icon is re-checked against the stored collections on every resume once a
        // document is loaded.
        if (docUnit != null) {
            if (isCollected(docUnit.getBody().getDocumentId())) {
                updateCollectionIcon(true);
            } else {
                updateCollectionIcon(false);
            }
        }
        // Back from the font size page (the share panel's font entry): the article is drawn again in
        // the size chosen there.
        if (FontSizeState.backPressed && articleView != null) {
            FontSizeState.backPressed = false;
            // The body's font size is set from the preferences again, then the article view is
            // redrawn.
            docUnit.getBody().setFontSize(getFontSize().toString());
            articleView.refresh();
        }
    }

    // Needs a loaded document. It stores the article in the last-document cache and the reading
    // history. guid is null when logged out, and ref is the channel id, or the intent's ref extra
    // when there is no real channel.
    private void reportStatistics() {
        if (null != this.docUnit) {
            final String guid = UserAccountStore.getInstance().isLoggedIn() ? UserAccountStore.getInstance().getString("uid") : null;
            String deviceId = DeviceInfo.getDeviceId(this);
            final String docId = docUnit.getDocumentIdfromMeta();
            final String linkUrl = this.linkUrl;
            final String ref = channel != null && !channel.equals(Channel.NULL) ? channel.getId() : this.getIntent().getStringExtra("ifeng.page.attribute.ref");
            LastDocCache.getInstance().save(ref, simId, docId, "doc");
            ReadingHistoryManager.getInstance().saveHistory(docId, linkUrl, docUnit.getBody().getTitle(), "doc", new Date(), deviceId, guid);
        }
    }

    private IfengBottomToolbar bottomToolbar;
    private ImageView backView;
    private View shareView;
    private ImageView collectionView;
    private TextView commentNumView;
    private TextView writerCommentView;
    private View commentModule;
    private EditText commentEditText;
    private View submitButton;
    private View closeButton;

    private CheckBox syncCheckBox;

    @Override
    protected void onPause() {
        super.onPause();
        // Adds the time since the last onResume. onDestroy reports the total read duration.
        readDuration += System.currentTimeMillis() - resumeTime;
        // 视频播放相关
        IVideoPlayer.unregisterVolumeReceiver(this);
        IVideoPlayer.pauseCurrent();

        if (articleView != null) {
            articleView.onPause();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The swipe detector sees each touch first; if it consumes the event, the views don't get
        // it. An IllegalArgumentException from dispatch is swallowed and the event is reported as
        // not handled.
        try {
            if (gestureHelper.onTouchEvent(ev) || super.dispatchTouchEvent(ev)) {
                return true;
            }
        } catch (IllegalArgumentException e) {
        }
        return false;
    }


    /**
     * 保存当前页面的状态
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // "channel", "aid" and "isRelationClick" are read back in onCreate and
        // onRestoreInstanceState. "unit" is read back only in onRestoreInstanceState.
        outState.putString("documentId", docId);
        outState.putString("commentsUrl", commentsUrl);
        outState.putParcelable("channel", channel);
        outState.putString("aid", articleId);
        outState.putBoolean("isRelationClick", isRelationClick);
        outState.putSerializable("unit", docUnit);
        super.onSaveInstanceState(outState);
    }

    // Opening the box hides the sync checkbox for replies (selectedComment set), swaps the bottom
    // toolbar for the comment module and reads two share flags from preferences. Closing clears
    // selectedComment and brings the toolbar back. The keyboard follows visible either way.
    private void setCommentBoxVisible(boolean visible) {
        if (visible) {
            if (selectedComment != null) {
                syncCheckBox.setVisibility(View.GONE);
            } else {
                syncCheckBox.setVisibility(View.VISIBLE);
            }
            commentModule.setVisibility(View.VISIBLE);
            weiboOpen = preferences.getBoolean("isWeiboOpen", false);
            pengyouOpen = preferences.getBoolean("isPengyouOpen", false);
            bottomToolbar.setVisibility(View.GONE);
        } else {
            selectedComment = null;
            bottomToolbar.setVisibility(View.VISIBLE);
            commentModule.setVisibility(View.GONE);
        }
        KeyboardUtils.setKeyboardVisible(getApplicationContext(), commentEditText, visible);
    }

    // The document id taken from the meta of the loaded document; null until showDocument runs.
    public String getDocumentId() {
        return docId;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back with the comment box open only closes the box. Any other first back key-down
        // outside landscape runs onBackPressed directly.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && commentModule.getVisibility() == View.VISIBLE) {
            setCommentBoxVisible(false);
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0
                && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            onBackPressed();
            return false;
        }

        return super.dispatchKeyEvent(event);
    }

    // With comment null it posts a top-level comment on the document (statistic "follow").
    // Otherwise it posts a reply quoting that comment's id (statistic "reply"). The text is
    // checked, recorded, stripped of angle brackets, rate-limited, and then sent with the
    // parameters below.
    public void sendComment(final CommentItemBean comment) {
        StatisticUtil.StatisticRecordAction type = StatisticUtil.StatisticRecordAction.follow;
        String id = pageInfo.getDocumentId();
        String quoteId = null;
        if (comment != null) {
            id = comment.getData().getComment_id();
            type = StatisticUtil.StatisticRecordAction.reply;
            quoteId = id;
        }

        String text = commentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong, R.string.toast_edit_empty_title, R.string.toast_edit_empty_content);
            return;
        }
        String ch = pageInfo.getChannel() != null ? pageInfo.getChannel().getId() : "";
        new ActionStatistic.Builder().addId(id).addType(type).addCh(ch).builder().runStatistics();

        // Angle brackets become spaces, e.g. "a<b>c" is sent as "a b c".
        final String content = text.replaceAll("<", " ").replaceAll(">", " ");
        // 一分钟内最多发布 6 条
        if (AppConfig.commentTimes.size() >= 6) {
            long timeSpace = System.currentTimeMillis() - AppConfig.commentTimes.get(0);
            if (timeSpace < 1 * 60 * 1000) {
                ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title, R.string.toast_publish_frequently);
                return;
            } else {
                AppConfig.commentTimes.remove(0);
            }
        }

        // Closing the box clears selectedComment. The reply target was already passed in as
        // comment, so this reply is not affected.
        setCommentBoxVisible(false);
        ArrayList<String> imgList = new ArrayList<String>();
        if (null != thumbnailUrl && !"".equals(thumbnailUrl)) {
            imgList.add(thumbnailUrl);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // isSync follows the checkbox for top-level comments; replies are always sent with "0".
        if (syncCheckBox.isChecked()) {
            params.put("isSync", "1");
        } else {
            params.put("isSync", "0");
        }
        if (comment != null) {
            params.put("isSync", "0");
            // A reply sits one level below its parent and keeps the parent's root id, e.g. a reply
            // to a level-1 comment is sent as level 2.
            params.put("comment_level", String.valueOf(comment.getData().getComment_level() + 1));
            params.put("comment_root_id", comment.getData().getComment_root_id());
            params.put("quoteId", quoteId);
        }
        params.put("lon", DeviceInfo.getLongitude());
        params.put("lat", DeviceInfo.getLatitude());
        params.put("location", CommentsManager.getLocation());
        params.put("device_type", DeviceInfo.getDeviceType());
        params.put("isTrends", "0");
        params.put("userimg", UserAccountStore.getInstance().getString("thumbnails"));

        // Any subscription type other than "source", including null, is sent as "weMedia".
        subType = "source".equals(subType) ? "source" : "weMedia";

        params.put("sub_id", subId);
        params.put("sub_name", subName);
        params.put("sub_type", subType);

        if (!TextUtils.isEmpty(themesJson)) {
            params.put("theme", themesJson);
        }

        // quoteId is null for a top-level comment and the parent's id for a reply.
        params.put("quoteId", quoteId);
        params.put("titleStr", title);
        params.put("docUrl", commentsUrl);
        params.put("content", content);
        params.put("linkUrl", linkUrl);
        // Needs docUnit to be loaded. buttonOnClick only gets this far after hasDocData is true.
        params.put("ext3", docUnit.getBody().getCommentsExt());
        params.put("docId", docId);
        params.put("skey", commentsManager.getSkey(title, commentsUrl));
        // A document for which isXfhs() is true is tagged "xfhs". Otherwise the channel id is
        // used, or "" when there is none.
        params.put("comment_verify", isXfhs ? "xfhs" : (channel != null && !TextUtils.isEmpty(channel.getId()) ? channel.getId() : ""));
        params.put("type", !TextUtils.isEmpty(articleType) ? articleType : StatisticUtil.ArticleType.NORMAL_ARTICLE.getAbbreviation());
        commentsManager.sendComment(params, new CommentPostCallback() {

            @Override
            public void onProgress() {

            }

            @Override
            public void onSuccess() {
            }

            @Override
            public void onSuccess(CommentItemBean sent) {
                // On success the comment is put into the list right away, carrying the id the
                // server returned in sent. Then credit is added and the send event is raised.
                dismissProgress();
                toastManager.show(R.drawable.toast_slice_right, R.string.toast_publish_success_title, R.string.toast_publish_success_content);
                addLocalComment(comment, content, sent);

                ArrayList<String> imgList = new ArrayList<String>();
                if (!TextUtils.isEmpty(thumbnailUrl)) {
                    imgList.add(thumbnailUrl);
                }

                UserCreditManager.addCredit(getApplicationContext(), UserCreditManager.CreditType.addByComment, commentsUrl);

                AppLogger2.info(DetailActivity.this, "sendComment#loadHttpSuccess:" + imgList);
                sendCommentEvent();
                // The edit text still holds the sent text here, because it is cleared only on the
                // next line. Comments of ten or more trimmed characters add feedback for the
                // document.
                if (commentEditText.getText().toString().trim().length() >= 10) {
                    new CommentFeedback(DetailActivity.this).addFeedback(docId);
                }
                commentEditText.setText("");
            }

            @Override
            public void onFail() {
                dismissProgress();
                toastManager.show(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title, R.string.toast_publish_fail_content);
            }

            @Override
            public void onStart() {
                showProgress("正在发布，请稍候");
            }

            @Override
            public void onRejected() {
                // A rejected comment still counts toward the six-per-minute limit.
                AppConfig.commentTimes.add(System.currentTimeMillis());
                progressDialog.dismiss();
                toastManager.show(R.drawable.toast_slice_wrong, R.string.toast_publish_fail_title, R.string.toast_publish_fail_content_1);
            }
        });

    }

    @Override
    public void onDestroy() {
        // The list counts as near the top when its first visible position is at most 1 and its
        // last at most 2, e.g. first 0 and last 2. Only then are the header's top offset and the
        // article id kept for the next open of the same article.
        boolean atTop = false;
        if ((listView.getFirstVisiblePosition() > 1) || (listView.getLastVisiblePosition() > 2)) {
            atTop = false;
        } else {
            atTop = true;
        }

        if (headerView != null) {
            lastScrollTop = atTop ? headerView.getTop() : 0;
        }

        lastDocId = atTop ? articleId : "";
        AppLogger2.debug(this, "onDestroy#SCROLLERY=" + lastScrollTop + " LASTDOCID=" + lastDocId);

        if(popupMenu!=null){
            popupMenu.dismiss();
        }
        super.onDestroy();
        IfengNewsApp.getInstance().getActivityStack().removeActivity(this);
        // Reports the read time summed by onPause against the document id.
        StatisticUtil.recordChannelDuration((Channel) null, docId, readDuration, recomToken, simId, null);
    }

    private ProgressDialog progressDialog;

    // The dialog is cancellable, and cancelling only closes it; the comment request keeps running.
    private void showProgress(String msg) {
        progressDialog = ProgressDialog.show(this, "", msg, true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void finish() {
        // Reports the highest read depth and the intent source, and tells the article view the
        // page is finishing before the activity closes.
        StatisticUtil.recordReadRate(this.docId, this.simId, this.recomToken, null, this.readPercent);
        StatisticUtil.parseIntentSource(getIntent());

        if (null != articleView) {
            articleView.onFinish();
        }

        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    @Override
    public void onBackPressed() {

        // When the video player takes the back press, nothing else happens.
        if (IVideoPlayer.onBackPressed()) {
            return;
        }

        toggleKeyboard(false);

        // An article opened from outside the app, or with the redirect_home extra, opens the home
        // screen first when the main tab activity is not visible, unless the intent's scheme is
        // the one listed.
        if ((DocIdChecker.isOutsideAction(getIntent().getAction()) || getIntent().getBooleanExtra("extra.com.ifeng.news2.redirect_home", false))
                && !"comifengnews3app".equals(getIntent().getScheme()) && !IfengTabMainActivity.isVisible) {
            ActivityLauncher.startHome(this);
            AppLogger2.debug(this, "onBackPressed:redirectHome");
        }

        finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    // Chooses ref, tag, rnum, show type, search word, ref type and blt from the intent action. It
    // sends one page statistic and stores ref in pageInfo. Fields a branch does not set are sent
    // as null.
    private void trackPageStatistic(String id, String src) {
        String ref = null;
        String tag = null;
        String rnum = null;
        String showTy = null;
        StatisticUtil.StatisticPageType type = StatisticUtil.StatisticPageType.article;
        ChannelItemBean.BLT_TYPE blt = null;
        String sw2 = null;

        String refTy = null;
        IfengNewsApp.getInstance().getPageRecorder().setCurrentPage(id);

        if ("action.com.ifeng.news2.push".equals(this.getIntent().getAction())) {
            ref = "push";
        } else if ("action.com.ifeng.news2.push.longstand".equals(this.getIntent().getAction())) {
            ref = StatisticUtil.StatisticPageType.notification.toString();
        } else if ("action.com.ifeng.news2.from_app".equals(this.getIntent().getAction())
                || "action.com.ifeng.news2.from_slide_url".equals(this.getIntent().getAction())
                || "com.tortemex.intent.BIGTOPIC_RECOMMEND".equals(this.getIntent().getAction())) {
            // With a real channel, ref is its id, or the intent's ref extra when the id is empty.
            // The rcmd channel also adds blt from the intent.
            if (null != this.channel) {
                if (!this.channel.equals(Channel.NULL)) {
                    String channelStat = this.channel.getId();
                    if (StatisticUtil.StatisticPageType.rcmd.toString().equals(channelStat)) {
                        blt = ChannelItemBean.BLT_TYPE.getBltBy(getIntent().getStringExtra("ifeng.page.attribute.blt"));
                    }
                    ref = channelStat;

                    refTy = this.refType = getIntent().getStringExtra("extra.com.ifeng.news2.ref_type");

                    if (TextUtils.isEmpty(ref)) {
                        ref = getIntent().getStringExtra("ifeng.page.attribute.ref");
                    }

                    tag = getIntent().getStringExtra("ifeng.page.attribute.tag");
                    rnum = getIntent().getIntExtra("extra.com.ifeng.news.position", 0) + "";
                    showTy = this.showType;
                    // For a channel named like the sub page type the search word is sent empty;
                    // otherwise it is the sw extra.
                    if (StatisticUtil.StatisticPageType.sub.toString().equals(channel.getName())) {
                        sw2 = "";
                    } else {
                        sw2 = this.sw;
                    }
                } else {
                    // With Channel.NULL, ref comes from the intent's ref extra when present;
                    // otherwise it is "push".
                    Intent intent = getIntent();
                    if (null != intent && !TextUtils.isEmpty(intent.getStringExtra("ifeng.page.attribute.ref"))) {
                        if (null != getIntent()) {
                            refTy = this.refType = getIntent().getStringExtra("extra.com.ifeng.news2.ref_type");
                        }
                        ref = intent.getStringExtra("ifeng.page.attribute.ref");
                    } else {
                        ref = "push";
                    }
                }
            }
        } else if ("action.com.ifeng.news2.form_relative".equals(getIntent().getAction())) {
            tag = getIntent() != null ? getIntent().getStringExtra("ifeng.page.attribute.tag") : null;
            ref = referrer;
            // rnum is the t17 tag id, an underscore and the list position from the intent, with 0
            // when the position is missing.
            rnum = StatisticUtil.TagId.t17.toString() + "_" + getIntent().getIntExtra("extra.com.ifeng.news.position", 0);
            showTy = this.showType;
        } else if ("extra.com.ifeng.news2.pushlist".equals(getIntent().getAction())) {
            ref = "push";
        } else if ("action.com.ifeng.news2.by_aid".equals(getIntent().getAction())
                || "action.com.ifeng.news2.form_topic2".equals(getIntent().getAction())
                || "action.com.ifeng.new2.BOOT_FIRST".equals(getIntent().getAction())) {
            // Topic and boot actions set ref only when a gallery extra is present, as "topic_"
            // followed by that value.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("extra.com.ifeng.news2.galagery"))) {
                ref = "topic_" + getIntent().getStringExtra("extra.com.ifeng.news2.galagery");
            }
        } else if ("action.com.ifeng.news2.from_head_image".equals(this.getIntent().getAction())) {
            Parcelable p = this.getIntent().getExtras().getParcelable("extra.com.ifeng.news2.channel");
            if (null != p && p instanceof Channel) {
                ref = ((Channel) p).getId();
                if (TextUtils.isEmpty(ref)) {
                    ref = this.getIntent().getStringExtra("ifeng.page.attribute.ref");
                }
            } else {
                ref = this.getIntent().getStringExtra("ifeng.page.attribute.ref");
            }
            tag = "t3";
        } else if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            // A plain VIEW intent counts as "outside" only when it has none of the
            // from_ifeng_news, channel or page-ref extras; otherwise the referrer extra is used.
            if (getIntent().hasExtra("from_ifeng_news")) {
                ref = referrer;
            } else if (!getIntent().hasExtra("extra.com.ifeng.news2.channel") && !getIntent().hasExtra("extra.com.ifeng.news2.page.ref")) {
                ref = "outside";
            } else {
                ref = referrer;
            }
        } else if ("action.com.ifeng.news2.form_collection".equals(getIntent().getAction())) {
            ref = StatisticUtil.StatisticPageType.sc.toString();
        } else if ("action.com.ifeng.news2.widget".equals(getIntent().getAction())) {
            ref = "desktop";
        } else if ("ifeng.news.action.sport_live".equals(getIntent().getAction())) {
            ref = StatisticUtil.StatisticPageType.sportslive.toString();
        } else if ("ifeng.news.action.subscription".equals(getIntent().getAction())) {
            ref = referrer;
        } else if ("action.com.ifeng.news2.from_user_center".equals(getIntent().getAction())) {
            ref = StatisticUtil.getPhPageId(getIntent().getStringExtra("EXTRA_USER_GUID"));
        } else if ("action.com.ifeng.news2.from_search".equals(getIntent().getAction())) {
            ref = referrer;
            sw2 = this.sw;
        } else if ("com.tortemex.intent.URL_SCHEMA".equals(getIntent().getAction())) {
            Intent intent = getIntent();
            tag = intent != null ? intent.getStringExtra("ifeng.page.attribute.tag") : null;
            ref = referrer;
            rnum = position + "";
            showTy = this.showType;
            sw2 = this.sw;
        } else if ("ifeng.news.action.ifenghot".equals(getIntent().getAction())) {
            ref = getIntent().getStringExtra("ifeng.page.attribute.ref");
            if (TextUtils.isEmpty(ref)) {
                ref = "guess";
            }
            tag = getIntent().getStringExtra("ifeng.page.attribute.tag");
        } else {
            // Unlisted actions use the intent's ref and tag, and ref falls back to "sy".
            ref = getIntent().getStringExtra("ifeng.page.attribute.ref");
            tag = getIntent().getStringExtra("ifeng.page.attribute.tag");
            if (TextUtils.isEmpty(ref)) {
                ref = "sy";
            }
        }
        new PageStatistic.Builder().addID(id).addRef(ref).addType(type).addTag(tag).addSrc(src).addRecomToken(this.recomToken).addSimId(this.simId).addRnum(rnum)
                .addShowType(showTy).addSw(sw2).addRefType(refTy).addBlt(blt).builder().runStatistics();
        this.pageInfo.setRef(ref);
    }

    // For the detail action the id extra is formatted into AppConfig.docUrl. A VIEW intent without
    // the isRelationClick extra takes the last path segment of its data URI. A null id shows the
    // error view, but onCreate still calls loadDocument afterwards.
    private void parseIntentData() {
        if ("ifeng.news.action.detail".equals(getIntent().getAction())) {
            articleId = getIntent().getStringExtra("id");
        } else if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            IfengNewsApp.launchedNormally = false;
            if (!getIntent().hasExtra("isRelationClick")) {
                Uri uri = getIntent().getData();
                if (uri != null) {
                    articleId = uri.getLastPathSegment();
                }
            }
        }
        if (articleId == null) {
            showLoadError();
        }
        if ("ifeng.news.action.detail".equals(getIntent().getAction())) {
            articleId = String.format(AppConfig.docUrl, articleId);
        }
    }

    // Back works before the document loads. Every other button needs docUnit. Collect and share
    // also need featureEnabled, and fall back to a "feature unavailable" message.
    public void buttonOnClick(View view) {
        if (view == backView) {
            onBackPressed();
        }
        if (!hasDocData()) {
            return;
        }
        if (view == collectionView) {
            if (featureEnabled) {
                collectDoc();
            } else {
                showMessage("此功能不可用");
            }
        } else if (view == shareView) {
            if (featureEnabled) {
                onShare();
            } else {
                showMessage("此功能不可用");
            }
        } else if (view == closeButton) {
            setCommentBoxVisible(false);
        } else if (view == submitButton) {
            // Submitting needs a login, a network connection and a passed real-name check. The
            // check answers asynchronously, through submitComment or handleUserError.
            if (!IfengBottomToolbar.checkLogin(this, docId)) {
                return;
            }
            if (!NetworkUtils.isNetworkConnected()) {
                ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
            } else {
                UserCreditManager.checkRealName(new UserCreditManager.RealNameCallback() {
                    @Override
                    public void onFailed(String message) {
                        handleUserError(message);
                    }

                    @Override
                    public void onPassed() {
                        submitComment();
                    }
                });
            }

        } else if (view == writerCommentView) {
            showCommentBox();
        } else if (view == commentNumView) {
            // commentPosition stays 0 until the first comment page is handled, so the comment
            // count only jumps to the comments after that, and it sets the read depth to 100.
            if (commentPosition != 0) {
                listView.setSelection(commentPosition);
                readPercent = 100;
            }
        }
    }

    // Empty text sends nothing; it only shows the network toast when offline. Otherwise it sends a
    // reply to selectedComment, or a top-level comment when that is null.
    private void submitComment() {
        String text = commentEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            if (!NetworkUtils.isNetworkConnected()) {
                ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
            }
        } else {
            sendComment(selectedComment);
            setCommentBoxVisible(false);
        }
    }

    public void showCommentBox() {
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
        } else {
            if (featureEnabled) {
                setCommentBoxVisible(true);
            } else {
                showMessage("此功能不可用");
            }
        }

    }

    // Only these three server messages get a response: login, the real-name guide or a toast. Any
    // other message is ignored.
    private void handleUserError(String message) {
        if (TextUtils.equals(message, "token已经过期")) {
            IfengBottomToolbar.gotoLogin(this, TextUtils.isEmpty(docId) ? "" : docId);
        } else if (TextUtils.equals(message, "用户没有实名认证")) {
            RealNameGuide.show(this);
        } else if (TextUtils.equals(message, "实名认证信息获取失败")) {
            ToastHelper.getInstance(this).show(R.drawable.prompt_warn, getString(R.string.verified_failed));
        }
    }

    public void toggleKeyboard(boolean show) {
        if (show) {
            commentEditText.requestFocus();
            InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            mInputMethodManager.showSoftInput(commentEditText, 0);
        } else {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    // Shows the loading view and resolves the document URL. Then it either serves the offline copy
    // or queues a network request. Validation and formatting happen in onLoadFinish. onLoadSuccess
    // then picks between the offline alert, a status check and showing the document.
    public void loadDocument(boolean forceUpdate) {
        if (!initialized) {
            DeviceUtils2.init();
            initialized = true;
        }
        loadableView.showLoading();

        String docUrl = resolveDocUrl();
        if (TextUtils.isEmpty(docUrl)) {
            showLoadError();
        } else {

            // forceUpdate selects request type 259 instead of 258. checkDocStatus uses it to
            // reload after it finds a newer update time.
            int requestType = forceUpdate ? 259 : 258;

            // 检查使用哪个 url
            if (!docUrl.startsWith("http://cdn.newsapp.example/res/article")) {
                // articleId ==> URL
                docUrl = UrlBuilder.build(this, docUrl);
            }

            final ImageRequest request = new ImageRequest<>(docUrl, new RequestCallback<DocUnit>() {
                @Override
                public void onLoadFinish(ImageRequest<?, ?, DocUnit> request) {
                    // A document without a meta id, without a body or with blank text is dropped
                    // by clearing the result, so onLoadSuccess finds null and shows nothing.
                    if (null == request.getResult()) {
                        return;
                    }
                    if (!isValidDoc(request.getResult())) {
                        request.setResult((DocUnit) null);
                        return;
                    }
                    DocUnit docUnit = request.getResult();
                    // For state 513 the body gets a fresh expiry 30 minutes (1,800,000 ms) ahead,
                    // and expired is set. Otherwise a body whose expiry has already passed marks
                    // the request stale.
                    if (request.getState() == 513) {
                        docUnit.getBody().setExpiredTime(System.currentTimeMillis() + 30 * 60 * 1000);
                        expired = true;
                    } else {
                        expired = false;
                        if (request.getResult().getBody().getExpiredTime() < System.currentTimeMillis()) {
                            request.setStale(true);
                        }
                    }
                    FontSize fontSize = DetailActivity.this.getFontSize();
                    // The text is formatted for the current font size before any view is built
                    // from it.
                    request.getResult().getBody().formatText(fontSize).setTipImgJson();
                }

                @Override
                public void onLoadSuccess(ImageRequest<?, ?, DocUnit> request) {
                    DocUnit docUnit = request.getResult();

                    if (docUnit != null) {
                        featureEnabled = true;

                        updateCommentVisibility(docUnit);
                        IfengNewsApp.getInstance().getDataCache().getDocIds().add(docUnit.getDocumentIdfromMeta());

                        // 更新离线状态显示
                        if (request.getState() == 513) {
                            // A state-513 document whose meta flag is "-1" shows the offline alert
                            // and is not displayed. A state-512 document is displayed only after
                            // checkDocStatus has answered.
                            String online = docUnit.getMeta().getO();
                            if ("-1".equals(online)) {
                                showOfflineAlert();
                                return;
                            }
                        } else if (request.getState() == 512) {
                            checkDocStatus(docUnit);
                            return;
                        }

                        showDocument(docUnit);
                    }
                }

                @Override
                public void onLoadFail(ImageRequest<?, ?, DocUnit> request) {
                    // Blocks collect, share and commenting again and shows the retry view.
                    featureEnabled = false;

                    showLoadError();
                }

            }, DocUnit.class, ApiUrls.docUnitParser(), requestType).setPolicy(ImageRequest.defaultPolicy);

            // In offline mode the stored document is handed to the listener directly on this
            // thread and is never queued. onLoadFinish is skipped, so validation and formatting are
            // repeated inline. Setting source 512 sends it through checkDocStatus, which still
            // makes a status request.
            if (this.isOfflineMode) {// 离线请求回调
                DocUnit docUnit = IfengNewsApp.getOfflineManager().getDocUnit(articleId);
                request.setResult(docUnit);
                // The callback built above is read back from the request, so the offline path runs
                // the same success and failure code as the network path.
                RequestCallback listener = (RequestCallback) request.getTarget();
                if (docUnit != null && isValidDoc(docUnit)) {
                    FontSize fontSize = DetailActivity.this.getFontSize();
                    docUnit.getBody().formatText(fontSize).setTipImgJson();
                    request.setState(512);
                    listener.onLoadSuccess(request);
                } else {
                    listener.onLoadFail(request);
                }
            } else {
                IfengNewsApp.getHttpManager().addRequest(request);
            }
        }

    }

    /**
     * 检查文章的状态
     */
    private void checkDocStatus(final DocUnit docUnit) {
        // Ids starting with "imcp" or "cmpp" are cut at the underscore, e.g. "cmpp_123" becomes
        // "123". A missing meta id, or a prefixed id without an underscore, throws here, and the
        // stored document is then shown without a status check.
        String documentId;

        try {
            String docIdFromMeta = docUnit.getDocumentIdfromMeta();
            if (docIdFromMeta.startsWith("imcp") || docIdFromMeta.startsWith("cmpp")) {
                String[] ss = docIdFromMeta.split("_");
                documentId = ss[1];
            } else {
                documentId = docIdFromMeta;
            }
        } catch (Exception e) {
            showDocument(docUnit);
            return;
        }

        String url = String.format(AppConfig.docStatusUrl, documentId);
        ImageRequest request = new ImageRequest<>(url, new RequestCallback<DocStatus>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, DocStatus> request) {

            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, DocStatus> request) {
                DocStatus docStatus = request.getResult();
                String online = docStatus.getOnline();
                // "-1" shows the offline alert. An empty update time, or one isUpdate does not
                // report as newer than the body's, shows the stored copy. Anything else reloads
                // through the network with a forced request.
                if ("-1".equals(online)) {
                    showOfflineAlert();
                } else if (TextUtils.isEmpty(docStatus.getUpdatetime()) || !docStatus.isUpdate(docUnit.getBody().getUpdateTime())) {
                    showDocument(docUnit);
                } else {
                    // 需要更新缓存
                    loadDocument(true);
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, DocStatus> request) {
                // If the status request fails, the stored copy is shown.
                showDocument(docUnit);
            }

        }, DocStatus.class, ApiUrls.docStatusParser(), 259);

        IfengNewsApp.getHttpManager().addRequest(request);
    }

    private void showOfflineAlert() {
        findViewById(R.id.offline_alert_view).setVisibility(View.VISIBLE);
    }

    // "0" allows comments and "1" forbids them. Any other value keeps the current setting, which
    // starts as true. The write button and the comment count are shown or hidden to match.
    private void updateCommentVisibility(DocUnit docUnit) {
        if (docUnit.getBody() != null) {
            if ("0".equals(docUnit.getBody().getAllowComment())) {
                allowComment = true;
            } else if ("1".equals(docUnit.getBody().getAllowComment())) {
                allowComment = false;
            }
            if (null != writerCommentView) {
                writerCommentView.setVisibility(allowComment ? View.VISIBLE : View.GONE);
            }
            if (null != commentNumView) {
                commentNumView.setVisibility(allowComment ? View.VISIBLE : View.GONE);
            }
        }
    }

    // Records the document id and page statistics, builds the article view and starts the video ad
    // requests. It then caches the fields used for commenting, sharing and collecting, updates the
    // collection icon, saves reading history and asks for subscription credit. setDocUnit must run
    // before loadVideoAds and reportStatistics, which read docUnit.
    private void showDocument(DocUnit docUnit) {
        docId = docUnit.getDocumentIdfromMeta();
        pageInfo.setDocumentId(docId);
        RecommendTracker.getInstance().record(pageInfo.getStatChannel().getId());
        if (!TextUtils.isEmpty(docId)) {
            // The subscription category id, when there is one, is sent as the page source.
            trackPageStatistic(docId, (docUnit.getBody() != null && docUnit.getBody().getSubscribe() != null) ? docUnit.getBody().getSubscribe().getCateid() : null);
        }
        // A disclaimer on the unit is copied onto the body, where the article view reads it.
        if (!TextUtils.isEmpty(docUnit.getDisclaimer()) && docUnit.getBody() != null) {
            docUnit.getBody().setDisclaimer(docUnit.getDisclaimer());
        }
        setDocUnit(docUnit);
        loadVideoAds();
        docId = docUnit.getDocumentIdfromMeta();
        this.pageInfo.setDocumentId(docId);

        commentsUrl = docUnit.getBody().getCommentsUrl();

        title = docUnit.getBody().getTitle();

        /*
         * 构建分享时使用的链接
         */
        shareUrl = docUnit.getBody().getShareurl();

        isXfhs = docUnit.getBody().isXfhs();

        DocBody.Subscribe subscribe = docUnit.getBody().getSubscribe();
        if (subscribe != null) {
            subId = subscribe.getCateid();
            subName = subscribe.getCatename();
            subType = subscribe.getType();
        }

        if(docUnit.getBody()!=null){
            thumbnailUrl = docUnit.getBody().getThumbnail();
            themesJson = docUnit.getBody().getThemesJson();
        }

        // Only a collected document changes the icon here; otherwise the icon keeps the layout
        // default.
        if (isCollected(getDocIdFromMeta())) {
            updateCollectionIcon(true);
        }

        reportStatistics();
        addSubscribeCredit();
    }


    // commentsUrl, title and themesJson are filled by showDocument, and linkUrl by resolveDocUrl.
    // sendComment and the collection data read them.
    private String commentsUrl;
    private String title;
    private String linkUrl;
    private String docId;
    private String themesJson;

    private String resolveDocUrl() {
        isRelationClick = getIntent().getBooleanExtra("isRelationClick", false);
        if (articleId != null && articleId.startsWith("http://cdn.newsapp.example/res/article")) {
            int start = articleId.lastIndexOf("/");
            int end = articleId.indexOf(".html");
            if (end > start && articleId.length() > start + 1 && articleId.length() > end) {
                articleId = "sub_"
                        + articleId.substring(start + 1, end);
            }
        }
        // Relation clicks and URL-shaped ids are used as they are. A "sub_" id uses the
        // subscription template, and any other id is formatted into AppConfig.docUrl.
        if (isRelationClick || DocIdChecker.isUrl(articleId)) {
            linkUrl = articleId;
        } else if (articleId != null && articleId.startsWith("sub_")) {
            linkUrl = String.format(AppConfig.subDocUrl, articleId);
        } else {
            // 新闻走这里，articleId:doc_id
            linkUrl = String.format(AppConfig.docUrl, articleId);
        }

        if (linkUrl != null && !linkUrl.startsWith("http://") && Pattern.compile("[0-9]*").matcher(linkUrl).matches()) {
            // articleId ==> linkUrl
            linkUrl = String.format(AppConfig.docUrl, articleId);
        }
        return linkUrl;
    }

    // With an ad configuration and an article that has videos, one ad request goes out per
    // configured head unit id, except when the channel id is sy. Without a configuration it is
    // requested once, and its success calls this method again.
    private void loadVideoAds() {
        if (AppConfig.videoAdUnit != null && docUnit != null && docUnit.getBody().getVideos() != null
                && !docUnit.getBody().getVideos().isEmpty()) {
            videoAdMap.clear();
            String ref = "";
            if (channel != null) {
                ref = channel.getId();
                if (TextUtils.isEmpty(ref) && getIntent() != null) {
                    ref = getIntent().getStringExtra("ifeng.page.attribute.ref");
                }
            }
            if (!ChannelUtils.ChannelId.sy.toString().equals(ref)) {
                ArrayList<String> headAdUnitIds = getVideoAdUnitIds();
                for (String headAdUnitId : headAdUnitIds) {
                    String videoAdUrl = buildVideoAdUrl(headAdUnitId);
                    IfengNewsApp.getHttpManager().addRequest(new ImageRequest(UrlBuilder.build(videoAdUrl),
                            new RequestCallback<ArrayList<VideoAdUnit>>() {
                                @Override
                                public void onLoadFinish(ImageRequest<?, ?, ArrayList<VideoAdUnit>> request) {
                                }

                                @Override
                                public void onLoadSuccess(ImageRequest<?, ?, ArrayList<VideoAdUnit>> request) {
                                    ArrayList<VideoAdUnit> ads = request.getResult();
                                    if (ads != null && ads.size() > 0) {
                                        for (int i = 0; i < ads.size(); i++) {
                                            // Responses can arrive in any order and are merged by
                                            // ad id. collectVideoAds restores the configured order
                                            // afterwards.
                                            videoAdMap.put(ads.get(i).getAdID(), ads.get(i).getData());
                                        }
                                    }
                                    collectVideoAds();
                                    pageInfo.setVideoAds(videoAds);
                                }

                                @Override
                                public void onLoadFail(ImageRequest<?, ?, ArrayList<VideoAdUnit>> request) {
                                    // Any failed unit request empties the whole map.
                                    videoAdMap.clear();
                                }

                            }, ArrayList.class, ApiUrls.videoAdListParser(), 257));
                }
            }
        } else if (!videoAdRequested) {
            videoAdRequested = true;
            requestVideoAd();
        }
    }

    // Follows the configured id order and skips ids with no data. For example, ids [a, b, c] with
    // map entries for c and a give [a, c].
    private void collectVideoAds() {
        if (AppConfig.videoAdUnit != null) {
            videoAds.clear();
            ArrayList<String> ids = getVideoAdUnitIds();
            for (String id : ids) {
                if (videoAdMap.get(id) != null) {
                    videoAds.add(videoAdMap.get(id));
                }
            }
        }
    }

    private void requestVideoAd() {
        IfengNewsApp.getHttpManager().addRequest(new ImageRequest(UrlBuilder.build(AppConfig.videoAdConfigUrl),
                new RequestCallback<VideoAdUnit>() {
                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, VideoAdUnit> request) {
                        // A configuration without an interface URL or ad unit ids is nulled here,
                        // so onLoadSuccess sees no result.
                        if (request.getResult() != null) {
                            VideoAdData data = request.getResult().getData();
                            if (data == null || TextUtils.isEmpty(data.getInterFace()) || data.getADUNITID() == null) {
                                request.setResult((VideoAdUnit) null);
                            }
                        } else {
                            request.setResult((VideoAdUnit) null);
                        }
                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, VideoAdUnit> request) {
                        // Stored globally, so later articles skip the configuration request.
                        AppConfig.videoAdUnit = request.getResult();
                        loadVideoAds();
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, VideoAdUnit> request) {
                    }
                }, VideoAdUnit.class, ApiUrls.videoAdUnitParser(), 257));
    }

    // Fills the template of interface plus "%s&c=%s&FID=%s&CUSTOM=%s" with the unit id, the
    // current time in milliseconds, the device id and the URL-encoded custom parameters. The
    // custom parameters describe the first video of the article. If encoding throws, CUSTOM is
    // sent empty.
    private String buildVideoAdUrl(String enLocation) {
        String interFace = AppConfig.videoAdUnit.getData().getInterFace();
        String url = interFace + "%s&c=%s&FID=%s&CUSTOM=%s";

        String videoId = "video_" + docUnit.getBody().getVideos().get(0).getGuid();
        long duration = TimeFormatUtil.parseDuration(docUnit.getBody().getVideos().get(0).getDuration());
        String customParams = String.format("mFrom=%s&mOpenFirst=%s&mCount=%s&mVid=%s&mDuration=%s", "news", videoOpenFirst, "1", videoId, duration);
        if ("1".equals(videoOpenFirst)) {
            videoOpenFirst = "0";
        }
        if (!TextUtils.isEmpty(column)) {
            customParams += String.format("&mColumn=%s", column);
        }
        String custom = "";
        try {
            custom = URLEncoder.encode(customParams, "utf-8");
        } catch (Exception e) {
        }

        return String.format(url, enLocation, System.currentTimeMillis(), DeviceInfo.getDeviceId(this), custom);
    }

    /**
     * 从视频广告配置获取的广告位ids
     */
    private ArrayList<String> getVideoAdUnitIds() {
        // Any missing link in the configuration chain throws NullPointerException, which gives an
        // empty list, so no ad requests go out.
        ArrayList<String> adUnitIds;
        try {
            adUnitIds = AppConfig.videoAdUnit.getData().getADUNITID().getHead().getNews();
        } catch (NullPointerException e) {
            AppLogger2.debug("DetailActivity", "video ad json data error ：" + e.getMessage());
            adUnitIds = new ArrayList<String>();
        }
        return adUnitIds;
    }

    // Captures the window, crops off the status bar at the top and the bottom bar, and hands the
    // result to the screenshot-share screen through AppConfig.shareScreenBitmap instead of the
    // intent. For example, a 1920-pixel display with a 72-pixel status bar and a 144-pixel bar
    // gives 1704 rows starting at y = 72.
    @Override
    public void shareScreenshot() {
        // 第一步创建用来获取整个屏幕截图的Bitmap
        View view = getWindow().getDecorView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap sourceBitmap = view.getDrawingCache();

        // 第二步获取StatuBar的高度
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        int statuBarHeight = rect.top;
        // 第三步从sourceBitmap中获取一个宽为屏幕的宽，高为屏幕高-StatuBar的高度-底栏高度的Bitmap
        View bottomView = findViewById(R.id.bar_relative);
        int bottomHeight = bottomView.getHeight();
        Bitmap tmpBitmap = Bitmap.createBitmap(sourceBitmap, 0, statuBarHeight, getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight()
                - statuBarHeight - bottomHeight);
        view.destroyDrawingCache();
        Intent intent = new Intent(this, ShareScreenActivity.class);
        intent.putExtra("url", getShareUrl());
        intent.putExtra("title", getShareTitle());
        intent.putExtra("content", this.getShareSummary());
        intent.putExtra("documentId", docUnit.getMeta().getDocumentId());
        intent.putExtra("extra.com.ifeng.news2.channel", channel);

        if (docUnit.getBody().getSubscribe() != null) {
            intent.putExtra("src", docUnit.getBody().getSubscribe().getCateid());
        }

        AppConfig.shareScreenBitmap = tmpBitmap;
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The nickname and avatar are read again, since the result may come from a login screen.
        nickname = UserAccountStore.getInstance(DetailActivity.this).getString("nickname");
        nickname = TextUtils.isEmpty(nickname) ? "匿名" : nickname;
        userAvatar = UserAccountStore.getInstance(DetailActivity.this).getString("thumbnails");

        needRefresh = false;

        // A 101/101 result syncs the user's credit, and a request-code-0 OK result, like the 101
        // one, redraws the article.
        if (requestCode == 101 && resultCode == 101) {
            UserCreditManager.syncCredit(getApplicationContext());
            if (articleView != null) {
                articleView.refresh();
            }
        } else if (requestCode == 0 && resultCode == RESULT_OK && articleView != null) {
            articleView.refresh();
        }
    }

    private String shareUrl;
    private String thumbnailUrl;

    private String subId;
    private String subName;
    private String subType;
    private String articleType;
    private CommentsManager commentsManager;
    private String introduction;
    private String thumbnail;
    private String nickname;
    private String userAvatar;
    // Cleared on every resume and every activity result. Other code reads and sets it through
    // isNeedRefresh and setNeedRefresh.
    private boolean needRefresh;

    private long resumeTime;

    private DocUnit docUnit;

    // Index in items where the first comment page was inserted. 0 means that page has not been
    // handled yet, which also keeps onScroll from paging.
    private int commentPosition;
    private boolean isXfhs;
    // Reply target. replyClick sets it and setCommentBoxVisible(false) clears it; while it is set,
    // the sync checkbox is hidden and sendComment posts a reply.
    private CommentItemBean selectedComment;

    // Default shared preferences. getFontSize reads "fontSize" from them.
    private SharedPreferences prefs;

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Unlike onCreate, this also restores the saved DocUnit, before super's view-state
        // restore.
        if (savedInstanceState != null) {
            channel = (Channel) savedInstanceState.getParcelable("channel");
            pageInfo.setChannel(channel);
            articleId = savedInstanceState.getString("aid");
            isRelationClick = savedInstanceState.getBoolean("isRelationClick");
            docUnit = (DocUnit) savedInstanceState.getSerializable("unit");
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    // Takes the article ad data from the body, publishes it to pageInfo, sets its ad links and
    // then builds the article view. docUnit and its body must be non-null for initArticleView.
    private void setDocUnit(DocUnit docUnit) {
        this.docUnit = docUnit;
        if (docUnit != null && docUnit.getBody() != null && docUnit.getBody().getAdData() != null) {
            adData = docUnit.getBody().getAdData().getArticleAdData();
            pageInfo.setAdData(adData);
            if (adData != null) {
                adData.copyAdsLink();
            }
        }
        initArticleView(docUnit);
    }

    // A new ArticleViewBuilder is made on each call, but the header view is inflated, bound and
    // added, and the adapter attached, only the first time.
    private void initArticleView(DocUnit docUnit) {
        docUnit.getBody().setArticleWidth(AppConfig.articleWidth);
        docUnit.getBody().setFontSize(getFontSize().toString());
        articleView = new ArticleViewBuilder(docUnit, this, handler, pageInfo);
        if (headerView == null) {
            headerView = LayoutInflater.from(this).inflate(articleView.getLayoutId(), null);
            articleView.bindView(this, headerView, 0);
            listView.addHeaderView(headerView);
            listView.setAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();
        }
        // Hides the loading view and the comment spinner.
        loadableView.showContent();
        loadMoreView.setVisibility(View.GONE);
    }

    // Message codes for the Handler below. It is passed to ArticleViewBuilder and RelatedItem,
    // which send these codes to it.
    private static final int MSG_CREATE_VIEW = 1;
    private static final int MSG_OPEN_IN_WEB = 2;
    private static final int MSG_LOAD_RELATION_ITEMS = 3;
    private static final int MSG_FLASH_FINISHED = 4;
    private static final int MSG_LOAD_ERROR = 5;
    private static final int MSG_SHARE_WITH_TAG = 6;
    private static final int MSG_FINISH = 7;
    private static final int MSG_SHOW_COMMENT_BOX = 8;

    // Created while the activity is constructed, so it runs on the main thread, where every case
    // touches views.
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CREATE_VIEW: {
                    if (loadableView != null) {
                        loadableView.showContent();
                    }
                    break;
                }
                case MSG_OPEN_IN_WEB: {
                    if (msg.obj instanceof String) {
                        openLink((String) msg.obj);
                    }
                    break;
                }
                // Loads related items and the first comment page, at most once.
                case MSG_LOAD_RELATION_ITEMS: {
                    loadRelatedContent();
                    break;
                }
                case MSG_FLASH_FINISHED: {
                    if (articleView != null) {
                        articleView.refresh();
                    }
                    break;
                }
                case MSG_LOAD_ERROR: {
                    showLoadError();
                    break;
                }
                case MSG_SHARE_WITH_TAG: {
                    // arg1 picks the share target, see shareWithTag.
                    shareWithTag(msg.arg1);
                    break;
                }
                case MSG_FINISH: {
                    finish();
                    break;
                }
                case MSG_SHOW_COMMENT_BOX: {
                    showCommentBox();
                    break;
                }

            }
        }

    };

    private void showLoadError() {
        if (loadableView != null) {
            loadableView.showError();
        }
    }

    private String getShareTitle() {
        return docUnit.getBody().getTitle();
    }

    // Tries the share URL, then the wap URL. For the subscription action only, it falls back to a
    // URL built from the meta document id. It can still return an empty value.
    private String getShareUrl() {
        String url = docUnit.getBody().getShareurl();
        if (TextUtils.isEmpty(url)) {
            url = docUnit.getBody().getWapurl();
        }

        if (TextUtils.isEmpty(url) && "ifeng.news.action.subscription".equals(getIntent().getAction())) {
            url = "http://m.newsapp.example/sharenews.f?aid=" + docUnit.getDocumentIdfromMeta() + "&fromType=vampire";
        }
        return url;
    }

    // Needs a network connection and a loaded document. The dialog offers screenshot, font size
    // and collect entries, and reports back through onShareAccess and shareScreenshot.
    @Override
    protected void onShare() {
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(DetailActivity.this).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
            return;
        }
        String documentId = docUnit.getMeta().getDocumentId();
        ShareDialog dialog = new ShareDialog(this, new ShareMessageHandler(this), getShareUrl(), getShareTitle(), getShareSummary(), getImageList(3), documentId,
                StatisticUtil.StatisticPageType.article, BaseShareUtil.ArticleType.other, null, channel, recomToken, simId, docUnit);
        dialog.setShowScreenshot(true);
        dialog.setShareCallback((ShareDialog.ShareCallback) this);
        dialog.setShowFontSize(true);
        dialog.setShowCollect(true);

        if (docUnit != null && docUnit.getBody() != null && docUnit.getBody().getSubscribe() != null) {
            dialog.setSubscribeType(docUnit.getBody().getSubscribe().getType());
        }

        dialog.setShareId(getDocumentId());

        dialog.show(this);

    }

    // A thumbnail, when present, is the only image. Otherwise up to size images are returned: with
    // five images and size 3, the first three; with two images, both.
    private ArrayList<String> getImageList(int size) {
        ArrayList<String> result = new ArrayList<String>();
        final ArrayList<String> images = docUnit.getBody().getImages(this);
        int imageSize = images.size();

        if (!TextUtils.isEmpty(docUnit.getBody().getThumbnail())) {
            result.add(docUnit.getBody().getThumbnail());
        } else if (size > imageSize) {
            result = images;
        } else {
            for (int i = 0; i < size; i++) {
                result.add(images.get(i));
            }
        }
        return result;
    }

    // Summaries over 20 characters are cut to 20 characters plus "...", so 25 characters become
    // 23. An empty summary uses the default resource text.
    private String getShareSummary() {
        String subtitle = docUnit == null || docUnit.getBody() == null ? "" : docUnit.getBody().getSharesummary();
        if (TextUtils.isEmpty(subtitle)) {
            subtitle = getResources().getString(R.string.share_text_from_default);
        } else if (subtitle.length() > 20) {
            subtitle = subtitle.substring(0, 20) + "...";
        }
        return subtitle;
    }

    // Returns false without sending anything when offline or not logged in. Otherwise it toggles
    // the collected state and returns true. The button stays unclickable until one of the four
    // collection callbacks enables it again.
    public boolean collectDoc() {
        boolean result = false;
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(DetailActivity.this).show(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
            return result;
        }
        if (!IfengBottomToolbar.checkLogin(this, docId)) {
            return result;
        }
        result = true;
        collectionView.setClickable(false);
        String docIdFromMeta = getDocIdFromMeta();
        if (this.isCollected(docIdFromMeta)) {
            // 取消收藏
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("guid", UserAccountStore.getInstance().getString("uid"));
            params.put("token", UserAccountStore.getInstance().getString("token"));
            params.put("docid", docIdFromMeta);
            removeCollection(params, true);
        } else {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("guid", UserAccountStore.getInstance().getString("uid"));
            params.put("token", UserAccountStore.getInstance().getString("token"));
            params.put("data", buildCollectionSyncJson());
            addCollection(params);
        }
        return result;
    }

    // A one-element JSON array describing this document; a Gson failure gives "".
    private String buildCollectionSyncJson() {
        List<CollectionSyncBean> list = new ArrayList<CollectionSyncBean>();
        CollectionSyncBean bean = new CollectionSyncBean();
        bean.setTitle(docUnit.getBody().getTitle());
        bean.setDocid(getDocIdFromMeta());
        bean.setType("doc");
        bean.setUrl(linkUrl);
        bean.setThumbnail(getCollectionThumbnail());
        list.add(bean);
        String jsonString = "";
        try {
            jsonString = new Gson().toJson(list);
        } catch (Exception e) {
        }
        return jsonString;
    }

    private String getCollectionThumbnail() {
        // The thumbnail passed in the intent takes priority over the body thumbnail, and null
        // becomes "".
        String thumbnailTmp = TextUtils.isEmpty(thumbnail) ? docUnit.getBody().getThumbnail() : thumbnail;
        return thumbnailTmp == null ? "" : thumbnailTmp;
    }

    @Override
    protected void onCollectSuccess() {
        super.onCollectSuccess();
        ToastHelper.getInstance(DetailActivity.this).show(R.drawable.toast_slice_right, R.string.toast_store_success_title, R.string.toast_store_success_content);
        updateCollectionIcon(true);
        CollectionManager.getInstance().markCollected(getDocIdFromMeta());
        // The collect statistic reads channel.getId(), so channel must not be null here.
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.store).addId(docId).addCh(channel.getId()).addPty(StatisticUtil.StatisticPageType.article.toString())
                .addSrc(getIntent().getStringExtra("ifeng.page.attribute.src")).addRecomToken(recomToken).addSimId(simId).builder().runStatistics();

        collectionView.setClickable(true);
    }

    @Override
    protected void onCollectFail() {
        super.onCollectFail();
        // 收藏按钮可再次点击
        collectionView.setClickable(true);
    }

    @Override
    protected void onCancelCollectSuccess() {
        super.onCancelCollectSuccess();
        ToastHelper.getInstance(DetailActivity.this).show(R.drawable.toast_slice_collection, R.string.toast_store_cancel_title, R.string.toast_store_cancel_content);
        updateCollectionIcon(false);
        // Unmarked only if one of the two id forms is still recorded as collected.
        if (isCollected(getDocIdFromMeta())) {
            CollectionManager.getInstance().unmarkCollected(getDocIdFromMeta());
        }
        collectionView.setClickable(true);
    }

    @Override
    protected void onCancelCollectFail() {
        super.onCancelCollectFail();
        // 取消收藏按钮可再次点击
        collectionView.setClickable(true);
    }

    public String getDocIdFromMeta() {
        return docUnit.getDocumentIdfromMeta();
    }

    // Checks both the plain id and its "sub_" form, e.g. "123" and "sub_123".
    public boolean isCollected(String documentId) {
        return hasCollected(documentId) || hasCollected("sub_" + documentId);
    }

    private PageInfo pageInfo;



    // On key-up, back first closes an open comment box, then turns landscape back to portrait. In
    // any other case back goes to the default handling.
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean b = true;

        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK: {
                if (commentModule.getVisibility() == View.VISIBLE) {
                    setCommentBoxVisible(false);
                    return true;
                }

                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    return true;
                }
            }
            break;
        }

        b = super.onKeyUp(keyCode, event);
        return b;
    }


    // Both scrolls are posted 100 ms later. The saved header offset is restored only when this
    // article is the one last destroyed near the top, and the extra offset only when it is
    // positive.
    private void restoreScrollPosition() {
        // 恢复上次的滚动位置
        if (!TextUtils.isEmpty(lastDocId) && lastDocId.equals(articleId)) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (AppLogger2.devMode) {
                        AppLogger2.debug(DetailActivity.this, "onPageFinished# setSelectionFromTop");
                    }

                    listView.setSelectionFromTop(0, lastScrollTop);
                }
            }, 100);
        }

        if (outLinkOffset > 0) {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.scrollListBy(outLinkOffset);
                }
            }, 100);
        }
    }

    // The icon is resolved from a theme attribute, so day and night themes can supply different
    // drawables.
    private void updateCollectionIcon(boolean llc) {
        TypedValue value = new TypedValue();

        if (llc) {
            getTheme().resolveAttribute(R.attr.bottom_collectioned_icon_attr, value, true);
        } else {
            getTheme().resolveAttribute(R.attr.detail_bottom_collection_icon_attr, value, true);
        }
        collectionView.setImageResource(value.resourceId);
    }

    private boolean hasDocData() {
        return this.docUnit != null;
    }

    // Valid means a non-blank meta id, a body, and text that is neither blank nor only "<p>".
    private boolean isValidDoc(DocUnit data) {
        return !TextUtils.isEmpty(data.getDocumentIdfromMeta().trim()) && data.getBody() != null && !TextUtils.isEmpty(data.getBody().getText().trim())
                && !data.getBody().getText().trim().equals("<p>");
    }

    @Override
    public void onShareAccess(int access) {
        // Share access 2 runs the normal back handling.
        if (access == 2) {
            onBackPressed();
        }
    }

    private void openLink(String href) {
        String opentype = null;
        try {
            opentype = Uri.parse(href).getQueryParameter("opentype");
        } catch (Exception e) {

        }

        if ("out".equals(opentype)) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(href));
            if ("action.com.ifeng.news2.push".equals(getIntent().getAction())) {
                intent.putExtra("from_ifeng_news", true);
            }
            intent.putExtra("extra.com.ifeng.news2.page.ref", docId);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        } else {
            Intent intent = new Intent(DetailActivity.this, MallDetailActivity.class);
            if (!TextUtils.isEmpty(href)) {
                if (href.endsWith("sale_flag")) {
                    href = href.substring(0, href.length() - "sale_flag".length());
                    new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.itembtn).addId(channel != null ? channel.getId() : href).addRecomToken(recomToken)
                            .addSimId(simId).builder().runStatistics();
                    intent.putExtra("USE_PARAMETER", false);
                    intent.putExtra("USE_AD_PARAMETER", false);
                    intent.putExtra("URL", href);
                    intent.putExtra("title", getShareTitle());
                } else {
                    intent.putExtra("URL", href);
                }
            }
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    // Runs once, on the first MSG_LOAD_RELATION_ITEMS. It restores scrolling and fills the list
    // only while items is empty, then requests comment page 1 at the end of the list.
    private void loadRelatedContent() {
        if (!mainLoaded) {
            restoreScrollPosition();
            mainLoaded = true;
            if (items != null && items.isEmpty()) {
                loadRelationItems(docUnit);
                loadCommentPage(items.size(), COMMENT_PAGE_TYPE, 1);
            }
        }
    }

    // 1 and 2 call shareToWechatFriends with true and false, and 3 calls shareArticle. All three
    // pass tag t13 and the intent's src extra. Other values build the dialog but share nothing.
    private void shareWithTag(int msg) {
        String documentId = docUnit.getMeta().getDocumentId();
        ShareDialog dialog = new ShareDialog(this, new ShareMessageHandler(this), getShareUrl(), getShareTitle(), getShareSummary(), getImageList(3), documentId,
                StatisticUtil.StatisticPageType.article, BaseShareUtil.ArticleType.other, null, channel, recomToken, simId, docUnit);

        String src = getIntent().getStringExtra("ifeng.page.attribute.src");
        switch (msg) {
            case 1: {
                dialog.shareToWechatFriends(true, new String[]{StatisticUtil.TagId.t13.toString(), src});
                break;
            }
            case 2: {
                dialog.shareToWechatFriends(false, new String[]{StatisticUtil.TagId.t13.toString(), src});
                break;
            }
            case 3: {
                dialog.shareArticle(new String[]{StatisticUtil.TagId.t13.toString(), src});
                break;
            }
        }
    }

    public boolean isOffline() {
        return isOfflineMode;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean need) {
        this.needRefresh = need;
    }

    public void setAdOffset(int offset) {
        adScrollOffset = offset;
    }

    public void setAdVisibleHeight(int offset) {
        adTopOffset = offset;
    }

    public void setAdExposed(boolean isExposed) {
        // Setting false lets the next onScroll inside the ad's range report exposure again.
        this.adReported = isExposed;
    }

    /**
     * 加载相关新闻
     */
    private void loadRelationItems(DocUnit docUnit) {
        if (docUnit != null && docUnit.getBody() != null) {
            addLoadMoreItem(11, false);
            final DocBody body = docUnit.getBody();
            addRelatedItems(body.getRelations(), "editor_article");
            addRelatedItems((ArrayList) body.getRelationSlides(), "editor_article");
            addRelatedItems((ArrayList) body.getRelationVideos(), "editor_article");
            addRelatedItems((ArrayList) body.getRelatedDocs(), "relateDocs");
        }
    }

    // Each item gets its ad links copied and its source type set, and is wrapped for the list with
    // the Handler. The adapter is notified after each one.
    private void addRelatedItems(ArrayList<ChannelItemBean> relations, String type) {
        if (relations == null || relations.isEmpty()) {
            return;
        }
        ChannelItemBean data;
        for (int i = 0; i < relations.size(); i++) {
            data = relations.get(i);
            data.copyAdsLink();
            // Ad entries are registered as pending only for a document that is not expired.
            if (!expired && (data.isAd() || StatisticUtil.ArticleType.ADVERT.getAbbreviation().equals(data.getType()))) {
                AdPendingTracker.getInstance().addPendingMoreAd(data.getPid());
                AdPendingTracker.getInstance().addPendingAd(data.getAdId());
            }
            data.setDocRelationFromType(type);
            RelatedItem relationItem = new RelatedItem(data, DetailActivity.this, handler, pageInfo);
            items.add(relationItem);
            listAdapter.notifyDataSetChanged();
        }

    }

    // Top-level pages add comments_url, page and hasChild=1 and show the spinner. Reply loads need
    // a CommentMoreView at index: child loads send pid=comment id and level; otherwise pid=quote
    // id, lastId=comment id and level. Replies carry no page, so their page number parses as 0.
    private void loadCommentPage(int index, int type, int page) {
        if (items == null || TextUtils.isEmpty(AppConfig.commentListUrl)) {
            return;
        }

        String url = AppConfig.commentListUrl;

        StringBuilder uri = new StringBuilder(UrlBuilder.build(url));
        if (type == COMMENT_PAGE_TYPE) {
            uri.append("&comments_url=").append(Uri.encode(docUnit.getBody().getCommentsUrl())).append("&page=").append(page).append("&hasChild=1");
            loadMoreView.setVisibility(View.VISIBLE);
        } else if (type == REPLY_PAGE_TYPE) {
            // A reply load needs a CommentMoreView at index; otherwise nothing is requested.
            if (items.size() <= index) {
                return;
            }
            AdapterItem loadMore = items.get(index);
            if (!(loadMore instanceof CommentMoreView)) {
                return;
            }
            CommentMoreView item = (CommentMoreView) loadMore;

            if (item.getData().is_load_more_child()) {
                uri.append("&pid=").append(item.getData().getComment_id()).append("&level=").append(item.getData().getComment_level());
            } else {
                uri.append("&pid=").append(item.getData().getQuote_id()).append("&lastId=").append(item.getData().getComment_id()).append("&level=").append(item.getData().getComment_level());

            }
            new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.replymore).addId(item.getData().getComment_id()).builder().runStatistics();
        }
        requestComments(uri.toString(), index);
    }

    private void requestComments(String url, final int index) {
        ImageRequest request = new ImageRequest<>(url, new RequestCallback<CommentListResult>() {

            @Override
            public void onLoadFinish(ImageRequest<?, ?, CommentListResult> request) {
                // Any response code other than 200 is treated as no result.
                if (null == request.getResult() || request.getResult().getCode() != 200) {
                    request.setResult((CommentListResult) null);
                }
            }

            @Override
            public void onLoadSuccess(final ImageRequest<?, ?, CommentListResult> request) {
                if (request.getResult() == null || isFinishing()) {
                    return;
                }
                // New comments are inserted at index, or one later when a new footer was just
                // appended in front of them.
                int position = index;
                int page = parsePageNumber(request.getUrl().toString());

                // An empty reply load (page 0) leaves hasMore alone. An empty numbered page stops
                // paging. An empty first page still adds or updates the footer, and the "no more
                // comments" message appears only once items has more than three entries.
                if (request.getResult().getItems() == null || request.getResult().getItems().size() == 0) {
                    if (page != 0) {
                        hasMore = false;
                    }
                    if (page == 1) {// 第一页没有数据
                        if (updateLoadMoreFooter(false)) {
                            position = position + 1;
                        }
                    } else {
                        if (items.size() > 3) {
                            showMessage(getResources().getString(R.string.no_more_comment));
                        }
                    }
                    loadMoreView.setVisibility(View.GONE);
                } else {
                    // A non-empty page opens paging again for onScroll.
                    hasMore = true;

                    if (page == 1) {
                        if (updateLoadMoreFooter(true)) {
                            position = position + 1;
                        }
                        // The comment count appears only when comments are allowed and the count
                        // is above zero.
                        if (allowComment && request.getResult().getComment_num() > 0) {
                            commentNumView.setVisibility(View.VISIBLE);
                            commentNumView.setText(DeviceInfo.formatCount(request.getResult().getComment_num()));
                        }
                    }

                    ArrayList<CommentItemBean> items1 = request.getResult().getItems();
                    CommentListUtils.insertCommentsIntoList(items, items1, position, null, null, null);
                    listAdapter.notifyDataSetChanged();
                }
                // Only the first page fixes commentPosition. Arriving through share-to-comment
                // jumps straight to it.
                if (page == 1) {
                    commentPosition = position;
                    if (fromShareToComment && listView != null) {
                        listView.setSelection(commentPosition);
                    }
                }
            }

            @Override
            public void onLoadFail(final ImageRequest<?, ?, CommentListResult> request) {
                // On failure commentPosition is still set, to index or index + 1, and onScroll can
                // page once hasMore is true.
                final int page = parsePageNumber(request.getUrl().toString());

                commentPosition = index;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMessage(getResources().getString(R.string.load_fail));
                        if (page == 1) {
                            if (updateLoadMoreFooter(false)) {
                                commentPosition = index + 1;
                            }
                        }
                    }
                });
                loadMoreView.setVisibility(View.GONE);
            }

        }, CommentListResult.class, ApiUrls.commentListResultParser(), 259);

        IfengNewsApp.getHttpManager().addRequest(request);
    }


    // Returns true when it appended a new footer in state 12, which moves the insert point one
    // down. For example, items [F11, R1, R2]: the last entry is not a footer, so F12 goes at 3 and
    // comments start at 4. With items [F11] the existing footer becomes state 12 and false is
    // returned.
    private boolean updateLoadMoreFooter(boolean hasMore) {
        if (items == null || items.isEmpty()) {
            return false;
        }
        AdapterItem lastItem = items.get(items.size() - 1);
        if (!(lastItem instanceof ListFooterItem)) {
            addLoadMoreItem(12, hasMore);
            return true;
        } else {
            ListFooterItem loadMore = (ListFooterItem) lastItem;
            loadMore.getData().setState(12);
            loadMore.getData().setShowDivider(hasMore);
            return false;
        }
    }

    private void addLoadMoreItem(int type, boolean hasMore) {
        if (items != null) {
            ListFooterModel loadMoreData = new ListFooterModel();
            loadMoreData.setState(type);
            loadMoreData.setShowDivider(hasMore);
            ListFooterItem loadMoreItem = new ListFooterItem(loadMoreData);
            items.add(loadMoreItem);
            listAdapter.notifyDataSetChanged();
        }
    }

    // A missing or non-numeric page parameter gives 0.
    private int parsePageNumber(String url) {
        int page = 0;
        try {
            page = Integer.parseInt(Uri.parse(url).getQueryParameter("page"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return page;
    }

    @Override
    public FontSize getFontSize() {
        // Unset preferences give "big".
        return FontSize.valueOf(prefs.getString("fontSize", "big"));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE: {
                // Channel exposure is reported only when scrolling stops.
                ChannelExposureStatistic.report(listView, items, this.pageInfo.getStatChannel().getId(), true);
                break;
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Loads the next page when the last visible row is within three rows of the end. For
        // example, first 10, visible 8, total 21: 10 + 8 + 3 = 21 ≥ 21 triggers it. This needs the
        // first page handled and hasMore set, which is cleared before the request.
        if (hasMore && commentPosition != 0 && (firstVisibleItem + visibleItemCount + 3 >= totalItemCount) && items.size() > 0) {
            hasMore = false;
            page++;
            loadCommentPage(items.size(), COMMENT_PAGE_TYPE, page);
        }
        if (articleView != null) {
            articleView.onScroll();
        }
        if (headerView != null) {
            // The depth d is the distance from the header top to the bottom of the visible area
            // above the bar: -headerTop + listHeight - barHeight. With header top -200, list 1600
            // and bar 100, d = 1700. With adTopOffset 1500 and adScrollOffset 300 the range is
            // 1500 to 3400, so exposure is recorded once. Leaving the range allows it again.
            if (!adReported && adData != null && (-headerView.getTop() + view.getHeight() - findViewById(R.id.bar_relative).getHeight()) > adTopOffset
                    && (-headerView.getTop() + view.getHeight() - findViewById(R.id.bar_relative).getHeight()) < adTopOffset + view.getHeight() + adScrollOffset) {
                if (adScrollOffset > 0) {
                    // The conditional ad submission goes out only when adScrollOffset is positive;
                    // the ad id is cached either way.
                    StatisticUtil.submitConditional(adData.getAdId(), adData.getPid(), adData.getPvurls(), adData.getAdpvurl(), null);
                }
                IfengNewsApp.getInstance().getDataCache().getDocIds().add(adData.getAdId());
                adReported = true;
            } else if ((-headerView.getTop() + view.getHeight() - findViewById(R.id.bar_relative).getHeight()) > adTopOffset + view.getHeight() + adScrollOffset
                    || (-headerView.getTop() + view.getHeight() - findViewById(R.id.bar_relative).getHeight()) < adTopOffset) {
                adReported = false;
            }

            // When the list bottom is below the header bottom, the whole header has been seen and
            // depth is 100. Otherwise depth = (h - (headerBottom - listBottom)) / h × 100,
            // truncated. With h 5000, header bottom 4000 and list bottom 1800, that gives 56.
            int bottom1 = view.getBottom();
            int bottom2 = headerView.getBottom();
            int bottom1H = headerView.getHeight();
            double percent = 0;
            if (mainLoaded && bottom1H != 0) {

                if (bottom1 > bottom2) {
                    percent = 100;
                } else {
                    percent = (int) (((bottom1H - (bottom2 - bottom1) * 1.0f) / bottom1H) * 100);
                }
            }
            readPercent = Math.max(readPercent, percent);
        }

    }

    private ChannelItemBean adData;


    @Override
    public void onItemClick(View v, int position) {
        // position indexes items. A CommentMoreView loads its replies. A comment with an id opens
        // the popup menu, while a locally added comment without a server id gets none.
        // selectedPosition is stored for the menu actions either way.
        if (items.get(position) instanceof CommentMoreView) {
            loadCommentPage(position, REPLY_PAGE_TYPE, 0);
        } else if (items.get(position) instanceof CommentItemView) {
            if (!TextUtils.isEmpty(((CommentItemView) items.get(position)).getData().getData().getComment_id())) {
                popupMenu.show(v, DeviceUtils2.getScreenWidth(this), ((CommentItemView) items.get(position)).getData());
                StatisticUtil.StatisticRecordAction type = StatisticUtil.StatisticRecordAction.replayclick;
                String cid = ((CommentItemView) items.get(position)).getData().getData().getComment_id();
                new ActionStatistic.Builder().addType(type).addId(cid).builder().runStatistics();
            }
        }
        this.selectedPosition = position;
    }

    public void copyClick(View v) {
        // Copies the contents of the comment at selectedPosition.
        ClipboardUtil.copyToClipboard(this, ((CommentItemView) items.get(selectedPosition)).getData().getData().getComment_contents());
        popupMenu.dismiss();
        Toast.makeText(DetailActivity.this, R.string.copy_comment, Toast.LENGTH_SHORT).show();
    }

    // Shares the chain of comments leading to the selected one, built from items by
    // CommentTreeUtil. The URL, title and summary are empty and no images are sent.
    @SuppressWarnings("unchecked")
    public void shareClick(View v) {
        popupMenu.dismiss();
        if (NetworkUtils.isNetworkConnected()) {
            CommentItemBean result = (CommentItemBean) items.get(selectedPosition).getData();
            if (result != null) {
                Comment comment = new Comment();
                comment.setComments(CommentTreeUtil.getCommentChain(items, selectedPosition));
                ArrayList<String> imageList = new ArrayList<String>();
                String itemId = result.getData().getComment_id();
                ShareDialog dialog = new ShareDialog(this, comment, new ShareMessageHandler(this), "", "", "", imageList, itemId, StatisticUtil.StatisticPageType.article, 1);
                dialog.setShareId(getDocumentId());

                if (docUnit != null && docUnit.getBody() != null && docUnit.getBody().getSubscribe() != null) {
                    dialog.setSubscribeType(docUnit.getBody().getSubscribe().getType());
                }

                dialog.show(this);
                new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.share).addId(itemId).builder().runStatistics();
            }
        } else {
            showMessage(getResources().getString(R.string.toast_no_funcition));
        }
    }

    // Opens the report page in MallDetailActivity. AppConfig.reportUrl is filled in order with the
    // document id, the encoded title, the comment id and the encoded contents. On an encoding
    // failure the title and contents stay empty.
    public void reportClick(View v) {
        popupMenu.dismiss();
        CommentItemBean commentItemBean = null;
        AdapterItem loadMore = items.get(selectedPosition);
        if (loadMore instanceof CommentItemView) {
            commentItemBean = ((CommentItemView) loadMore).getData();
        }
        if (commentItemBean != null) {
            Intent intent = new Intent(DetailActivity.this, MallDetailActivity.class);
            String url = AppConfig.reportUrl;
            String title = "";
            String comment = "";
            try {
                title = URLEncoder.encode(docUnit.getBody().getTitle(), "utf-8");
                comment = URLEncoder.encode(commentItemBean.getData().getComment_contents(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            intent.putExtra("URL", String.format(url, pageInfo.getDocumentId(), title, commentItemBean.getData().getComment_id(), comment));
            intent.putExtra("USE_AD_PARAMETER", false);
            startActivity(intent);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * 回复
     */
    public void replyClick(View v) {
        // selectedComment is set before the box opens, so setCommentBoxVisible hides the sync
        // checkbox and sendComment posts a reply.
        popupMenu.dismiss();

        AdapterItem loadMore = items.get(selectedPosition);
        if (loadMore instanceof CommentItemView) {
            selectedComment = ((CommentItemView) loadMore).getData();
        }
        showCommentBox();
    }

    // Builds a local comment from the sent text so it shows up without a reload. A reply takes its
    // root, level and quote id from boss. The id comes from the server's sent result, or stays
    // null. The add time is in seconds, e.g. 1,700,000,000,123 ms becomes "1700000000". The local
    // variable items shadows the field; this.items is the list.
    private void addLocalComment(CommentItemBean boss, String content, CommentItemBean sent){
        // A trailing footer is switched to state 12 with a divider before the comment goes in.
        if(items.size() >= 1 && items.get(items.size() - 1)instanceof ListFooterItem){
            updateLoadMoreFooter(true);
        }
        CommentItemBean items = new CommentItemBean();
        CommentDataBean data = new CommentDataBean();

        if(boss != null){
            data.setComment_root_id(boss.getData().getComment_root_id());
            data.setComment_level(boss.getData().getComment_level()+1);
            data.setQuote_id(boss.getData().getComment_id());
        }
        IfengLocation loc = LocationHelper.getInstance().getSavedLocation();
        data.setIp_from(loc==null? "" : loc.getCity());
        String nickName = UserAccountStore.getInstance(this).getString("nickname");
        items.setNickname(TextUtils.isEmpty(nickName) ? getResources().getString(R.string.comment_default_nickname) : nickName);
        String imgLocation = UserAccountStore.getInstance(this).getString("thumbnails");
        if (!TextUtils.isEmpty(imgLocation)) {
            items.setUserimg(imgLocation);
        }
        data.setComment_contents(content);
        data.setComment_id(sent == null ? null : sent.getData().getComment_id());
        data.setAdd_time(System.currentTimeMillis() / 1000 + "");
        data.setDevice_type(Build.MODEL + "");
        data.setLat(DeviceInfo.getLatitude() + "");
        data.setLon(DeviceInfo.getLongitude() + "");
        items.setData(data);
        items.setCredit(new CommenterCreditBean());
        CommentListUtils.addReply(this.items, boss, items, null, null);
        listAdapter.notifyDataSetChanged();
        // Counts toward the six-per-minute limit in sendComment.
        AppConfig.commentTimes.add(System.currentTimeMillis());
    }

    /**
     * 阅读订阅号文章时申请阅读积分
     */
    private void addSubscribeCredit() {
        // 是否已经增加过阅读积分
        boolean alreadyAdded = AppPrefs.getBoolean(getApplicationContext(), "subScroeAddedKey", false);
        // Asks for the one-time reading credit only when the article has a subscription the user
        // follows, the user is logged in, and neither the global flag nor this subscription's flag
        // is set. Code 202 sets the global flag, and the incomplete callback sets the
        // per-subscription flag.
        if (docUnit.getBody().getSubscribe() == null) {
            return;
        }
        final String subId = docUnit.getBody().getSubscribe().getCateid();
        boolean readed = AppPrefs.getBoolean(getApplicationContext(), subId, false);
        if (!readed && !alreadyAdded && AppBadgeManager.isFollowed(subId) && UserAccountStore.getInstance(getApplicationContext()).isLoggedIn()) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("suid", subId);
            UserCreditManager.requestCredit(getApplicationContext(), new CreditHelper.Callback() {
                @Override
                public void onSuccess(Object response) {
                    handleSuccess((UserCreditMessage) response);
                }

                @Override
                public void onFailure(Object response) {
                    handleError((UserCreditMessage) response);
                }

                @Override
                public void onIncomplete(Object response) {
                    handleComplete((UserCreditMessage) response);
                }

                public void handleComplete(UserCreditMessage data) {
                    AppPrefs.putBooleanObject(getApplicationContext(), subId, true);
                }

                public void handleError(UserCreditMessage data) {
                }

                public void handleSuccess(UserCreditMessage data) {
                    if (202 == data.getCode()) {
                        // 设置已经添加积分
                        AppPrefs.putBooleanObject(getApplicationContext(), "subScroeAddedKey", Boolean.valueOf(true));
                    } else if (303 == data.getCode()) {
                    }
                }
            }, params, UserCreditManager.CreditType.addByViewSubscribeNews);
        }
    }

    @Override
    public void onAction(int count) {
        // Each fling action checks the long-stay threshold, whatever the count.
        reportLongStay();
    }

    // 停留超过 15 秒时上报一次
    private void reportLongStay() {
        // Integer seconds must exceed 15, so 15,999 ms does not count and 16,000 ms does. It is
        // reported at most once per activity, with reward type 17.
        if (!stayReported && (System.currentTimeMillis() - startTime) / 1000 > 15) {
            stayReported = true;
            ReadRewardFeedback longStay = new ReadRewardFeedback(this);
            longStay.setRewardType(17);
            longStay.requestFeedback(docId);
        }
    }
}
