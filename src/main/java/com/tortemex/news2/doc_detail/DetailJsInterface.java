/*
 * Bridges the article detail page's JavaScript to native Android code: the page calls the
 * @JavascriptInterface methods to ask about device and network state, to open other screens, to
 * load images, to play media, and to run votes, surveys, subscriptions and ads. The WebView calls
 * these methods on its own bridge thread, so any work on views or dialogs is posted with
 * runOnUiThread, and some requests go to the owning screen as mHandler message codes. Asynchronous
 * answers go back through loadUrl calls to athene.complete(callbackId, status, ...), where 1 means
 * success with data after it and 0 means failure. Shared state is the DocUnit article, the
 * DocDetailState page state, the queued image tasks and a few guard flags. Some calls depend on
 * order: loadImage queues tasks that only run on startDownload, getVoteData must succeed before
 * submitVoteData or shareVoteData can act, and the survey choice methods fill the answers that
 * submitSurveyData sends.
 */
package com.tortemex.news2.doc_detail;

import com.jaltavia.loader.Request;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.DetailPopupLightbox;
import com.tortemex.news2.activity.DocDetailActivity;
import com.tortemex.news2.activity.FMDetailActivity;
import com.tortemex.news2.activity.FmAlbumActivity;
import com.tortemex.news2.activity.SearchNewsActivity;
import com.tortemex.news2.activity.SlideActivity;
import com.tortemex.news2.activity.SurveyActivity;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.DocBody;
import com.tortemex.news2.bean.DocGood;
import com.tortemex.news2.bean.DocUnit;
import com.tortemex.news2.bean.StringUtil;
import com.tortemex.news2.bean.SurveyHttpResult;
import com.tortemex.news2.bean.SurveyItem;
import com.tortemex.news2.bean.SurveyResult;
import com.tortemex.news2.bean.SurveyUnit;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.AdClickExposure;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.channel.manager.ChannelId;
import com.tortemex.news2.service.DownLoadAppService;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.vote.entity.Data;
import com.tortemex.news2.vote.entity.VoteData;
import com.tortemex.news2.vote.entity.VoteItemInfo;
import com.tortemex.news2.widget.IfengWebView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import unnamed.AppConfig;
import unnamed.AppLogger2;
import unnamed.ChannelItemBinder;
import unnamed.DensityUtil;
import unnamed.DeepLinkRouter;
import unnamed.DeviceInfo;
import unnamed.DeviceUtils2;
import unnamed.DialogUtil;
import unnamed.DocDetailState;
import unnamed.EventActionHandler;
import unnamed.FilterUtils;
import unnamed.FlagStore;
import unnamed.GoodsCodeVerifier;
import com.google.gson.Gson;
import unnamed.ImageLoader2;
import unnamed.ImageRequest;
import unnamed.ImageUrlUtil;
import unnamed.IntentRouter;
import unnamed.LetterLogoGenerator;
import unnamed.NetworkUtils;
import unnamed.PromptDialog;
import unnamed.PromptToast;
import unnamed.PushGuideManager;
import unnamed.RequestCallback;
import unnamed.ApiUrls;
import unnamed.SubscribeManager;
import unnamed.UrlBuilder;
import unnamed.UserAccountStore;
import unnamed.VotePresenter;
import unnamed.VoteRequests;
import unnamed.VoteShareUtil;

/**
 * Javascript interface of detail page.
 */
@SuppressWarnings("deprecation")
public class DetailJsInterface {

    /**
     * The hosting activity. Every intent, toast and UI-thread post goes through it, and the
     * offline, hasTap and center-ad calls only reach it when it is a DocDetailActivity.
     */
    private Activity mActivity;
    /**
     * The article being shown. Body, meta, votes, surveys, goods and subscription data are all
     * read from it, and survey answers are written into its survey list.
     */
    private DocUnit mUnit;
    /**
     * Per-page state shared by most methods: tokens, the refVid and source tag set by playVideo,
     * loaded vote data and ad items. setPageMessage replaces it as a whole.
     */
    private DocDetailState mPageMessage;
    /**
     * The WebView hosting the page. It takes the resize layout params and the native video and
     * audio views, and it receives every javascript: callback string.
     */
    private IfengWebView mContentView;

    private Channel mChannel;
    /**
     * Created only in the success callback of getVoteData. submitVoteData uses it without a check,
     * so a vote can only be submitted after vote data has loaded.
     */
    private VotePresenter mVoteExecutor;
    /**
     * Blocks a second vote submission while one is pending. It is set before the post and cleared
     * in the listener callbacks.
     */
    private boolean isVoteClick;
    /**
     * The owning screen's handler, which may be null. Codes sent: 1 from hideLoadingMask, 4 and 5
     * from reload, 6 with a position from shareDetail, and 7 with a delay from windowClose.
     */
    private Handler mHandler;
    /**
     * loadImage adds image tasks here on the bridge thread, and startDownload walks them on the UI
     * thread. The concurrent queue lets both threads use it without locking, and its iterator does
     * not throw when tasks are added during a walk.
     */
    private ConcurrentLinkedQueue<ImageTask> mTasks = new ConcurrentLinkedQueue<ImageTask>();

    /**
     * Becomes false once the user accepts the video-app download dialog, so this instance does not
     * offer that dialog again.
     */
    private boolean canDownLoadVideoApp = true;
    /**
     * The page's initial detail height in pixels. It stays 0 until recordInitDetailHeight runs.
     */
    private int mDetailInitHeight = 0;

    /**
     * Starts a new DocDetailState that holds only the xToken. Page calls fill in the rest later,
     * or setPageMessage replaces it.
     */
    private DetailJsInterface(Activity context, DocUnit unit, String xToken) {
        mActivity = context;
        mUnit = unit;
        mPageMessage = new DocDetailState();
        mPageMessage.setXToken(xToken);
    }

    /**
     * The handler is checked before each use. resize, hideLoadingMask, setBodyAdImage and
     * showEventImg need the view to be set.
     */
    public DetailJsInterface(Activity context, DocUnit unit, String xToken, IfengWebView mWebView, Handler mHandler) {
        this(context, unit, xToken);
        this.mContentView = mWebView;
        this.mHandler = mHandler;
    }

    /**
     * 重置页面容器的高度
     * @param height    页面高度dp
     */
    @JavascriptInterface
    public void resize(final float height) {
        // Bridge calls arrive off the main thread, and layout params must be changed on the UI
        // thread, so the change is posted.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Width is the full screen width in pixels. Height turns dp into pixels with the
                // display density: 600 dp at density 2.5 gives 1500 px, and the int cast drops any
                // fraction.
                mContentView.setLayoutParams(new LinearLayout.LayoutParams(mActivity.getResources().getDisplayMetrics().widthPixels, (int) (height * mActivity.getResources()
                    .getDisplayMetrics().density)));

            }
        });
    }

    /**
     * reload detail page.
     * @param errorMsg    message
     */
    @JavascriptInterface
    public void reload(String errorMsg) {
        // errorMsg is not read. Only the presence of the article chooses the message: 4 when mUnit
        // is set, 5 when it is null. Without a handler nothing is sent.
        if (mHandler != null) {
            if (mUnit != null) {
                mHandler.sendEmptyMessage(4);
            } else {
                mHandler.sendEmptyMessage(5);
            }
        }
    }

    /**
     * 返回离线模式状态
     *
     * @return 是否为离线模式
     */
    @JavascriptInterface
    public boolean isOfflineMode() {
        // Delegates to isPageOffLine, which returns false for any host that is not a
        // DocDetailActivity.
        return isPageOffLine();
    }

    /**
     * 当前网络状态判断
     *
     * @return 是否wifi
     */
    @JavascriptInterface
    public boolean isWifiNet() {
        return NetworkUtils.isWifi();
    }

    /**
     * 获取屏幕高度的DPI
     *
     * @return 屏幕高度的DPI
     */
    @JavascriptInterface
    public int getWindowHeightDpi() {
        int result = 0;
        try {
            // Turns the screen height in pixels back into dp, so 2400 px at density 3 gives about
            // 800. Any exception leaves the result at 0.
            result = DensityUtil.pxToDp(mActivity, DeviceUtils2.getScreenHeight(mActivity));
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    /**
     * 记录详情初始高度
     *
     * @param detailInitHeight 详情初始高度
     */
    @JavascriptInterface
    public void recordInitDetailHeight(int detailInitHeight) {
        // Stored in pixels, not dp, so getDetailInitHeight returns pixels. For example, 300 dp at
        // density 2 is stored as 600.
        mDetailInitHeight = DeviceUtils2.dpToPx(mActivity, detailInitHeight);
    }

    public int getDetailInitHeight() {
        return mDetailInitHeight;
    }

    /**
     * 显示“播放”以及视频大小
     *
     * @param videoSize 视频大小
     * @return 视频大小的显示文字
     */
    @JavascriptInterface
    public String getVideoSize(String videoSize) {
        // videoSize is taken as kilobytes and shown in megabytes with one decimal: "2560" gives
        // 2.5, so the label is "2.5M播放". An empty or null value gives just "播放". A non-numeric
        // value throws NumberFormatException back to the caller. The decimal separator follows the
        // default locale.
        return TextUtils.isEmpty(videoSize) ? "播放" : String.format("%.1f", Float.parseFloat(videoSize) / 1024) + "M播放";
    }

    /**
     * 电话
     *
     * @param tel 电话
     */
    @JavascriptInterface
    public void makeTelephone(String tel) {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        // Empty input does nothing.
        if (!TextUtils.isEmpty(tel)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", tel, null));
            mActivity.startActivity(intent);
        }
    }

    /**
     * Set once the reader unfolds the article. This class never resets it, so isFoldAllowed stays
     * false for this instance from then on.
     */
    private transient boolean isUnfoldByClick;

    /**
     * 判断文章是否需要包含展开收起按钮
     *
     * @return 文章是否需要展开收起
     */
    @JavascriptInterface
    public boolean isFoldAllowed() {
        boolean isUnfoldAllowed = false;
        try {
            // Any exception, such as a missing body, makes the answer false, and the page then
            // gets no fold control.
            isUnfoldAllowed = mUnit.getBody().isFoldAllowed() && !isUnfoldByClick;
        } catch (Exception e) {
            // ignore
        }
        return isUnfoldAllowed;
    }

    /**
     * 是否点击展开文章
     */
    public boolean isUnFold() {
        return isUnfoldByClick;
    }

    /**
     * 强制展开文章
     */
    public void forceUnfold() {
        // Used by recordClickUnfold. Native code can also call it to hide the fold control before
        // the page asks.
        isUnfoldByClick = true;
    }

    /**
     * 记录点击展开事件
     */
    @JavascriptInterface
    public void recordClickUnfold() {
        // The flag is set first, so a later isFoldAllowed call returns false even if the
        // statistics below throw.
        forceUnfold();
        // Empty ids are reported when the body or subscription info is missing; the catch lets the
        // statistic go ahead anyway.
        String docid = "";
        String cateid = "";
        try {
            docid = mUnit.getBody().getDocumentId();
            cateid = mUnit.getBody().getSubscribe().getCateid();
        } catch (Exception e) {
            // ignore
        }
        ActionStatistic.Builder builder = ActionStatistic.newActionStatistic()
                .addType(StatisticUtil.StatisticRecordAction.deploy_docid)
                .addId(docid)
                .addSrc(cateid);
        // Tag t52 is added when the body's native-push flag is "1". This line reads
        // mUnit.getBody() outside the try, so it needs a body.
        if (TextUtils.equals("1", mUnit.getBody().getIsNativePush())) {
            builder.addTag(StatisticUtil.TagId.t52.toString());
        }
        builder.start();
    }

    /**
     *
     * 主要处理不需要返回值的投票统计
     *
     * @param invocation
     *            执行类型：1, 点赞; 0, 分享; 2, 广告跳转
     */
    @JavascriptInterface
    public void detailSupport(int invocation) {

        // Every invocation type needs mUnit's meta to be present.
        String currentId = mUnit.getMeta().getDocumentId();

        if (invocation == 1) {
            // playVideo records refVid. If no video has been played, the current document id is
            // used as the previous id.
            String preId = mPageMessage.getRefVid();

            preId = TextUtils.isEmpty(preId) ? currentId : preId;
            // Sends a "ding" vote with the recommendation token, similarity id and xToken, then
            // records the document locally through markDing.
            VoteRequests.sendVote(currentId, "ding", mPageMessage.getRecomToken(), mPageMessage.getSimId(), preId, "", mPageMessage.getXToken(),
                StatisticUtil.StatisticPageType.article.toString(), "doc");
            VoteRequests.markDing(currentId);

        } else if (invocation == 0) {
            VoteRequests.markShare(currentId);
        } else if (invocation == 2) {// 广告跳转
            // Only the ad-jump branch checks for a null id.
            if (currentId == null) {
                return;
            }
            // The ad jump opens the draft link in MallDetailActivity with ad parameters off.
            // Invocation values other than 0, 1 and 2 do nothing.
            Intent intent = new Intent(mActivity, MallDetailActivity.class);
            // draftLink is a format string that takes, in order, the document id, the title
            // URL-encoded as UTF-8, and the stored uid. If encoding fails, the title slot gets an
            // empty string.
            String url = AppConfig.draftLink;
            String title = "";
            try {
                title = URLEncoder.encode(mUnit.getBody().getTitle(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            intent.putExtra("URL", String.format(url, currentId, title, UserAccountStore.getInstance().getString("uid")));
            intent.putExtra("USE_AD_PARAMETER", false);
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * 返回当前文章的支持状态
     */
    @JavascriptInterface
    public String isSupported() {
        // Returns what VoteRequests holds for this document id, the same id that detailSupport
        // passes to markDing.
        return VoteRequests.getFirstChar(mUnit.getMeta().getDocumentId());
    }

    /**
     * 投票计数显示
     *
     * @param commentNum 点赞数
     * @return 点赞的显示文字
     */
    @JavascriptInterface
    public String createShowComment(String commentNum) {
        String result = "点赞";
        // Traces: "0" keeps the label "点赞"; "12345" gives "1万" through integer division by 10000;
        // "873" comes back unchanged. An empty or null value fails parseInt and gives "0". A
        // non-numeric value such as "n/a" comes back unchanged.
        if (TextUtils.isEmpty(commentNum) || (!commentNum.trim().equals("0"))) {
            try {
                int num = Integer.parseInt(commentNum);
                if (num > 9999) {
                    result = String.valueOf(num / 10000) + "万";
                } else {
                    result = commentNum;
                }
            } catch (Exception e) {
                if (TextUtils.isEmpty(commentNum)) {
                    result = "0";
                } else {
                    result = commentNum;
                }

            }
        }
        return result;
    }

    /**
     * 点赞计数显示
     *
     * @param origin 点赞数
     * @return "0人喜欢"，"xxx人喜欢"
     */
    @JavascriptInterface
    public String buildSupportContent(String origin) {
        String finalNum = "";

        // Empty, null or "0" goes straight to "0人喜欢". Otherwise "25000" gives "2万人喜欢" and "120"
        // gives "120人喜欢". A value that fails to parse stays 0 and gives "0人喜欢".
        if (TextUtils.isEmpty(origin) || "0".equals(origin.trim())) {
            finalNum = "0";
        } else {
            int num = 0;
            try {
                num = Integer.parseInt(origin);
            } catch (Exception e) {
                // ignore
            }
            if (num > 9999) {
                finalNum = String.valueOf(num / 10000) + "万";
            } else {
                finalNum = String.valueOf(num);
            }
        }
        finalNum += "人喜欢";
        return finalNum;
    }

    @JavascriptInterface
    public String getSupportNum() {
        // Reads the praise count string from the article body, so a body must be present.
        String result = mUnit.getBody().getPraise();
        result = mUnit.getBody().getPraise();
        return result;
    }

    /**
     *  调用分享功能
     */
    @JavascriptInterface
    public void shareDetail(int position) {
        if (mHandler != null) {
            // The share position travels in arg1 of message 6. Without a handler the request is
            // dropped.
            Message message = new Message();
            message.what = 6;
            message.arg1 = position;
            mHandler.sendMessage(message);
        }
    }

    /**
     * 显示重复支持提示
     *
     */
    @JavascriptInterface
    public void tipSupport() {
        Toast.makeText(mActivity, "你已经支持过了", Toast.LENGTH_SHORT).show();
    }

    /**
     * 隐藏遮盖层
     *
     * @param pageToLoad 为"0"时只隐藏遮盖层，否则记录为待加载的页面
     */
    @JavascriptInterface
    public void hideLoadingMask(String pageToLoad) {
        // A non-empty global pendingUrl makes the method send message 1 to the owner; without a
        // handler it returns before making the view focusable. Otherwise pageToLoad is stored in
        // the global unless it is "0".
        if (!TextUtils.isEmpty(AppConfig.pendingUrl)) {
            if (mHandler == null) {
                return;
            }
            mHandler.sendEmptyMessage(1);
        } else {
            if (!"0".equals(pageToLoad)) {
                AppConfig.pendingUrl = pageToLoad;
            }
        }
        mContentView.setFocusable(true);
    }

    /**
     * 打印前端信息
     *
     * @param str 信息字符串
     */
    @JavascriptInterface
    public void webLog(String str) {
        AppLogger2.info("Sdebug", "Log from JsInterface: " + str);
    }

    /**
     * 检测网络状态
     * 并提示无网络
     *
     * @return 0 无网络，1 有网络
     */
    @JavascriptInterface
    public int checkNetWorkState() {
        int hasNetWork = 0;
        // Returns 1 or 0 rather than a boolean. When it returns 0, the user has already seen the
        // network error toast.
        if (NetworkUtils.isNetworkConnected()) {
            hasNetWork = 1;
        } else {
            PromptToast.getInstance(mActivity).showStoreRes(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
        }
        return hasNetWork;
    }

    /**
     * 播放视频
     *
     * @param top        控件上边距
     * @param rightLeft  控件左右边距
     * @param height     控件高度
     * @param videoUrl   视频地址
     * @param videoUrlHD 视频地址清晰地址
     * @param videoType  视频类型
     * @param title      视频的title
     * @param mTag       视频tag
     * @param refVid     视频的refVid
     * @param jsVideoAds 广告数据
     */
    @JavascriptInterface
    public void playVideo(String top, String rightLeft, String height, String videoUrl, final String videoUrlHD, String videoType, final String title,
        final String mTag, final String refVid,
        final String jsVideoAds) {
        // Values are parsed in the order height, rightLeft, top, then width. The first bad value
        // stops the rest, which stay 0. Example: on a screen 1080 px wide, rightLeft "15.6" gives
        // leftMargin 15 and videoWidth 1050. The page values are used without density conversion.
        int mHeight = 0, leftMargin = 0, mTop = 0, videoWidth = 0;
        try {
            mHeight = (int) Float.parseFloat(height);
            leftMargin = (int) Float.parseFloat(rightLeft);
            mTop = (int) Float.parseFloat(top);
            videoWidth = mActivity.getResources().getDisplayMetrics().widthPixels - 2 * leftMargin;
        } catch (Exception e) {
            // ignore
        }
        // Stored before playback so that detailSupport can send refVid as the previous id of a
        // later vote.
        mPageMessage.setSourceTag(mTag);
        mPageMessage.setRefVid(refVid);
        String url = videoUrl;
        if (!TextUtils.isEmpty(videoUrlHD)) {
            url = videoUrlHD;
        }
        final String playUrl;
        // Live streams use only the HD URL. Other videos use the HD URL only when auto-play is on
        // and the network is Wi-Fi, and fall back to the normal URL if HD is empty; in every other
        // case they use the normal URL.
        if ("liveStream".equals(videoType)) {
            playUrl = videoUrlHD;
        } else {
            playUrl = AppConfig.isVideoAutoPlay && NetworkUtils.isWifi() ? url : videoUrl;
        }
        // Copied into final locals so the UI-thread runnable can capture them.
        final int finalHeight = mHeight;
        final int finalLeftMargin = leftMargin;
        final int finalTop = mTop;
        final int finalVideoWidth = videoWidth;
        // An empty URL, such as a live stream with no HD address, only shows a toast.
        if (TextUtils.isEmpty(playUrl)) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, "视频暂时不能播放哦", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    md5UrlandPlayVideo(mTag, playUrl, title, jsVideoAds, finalHeight, finalLeftMargin, finalTop, finalVideoWidth);
                }
            });

        }
    }

    private void md5UrlandPlayVideo(String mTag, String playUrl, String title,
        String jsVideoAds, int height, int rightLeft, int top, int width) {
        // Connectivity is checked again on the UI thread. The view is marked as playing before the
        // native player is placed over the page at the given margins. Ad data comes from the
        // page's JSON through mPageMessage.getVideoAds.
        if (NetworkUtils.isNetworkConnected()) {
            if (!TextUtils.isEmpty(playUrl) && mContentView != null) {
                mContentView.isvideoPlaying(true);
                mContentView.updateVideo(mTag, playUrl, title, rightLeft, height, width, top, mPageMessage.getVideoAds(jsVideoAds), mPageMessage.getXToken());
            } else {
                Toast.makeText(mActivity, "暂时无法播放", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mActivity, "暂时无法播放", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 初始化音频对象
     *
     * @param audionImageUrl  音频地址
     * @param audionImageName 音频其他信息
     * @param audionTime      音频时间
     * @param highAudioUrl    高清音频地址
     * @param normalAudioUrl  普通音频地址
     * @param audioId         音频id
     * @param audioStype      音频种类（直播／音频）
     */
    @JavascriptInterface
    public void initAudioLayout(String top, String rightLeft, String height, final String audionImageUrl, final String audionImageName, final String audionTime, String highAudioUrl,
        String normalAudioUrl, final String audioId, String audioStype) {
        // Same layout parsing as playVideo: a bad value leaves itself and the later values at 0.
        int mHeight = 0, leftMargin = 0, mTop = 0, audioWidth = 0;
        try {
            mHeight = (int) Float.parseFloat(height);
            leftMargin = (int) Float.parseFloat(rightLeft);
            mTop = (int) Float.parseFloat(top);
            audioWidth = mActivity.getResources().getDisplayMetrics().widthPixels - 2 * leftMargin;
        } catch (Exception e) {
            // ignore
        }
        // Wi-Fi picks the high-quality URL and any other network picks the normal one.
        final String audioURL = NetworkUtils.isWifi() ? highAudioUrl : normalAudioUrl;
        final int finalHeight = mHeight;
        final int finalLeftMargin = leftMargin;
        final int finalAudioWidth = audioWidth;
        final int finalTop = mTop;
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mContentView != null) {
                    mContentView.initAudioLayout(audioId, audioURL, finalHeight, finalLeftMargin, finalAudioWidth, finalTop, audionImageUrl, audionImageName, audionTime);
                }
            }
        });
    }

    /**
     * 预览大图
     *
     * @param imgUrls 所有图片地址
     * @param index   当前图片index
     * @param adUrl   广告跳转地址
     */
    @JavascriptInterface
    public void popupLightbox(String[] imgUrls, int index, String adUrl) {
        // hasTap blocks a second navigation while one has already started. When an ad URL is
        // given, the tap opens the ad page instead of the image viewer.
        if (!isHasTap()) {
            if (!TextUtils.isEmpty(adUrl)) {
                Intent intent = new Intent();
                intent.setClass(mActivity, MallDetailActivity.class);
                intent.putExtra("URL", adUrl);
                mActivity.startActivity(intent);
            } else {
                goToLightBox(imgUrls, index);
            }
        }
    }

    private void goToLightBox(String[] imgUrls, int index) {
        Intent intent;
        // isSlideStyle chooses this branch when the body has both slides and text. The branch
        // reuses the activity's own Intent object, so the extras it already carries go along and
        // that Intent is changed in place.
        if (isSlideStyle()) { // slide
            intent = mActivity.getIntent();
            intent.setClass(mActivity, SlideActivity.class);
            intent.putExtra("slideData", mUnit);
            intent.putExtra("extra.com.ifeng.news2.xtoken", mPageMessage.getXToken());
            intent.putExtra("currentPosition", index);
        } else {// lightbox
            // The lightbox gets the URL array, the start index and the related documents. The cast
            // requires the related-docs list to be Serializable.
            intent = new Intent(mActivity, DetailPopupLightbox.class);
            intent.putExtra("imgUrls", imgUrls);
            intent.putExtra("curerntPosition", index);
            intent.putExtra("relateDocs", (Serializable) mUnit.getBody().getRelatedDocs());
        }
        mActivity.startActivity(intent);
        mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        // Set only after the screen has started, so if startActivity throws, taps stay enabled.
        setHasTap(true);
    }

    private boolean isSlideStyle() {
        boolean slideStype = false;
        // Slides alone are not enough: an article with slides but empty text still opens the
        // lightbox.
        List slides = mUnit.getBody().getSlides();
        String textStr = mUnit.getBody().getText();
        if (slides != null && slides.size() > 0 && !TextUtils.isEmpty(textStr)) {
            slideStype = true;
        }
        return slideStype;
    }

    @JavascriptInterface
    public void loadImage(String id, String src, String alt, String prevent, boolean isCache) {
        // Only queues the task; nothing loads until startDownload. The prevent argument becomes
        // the task's load mode.
        ImageTask task = new ImageTask(id, src, alt, prevent, isCache);
        mTasks.add(task);
    }

    @JavascriptInterface
    public void loadImageDirectly(final String id, final String src, String alt, final String prevent) {
        // Skips the queue and loads one image right away through loadAndShowImage.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                startLoadImage(id, src, prevent);

            }
        });
    }

    /**
     * 在javascript中导入相关包完成之后由javascript触发执行
     * 用于下载所有需要下载的图片资源
     */
    @JavascriptInterface
    public void startDownload() {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Tasks are not removed, so every call runs each task queued so far, including
                // tasks that have already run.
                for (ImageTask t : mTasks) {
                    runImageTask(t);
                }
            }
        });
    }

    /**
     * 处理图片下载任务
     */
    void runImageTask(final ImageTask task) {
        // Decision order: an empty URL shows the failed state; a cached file that exists is shown
        // at once; otherwise the image is fetched from the network only if the load is forced or
        // the no-image mode is off, and the device is connected; in all other cases a placeholder
        // is shown.
        String imageUrl = FilterUtils.extractUrl(task.imageUrl);
        if (TextUtils.isEmpty(imageUrl)) {
            // elementId goes into ImageLoadRunnable's first slot, which names the page element
            // that ImageUrlUtil updates.
            mActivity.runOnUiThread(new ImageLoadRunnable(task.elementId, null, true));
        } else {
            String localFile = ImageUrlUtil.getCachedFilePath(imageUrl);
            if (!TextUtils.isEmpty(localFile) && ImageUrlUtil.isFileExists(localFile)) {
                mActivity.runOnUiThread(new ImageLoadRunnable(task.elementId, localFile, false));
                return;
            }
            if (("forceLoad".equals(task.loadMode) || !isSetNoImageModeAnd2G3G()) && NetworkUtils.isNetworkConnected()
                    && !TextUtils.isEmpty(imageUrl)) {
                // Offline pages never download. Without cache use they show the failed state; with
                // it they show a placeholder that keeps the task's own load mode, because the
                // connection is known to be up here.
                if (isOfflineMode()) {
                    if (!task.useCache) {
                        mActivity.runOnUiThread(new ImageLoadRunnable(task.elementId, null, true));
                    } else {
                        String loadMode = NetworkUtils.isNetworkConnected() ? task.useCache ? task.loadMode : "forceLoad" : "forceLoad";
                        mActivity.runOnUiThread(new ImageLoadRunnable(task.elementId, imageUrl, true, loadMode));
                    }
                    return;
                }
                // Each result is posted back to the UI thread before it touches the WebView.
                RequestCallback<String> callback = new RequestCallback<String>() {

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, String> request) {
                        String path = request.getResult();
                        mActivity.runOnUiThread(new ImageLoadRunnable(task.elementId, path, false));
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, String> request) {
                        mActivity.runOnUiThread(new ImageLoadRunnable(task.elementId, null, true));
                    }

                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, String> request) {

                    }
                };
                // The request returned by setPriority is kept, raised to HIGH priority and bound
                // to the activity before ImageLoader2 downloads it to a file.
                ImageRequest<String, String, String> request = new ImageRequest<String, String, String>(imageUrl, callback, String.class, 258);
                request = request.setPriority(Request.Priority.HIGH);
                request.setContext(mActivity);
                ImageLoader2.getInstance().downloadToFile(request);
            } else {
                // Example: when disconnected the mode is "forceLoad"; when connected with cache
                // use the task's own mode is kept; when connected without cache use the mode is
                // "forceLoad".
                String loadMode = NetworkUtils.isNetworkConnected() ? task.useCache ? task.loadMode : "forceLoad" : "forceLoad";
                mActivity.runOnUiThread(new ImageLoadRunnable(task.elementId, imageUrl, true, loadMode));
            }
        }
    }

    @JavascriptInterface
    public int is2g3gloadMode() {
        // Returns 1 only in the no-image photo mode, otherwise 0.
        int imageMode = 0;
        if (isSetNoImageModeAnd2G3G()) {
            imageMode = 1;
        }
        return imageMode;
    }

    @JavascriptInterface
    public void jump(final String atlas, final String url, final String title, final String article_type) {
        // hasTap is checked on the bridge thread before the post, and the jump itself runs on the
        // UI thread.
        if (!isHasTap()) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    JumpToArticle(atlas, url, title, article_type);
                }
            });
        }
    }

    public void JumpToArticle(String atlas, String url, String title, String article_type) {
        Intent intent = new Intent();
        // "browser" hands the URL to any app that can view it; "webfull", "web" and "ad" open
        // MallDetailActivity. Any other value leaves the intent with no action and no target, so
        // startActivity throws and the catch below handles it.
        if ("browser".equals(atlas)) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
        } else if ("webfull".equals(atlas) || "web".equals(atlas) || "ad".equals(atlas)) {
            intent.setClass(mActivity, MallDetailActivity.class);
            intent.putExtra("URL", url);
            intent.putExtra("title", title);
        }
        // The referral extras are added in every branch, including the external-browser one.
        intent.putExtra("extra.com.ifeng.news2.xtoken", mPageMessage.getXToken());
        intent.putExtra("extra.com.ifeng.news2.page.ref", mUnit.getBody().getDocumentId());
        intent.putExtra("extra.com.ifeng.news2.introduction", mPageMessage.getSourceRef());
        try {
            mActivity.startActivity(intent);
        } catch (Exception e) {
            // On failure the method returns before the transition and before setHasTap, so taps
            // stay enabled.
            return;
        }
        mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        setHasTap(true);
    }

    /**
     * 调用javascript接口，返回执行失败的信息
     */
    private void excuteFailed(String callback) {
        try {
            if (mContentView != null) {
                // The failure reply of the callback protocol is athene.complete(callbackId, 0),
                // while success replies elsewhere send 1 followed by data. Exceptions from loadUrl
                // are ignored.
                mContentView.loadUrl("javascript:athene.complete('" + callback + "',0)");
            }
        } catch (Exception e) { /* ignore */}
    }

    @JavascriptInterface
    public int getScreenWidth() {
        // Returns the width in dp. The center-ad methods below convert the page's dp values to
        // pixels before passing them on.
        return (DeviceUtils2.getScreenWidthDp(mActivity));
    }

    @JavascriptInterface
    public void setCenterAdHint() {
        // Closing the center ad also turns sharing off app-wide through the global flag and
        // collapses the ad slot to 0 px, then logs adclose.
        AppConfig.isShareEnabled = false;
        setAdCenterHeight(0);
        ActionStatistic.Builder builder = new ActionStatistic.Builder();
        builder.addXToken(mPageMessage.getXToken()).addType(StatisticUtil.StatisticRecordAction.adclose).builder().runStatistics();
    }

    @JavascriptInterface
    public void setCenterAdPosition(int scrollY) {
        // The page's scroll offset in dp becomes pixels, so 300 at density 3 gives 900. The
        // exposure flag on the activity is then cleared.
        setAdCenterPosition((int) (scrollY * mActivity.getResources().getDisplayMetrics().density));
        isAdCenterExposure(false);
    }

    @JavascriptInterface
    public void setCenterAdHeight(int value) {
        setAdCenterHeight((int) (value * mActivity.getResources().getDisplayMetrics().density));
    }

    @JavascriptInterface
    public void isSubscribe(final String callback) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                boolean subscribed;
                String cateid;
                try {
                    // Runs on the UI thread because it calls loadUrl. A missing subscribe block
                    // throws and the exception is ignored, so in that case the page gets no reply.
                    cateid = mUnit.getBody().getSubscribe().getCateid();
                    subscribed = SubscribeManager.isSubscribed(cateid);
                    mContentView.loadUrl("javascript:athene.complete('" + callback + "',1," + subscribed + ")");
                } catch (Exception e) {/* ignore */}

            }
        });
    }

    @JavascriptInterface
    public void windowClose(String nullParam) {
        if (mHandler != null) {
            // The close request goes out as message 7 after 300 ms.
            mHandler.sendEmptyMessageDelayed(7, 300L);
        }
    }

    @JavascriptInterface
    public void addSubscribe(final String callback) {

        // The state is read before the toggle: true here means this call will unsubscribe. The
        // callback reports the new state as the opposite of this value. The body must have
        // subscription info.
        final String cateid = mUnit.getBody().getSubscribe().getCateid();
        final String catename = mUnit.getBody().getSubscribe().getCatename();
        final boolean subscribed = SubscribeManager.isSubscribed(cateid);
        SubscribeManager.SubscribeCallback subscribeCallback = new SubscribeManager.SubscribeCallback() {

            // A failed change runs loadFail, which does nothing, so the page gets no reply.
            @Override
            public void loadFail() {
            }

            @Override
            public void loadComplete() {
                ActionStatistic.Builder builder = new ActionStatistic.Builder();
                // The single-argument URLEncoder.encode uses the platform default charset. The
                // statistic type is btnunsub when this call unsubscribed and btnsub otherwise.
                String cateid_encoded = URLEncoder.encode(cateid);
                builder.addId(cateid_encoded).addXToken(mPageMessage.getXToken()).addRecomToken(mPageMessage.getRecomToken()).addSimId(mPageMessage.getSimId());
                if (subscribed) {
                    builder.addType(StatisticUtil.StatisticRecordAction.btnunsub);
                } else {
                    builder.addType(StatisticUtil.StatisticRecordAction.btnsub);
                }
                builder.addPty(StatisticUtil.StatisticPageType.article.toString());
                builder.addSrc(StringUtil.encodeGetParamsByUTF_8(catename));
                final boolean nowSubscribed = !subscribed;
                builder.builder().runStatistics();

                // The reply is posted to the UI thread because loadUrl must run there. For
                // example, a call made while subscribed replies athene.complete(id,1,false).
                mActivity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (mContentView != null) {
                            mContentView.loadUrl("javascript:athene.complete('" + callback + "',1," + nowSubscribed + ")");
                        }
                    }
                });
                // Only a new subscription shows the push guide dialog.
                if (!subscribed) {
                    new PushGuideManager(mActivity).showSubscribeDialog();
                }
            }
        };
        if (subscribed) {
            SubscribeManager.unsubscribe(cateid, true, mUnit.getBody().getSubscribe().getType(), subscribeCallback);
        } else {
            SubscribeManager.subscribe(cateid, true, mUnit.getBody().getSubscribe().getType(), subscribeCallback);
        }
    }

    @JavascriptInterface
    public void gotoSubscribe() {
        String subscribeType = mUnit.getBody().getSubscribe().getType();
        // Both branches open the IntentRouter target for the subscription type with the same media
        // extras. Types other than "source" also get src, bannerName, push "true" and the
        // DETAIL_PAGE marker.
        if ("source".equals(subscribeType)) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    DocBody.Subscribe subscribe = mUnit.getBody().getSubscribe();
                    IntentRouter.Builder builder = IntentRouter.newBuilder(mActivity)
                            .setType(subscribe.getType());
                    builder.putString("extra.com.ifeng.news2.xtoken", mPageMessage.getXToken());
                    builder.putString("ifeng.we.media.type", subscribe.getType());
                    builder.putString("ifeng.we.media.cid", subscribe.getCateid());
                    builder.putString("ifeng.we.media.name", subscribe.getCatename());
                    builder.putString("ifeng.we.media.desc", subscribe.getDescription());
                    builder.putString("ifeng.page.attribute.ref", mUnit.getBody().getDocumentId());
                    builder.putString("ifeng.we.media.page_from", "article");
                    builder.start();
                }
            });
        } else {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DocBody.Subscribe subscribe = mUnit.getBody().getSubscribe();
                    IntentRouter.Builder builder = IntentRouter.newBuilder(mActivity)
                            .setType(subscribe.getType());
                    builder.putString("extra.com.ifeng.news2.xtoken", mPageMessage.getXToken());
                    builder.putString("ifeng.we.media.type", subscribe.getType());
                    builder.putString("ifeng.we.media.cid", subscribe.getCateid());
                    builder.putString("ifeng.we.media.name", subscribe.getCatename());
                    builder.putString("ifeng.we.media.desc", subscribe.getDescription());
                    builder.putString("ifeng.page.attribute.ref", mUnit.getBody().getDocumentId());
                    builder.putString("ifeng.we.media.page_from", "article");
                    builder.putString("ifeng.page.attribute.src", subscribe.getCateid());
                    builder.putString("bannerName", subscribe.getCatename());
                    builder.putString("push", "true");
                    builder.putSerializable("DETAIL_PAGE", true);
                    builder.start();
                }
            });
        }
    }

    @JavascriptInterface
    public void setLogo(final String logo_url) {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // saveLogoToCache turns logo_url into a cached file path. The page's setLogoImage
                // receives that path only when it is non-empty and the view exists.
                String path = LetterLogoGenerator.getInstance().saveLogoToCache(logo_url);
                if (mContentView != null && !TextUtils.isEmpty(path)) {
                    mContentView.loadUrl("javascript:setLogoImage('" + path + "')");
                }
            }
        });
    }

    @JavascriptInterface
    public void goToSurvey(final String surveyId) {
        // Started for a result with request code 110, so the activity's onActivityResult receives
        // the survey outcome. Unlike the other jumps, this one does not set hasTap.
        if (!isHasTap()) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Intent intent = new Intent(mActivity, SurveyActivity.class);
                    intent.putExtra("extra.com.ifeng.news2.thumbnail", mPageMessage.getDocUrl());
                    intent.setAction("action.com.ifeng.news2.from_artical");
                    intent.putExtra("extra.com.ifeng.news2.page.ref", mPageMessage.getDocumentId());
                    intent.putExtra("extra.com.ifeng.news2.xtoken", mPageMessage.getXToken());
                    intent.putExtra("id", surveyId);
                    mActivity.startActivityForResult(intent, 110);
                    mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
            });
        }
    }

    @JavascriptInterface
    public void unfolArticle() {

    }

    @JavascriptInterface
    public void goToSlide(final String url) {
        if (!isHasTap()) {
            mActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // An empty URL does nothing and leaves hasTap unset.
                    if (!TextUtils.isEmpty(url)) {
                        Intent intent = new Intent(mActivity, SlideActivity.class);
                        intent.putExtra("isRelationClick", true);
                        intent.putExtra("extra.com.ifeng.news2.xtoken", mPageMessage.getXToken());
                        // The new screen copies the launching action: VIEW and from_head_image are
                        // passed on, and any other action becomes from_artical.
                        if ("android.intent.action.VIEW".equals(mActivity.getIntent().getAction())) {
                            intent.setAction("android.intent.action.VIEW");
                        } else if ("action.com.ifeng.news2.from_head_image".equals(mActivity.getIntent().getAction())) {
                            intent.setAction("action.com.ifeng.news2.from_head_image");
                        } else {
                            intent.setAction("action.com.ifeng.news2.from_artical");
                        }
                        // The channel goes along only when it is set and is not Channel.NULL.
                        if (mPageMessage.getChannel() != null && !mPageMessage.getChannel().equals(Channel.NULL)) {
                            intent.putExtra("extra.com.ifeng.news2.channel", mPageMessage.getChannel());
                        }
                        intent.putExtra("extra.com.ifeng.news2.introduction", mPageMessage.getSourceRef());
                        intent.putExtra("extra.com.ifeng.news2.url", url);
                        intent.putExtra("extra.com.ifeng.news2.page.ref", mPageMessage.getDocumentId());
                        intent.putExtra("extra.com.ifeng.news2.article_type", StatisticUtil.ArticleType.SLIDE.getAbbreviation());
                        mActivity.startActivity(intent);
                        mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                        setHasTap(true);
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void centerAdClick() {
        if (!isHasTap()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Without an ad item the tap does nothing. Otherwise, in order: open the link,
                    // record exposure with the ad id and position, log adclick, then fire the
                    // async click URLs in the background.
                    if (mPageMessage.getAdItem() != null) {
                        Extension extension = mPageMessage.getAdItem().getLink();
                        DeepLinkRouter.startExtension(mActivity, extension);
                        AdClickExposure.newAdClickExposure().addDocID(mPageMessage.getAdItem().getAdId()).addPosition(mPageMessage.getAdItem().getPid())
                            .addChannelStatistic(mUnit.getDocumentIdfromMeta()).start();
                        // Builds "loc=<pid>$id=<adId>" with empty parts for missing values. For
                        // example, pid "p1" with no ad id gives "loc=p1$id=".
                        StringBuilder builder = new StringBuilder();
                        builder.append("loc=");
                        builder.append(TextUtils.isEmpty(mPageMessage.getAdItem().getPid())? "" : mPageMessage.getAdItem().getPid());
                        builder.append("$id=");
                        builder.append(TextUtils.isEmpty(mPageMessage.getAdItem().getAdId())? "" : mPageMessage.getAdItem().getAdId());
                        StatisticUtil.recordAction(StatisticUtil.StatisticRecordAction.adclick, builder.toString());
                        ChannelItemBinder.downloadUrlsInBackground(extension.getAsync_click());
                    }
                }
            });
        }
    }

    @JavascriptInterface
    public void getVoteData(final String callbackId) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the body's first vote id is used. With no votes the page gets a failure
                // reply at once.
                if (mUnit.getBody().getVote() != null && mUnit.getBody().getVote().length > 0) {
                    getVoteData(mUnit.getBody().getVote()[0], callbackId);
                } else {
                    excuteFailed(callbackId);
                }
            }
        });
    }


    private void getVoteData(String vid, final String callbackId) {
        // urlHelpApi is a format string that takes the vote id.
        String url = String.format(AppConfig.urlHelpApi, vid);
        IfengNewsApp.getHttpManager().addRequest(new ImageRequest<String, String, VoteData>(UrlBuilder.build(url), new RequestCallback<VoteData>() {

            // Checks the result before use. It keeps the result only when ifsuccess is 1, data
            // exists and every item's votecount parses as an int. Otherwise it sets the result to
            // null, and onLoadSuccess answers a null result with a failure reply.
            @Override
            public void onLoadFinish(ImageRequest<?, ?, VoteData> request) {
                VoteData voteData = request.getResult();
                if (voteData != null && voteData.getIfsuccess() == 1 && voteData.getData() != null) {
                    List<VoteItemInfo> voteItemInfos = voteData.getData().getIteminfo();
                    try {
                        for (VoteItemInfo voteItemInfo : voteItemInfos) {
                            Integer.parseInt(voteItemInfo.getVotecount());
                        }
                    } catch (NumberFormatException e) {
                        voteData = null;
                        request.setResult(voteData);
                    }
                } else {
                    voteData = null;
                    request.setResult(voteData);
                }
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, VoteData> imageRequest) {
                if (imageRequest.getResult() != null && imageRequest.getResult().getIfsuccess() == 1) {
                    int isactive = -1;
                    // The loaded data is kept in page state for submitVoteData and shareVoteData.
                    // The vote presenter is also created here, and submitting needs it.
                    mPageMessage.setVoteData(imageRequest.getResult());
                    boolean hasVoted = false;
                    Data data = mPageMessage.getVoteData().getData();
                    if (data != null) {
                        Gson gson = new Gson();
                        mVoteExecutor = new VotePresenter(mActivity);
                        // Flag 2 in FlagStore marks a vote id as already voted; submitVoteData
                        // sets it. For a voted vote that is still active, the page gets isactive 0
                        // and a final argument of 1, so it shows results. isactive is then set
                        // back to 1, so shareVoteData still sees the vote as active. A voted vote
                        // that is not active is sent and kept with isactive 0.
                        if (FlagStore.isMarked(mActivity, mUnit.getBody().getVote()[0], 2)) {
                            if (1 == data.getIsactive()) {
                                hasVoted = true;
                                isactive = data.getIsactive();
                            }
                            data.setIsactive(0);
                        }
                        if (mContentView != null) {
                            try {
                                StringBuilder builder = new StringBuilder();
                                builder.append("javascript:athene.complete('").append(callbackId).append("',1,'");
                                String dataJson = gson.toJson(data);

                                // The JSON is URL-encoded so its quotes cannot break the
                                // single-quoted JavaScript string, and the page has to decode it.
                                // Reply shape: athene.complete(id, 1, '<encoded json>', 0 or 1).
                                builder.append(URLEncoder.encode(dataJson, "UTF-8")).append("',");
                                if (!hasVoted) {
                                    builder.append(0);
                                } else {
                                    builder.append(1);
                                }
                                builder.append(")");

                                mContentView.loadUrl(builder.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (isactive != -1) {
                            data.setIsactive(isactive);
                        }

                    }
                } else {
                    excuteFailed(callbackId);
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, VoteData> request) {
                excuteFailed(callbackId);
            }
        }, VoteData.class, ApiUrls.voteDataParser(), 259, true));
    }


    @JavascriptInterface
    public void submitVoteData(final String callbackId, final String voteId, final String itemId) {
        // A second tap while a vote is pending is ignored and gets no reply.
        if (!isVoteClick) {
            isVoteClick = true;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mVoteExecutor.setListener(new VotePresenter.VoteListener() {
                        @Override
                        public void onVoteSuccess(String result) {
                            // getVoteData later reads flag 2 on this vote id to treat the vote as
                            // done.
                            FlagStore.mark(mActivity, voteId, 2);

                            if (mPageMessage.getVoteData() != null && mPageMessage.getVoteData().getData() != null) {
                                Data updateData = mPageMessage.getVoteData().getData();
                                // Counts are strings. The total and the chosen item each go up by
                                // one before the percentages are worked out again.
                                updateData.setVotecount((Integer.valueOf(updateData.getVotecount()) + 1) + "");
                                for (int i = 0; i < updateData.getIteminfo().size(); i++) {
                                    if (itemId.equals(updateData.getIteminfo().get(i).getId())) {
                                        updateData.getIteminfo().get(i).setVotecount((Integer.valueOf(updateData.getIteminfo().get(i).getVotecount()) + 1) + "");
                                    }
                                    // Each item's share as a whole-number percentage: count /
                                    // total * 1000 / 10, rounded. Example: 3 of 8 votes gives
                                    // 0.375, then 375, then 37.5, which rounds to 38.
                                    updateData.getIteminfo().get(i).setNump(
                                            Math.round((float) Integer.valueOf(updateData.getIteminfo().get(i).getVotecount()) / Integer.valueOf(updateData.getVotecount()) * 1000.0f / 10.0f));
                                }
                                Gson gson = new Gson();
                                isVoteClick = false;
                                new PromptDialog(mActivity).loadImage(null, "投票成功");
                                if (mContentView != null) {
                                    String dataJson = gson.toJson(updateData);
                                    // Unlike the reply in getVoteData, this JSON is sent without
                                    // URL encoding.
                                    mContentView.loadUrl("javascript:athene.complete('" + callbackId + "',1,'" + dataJson + "')");
                                }
                            }
                        }

                        @Override
                        public void onFailure() {
                            // Both the failure path and the no-network path clear the guard, reply
                            // 0 to the page and show a prompt.
                            isVoteClick = false;
                            excuteFailed(callbackId);
                            new PromptDialog(mActivity).loadImage(null, "投票未成功，请重试");
                        }

                        @Override
                        public void onNetworkUnavailable() {
                            isVoteClick = false;
                            excuteFailed(callbackId);
                            PromptToast.getInstance(mActivity).showStoreRes(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
                        }
                    });
                    // getVoteData must have succeeded first, because mVoteExecutor is created only
                    // there.
                    mVoteExecutor.setVoteId(voteId).setItemId(itemId).submit();
                }
            });
        }
    }

    @JavascriptInterface
    public void submitSurveyData(final String callbackId, final String surveyId, final int position) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread because failures show dialogs.
                _submitSurveyData(callbackId, surveyId, position);
            }
        });
    }

    private void _submitSurveyData(final String callbackId, final String surveyId, final int position) {
        String url = getSendSurveyUrl(surveyId, position);
        // null means a question was left unanswered, and the prompt has already been shown.
        if (url == null) {
            return;
        }

        ImageRequest request = new ImageRequest(
                UrlBuilder.build(mActivity, url),
                new RequestCallback<SurveyHttpResult>() {
                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, SurveyHttpResult> imageRequest) {

                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, SurveyHttpResult> imageRequest) {
                        // position indexes the body's survey list. On success each question's
                        // result array is reset, the survey id gets flag 1, which getSurveyed and
                        // getSurveyData read, and the whole survey list goes back as JSON together
                        // with the position.
                        List<SurveyResult> resultList = mUnit.getBody().getSurveylist().get(position).getResult();
                        if (1 == imageRequest.getResult().getIfsuccess()) {
                            for (SurveyResult surveyR : resultList) {
                                surveyR.getResultArray().resetResultArray();
                            }
                            FlagStore.mark(mActivity, surveyId, 1);
                            Gson gson = new Gson();
                            if (mContentView != null) {
                                String data = gson.toJson(mUnit.getBody().getSurveylist());
                                mContentView.loadUrl("javascript:athene.complete('" + callbackId + "',1,'" + data + "'," + position + ")");
                            }
                        } else if ("抱歉,本调查已经结束".equals(imageRequest.getResult().getMsg())) {
                            new PromptDialog(mActivity).loadImage(null, "抱歉,本调查已经结束");
                        } else {
                            new PromptDialog(mActivity).loadImage(null, "提交失败");
                        }
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, SurveyHttpResult> imageRequest) {
                        new PromptDialog(mActivity).loadImage(null, "提交失败");
                    }
                }, SurveyHttpResult.class, ApiUrls.surveyHttpResultParser(), 257);
        // Survey submissions are never served from cache.
        request = request.setCacheable(false);
        IfengNewsApp.getHttpManager().addRequest(request);

        // The statistic is logged as soon as the request is queued, whatever the outcome. pty is
        // single for one question and mul for more.
        final List<SurveyResult> resultList = mUnit.getBody().getSurveylist().get(position).getResult();
        if (resultList != null && resultList.size() > 0) {
            new ActionStatistic.Builder()
                    .addType(StatisticUtil.StatisticRecordAction.subquest)
                    .addId(surveyId)
                    .addPty(resultList.size() == 1 ? StatisticUtil.ActionPty.single + "" : StatisticUtil.ActionPty.mul + "")
                    .addRecomToken(mPageMessage.getRecomToken())
                    .addXToken(mPageMessage.getXToken())
                    .addSimId(mPageMessage.getSimId())
                    .builder()
                    .runStatistics();
        }
    }

    private String getSendSurveyUrl(String surveyId, int position) {
        // Built as urlAdApi + surveyId + every chosen answer of every question, in order and with
        // no separators. Example: answers ["a"] and ["b","c"] append "abc".
        StringBuffer surveyUrl = new StringBuffer(AppConfig.urlAdApi + surveyId);
        // The question count comes from surveyinfo, so the result list must have at least that
        // many entries.
        int questionNum = mUnit.getBody().getSurveylist().get(position).getSurveyinfo().getQuestionids().size();
        List<SurveyResult> resultList = mUnit.getBody().getSurveylist().get(position).getResult();
        for (int i = 0; i < questionNum; i++) {
            ArrayList<String> answerList = resultList.get(i).getResultArray().getUserChoice();
            if (answerList.size() == 0) {
                // Stops at the first unanswered question and names it with a 1-based number, so
                // the third prompts "第3题未选"; that question is also marked as not chosen.
                new PromptDialog(mActivity).loadImage(null, "第" + (i + 1) + "题未选");
                resultList.get(i).getResultArray().setChoice(false);
                return null;
            } else {
                resultList.get(i).getResultArray().setChoice(true);
                for (String str : answerList) {
                    surveyUrl.append(str);
                }
            }
        }
        return surveyUrl.toString();
    }

    @JavascriptInterface
    public void shareVoteData(final String title) {
        // Nothing happens until getVoteData has stored vote data.
        if (mPageMessage.getVoteData() == null || mPageMessage.getVoteData().getData() == null) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // No Network.
                if (!NetworkUtils.isNetworkConnected()) {
                    PromptToast.getInstance(mActivity).showStoreRes(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
                } else {
                    // Share type is 3 for an active vote and 4 otherwise. topVoteItem chooses the
                    // item passed as share text from the item list.
                    int type = (1 == mPageMessage.getVoteData().getData().getIsactive()) ? 3 : 4;
                    VoteItemInfo text = VoteShareUtil.topVoteItem(mPageMessage.getVoteData().getData().getIteminfo());
                    String shareImageUrl = "https://p1.images.example/fb679e990310630d/2018/12/icon.png";
                    VoteShareUtil.share(mActivity, title, text, shareImageUrl, type);
                }
            }
        });
    }


    @JavascriptInterface
    public void getSurveyData(final String callbackId) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mUnit.getBody().getSurvey() != null && mUnit.getBody().getSurvey().length > 0) {
                    // Only the first survey id is used. With none, the page gets a failure reply
                    // at once.
                    _getSurveyData(mUnit.getBody().getSurvey()[0], callbackId);
                } else {
                    excuteFailed(callbackId);
                }
            }
        });
    }

    private void _getSurveyData(String surveyId, final String callbackId) {
        String url = AppConfig.urlPushApi + surveyId;
        // The URL is urlPushApi + survey id, passed through UrlBuilder.build twice: once plain,
        // then once with the activity.
        IfengNewsApp.getHttpManager().addRequest(new ImageRequest<String, String, SurveyUnit>(
                UrlBuilder.build(mActivity, UrlBuilder.build(url)),
                new RequestCallback<SurveyUnit>() {

                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, SurveyUnit> imageRequest) {
                        SurveyUnit surveyUnit = imageRequest.getResult();
                        // Keeps the result only when ifsuccess is not -1, data exists with a
                        // non-empty result list, and every option's nump parses as a float.
                        // Otherwise it sets the result to null, and onLoadSuccess answers that
                        // with a failure reply.
                        if (surveyUnit != null && -1 != surveyUnit.getIfsuccess() && surveyUnit.getData() != null && surveyUnit.getData().getResult() != null
                            && surveyUnit.getData().getResult().size() != 0) {
                            for (SurveyResult result : surveyUnit.getData().getResult()) {
                                List<SurveyItem> items = result.getResultArray().getOption();
                                for (SurveyItem item : items) {
                                    try {
                                        Float.parseFloat(item.getNump());
                                    } catch (NumberFormatException e) {
                                        surveyUnit = null;
                                        imageRequest.setResult(surveyUnit);
                                        return;
                                    }
                                }
                            }
                        } else {
                            surveyUnit = null;
                            imageRequest.setResult(surveyUnit);
                        }
                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, SurveyUnit> imageRequest) {
                        if (imageRequest.getResult() != null && imageRequest.getResult().getIfsuccess() == 1) {
                            Gson gson = new Gson();
                            boolean hasSurveyed = false;
                            // Flag 1, set by a successful submit, counts as surveyed only while
                            // surveyinfo isactive is "1". Whenever the flag is set, isactive
                            // becomes "0", and unlike the vote path it is not restored.
                            if (FlagStore.isMarked(mActivity, mUnit.getBody().getSurvey()[0], 1)) {
                                hasSurveyed = true;
                                if (!"1".equals(imageRequest.getResult().getData().getSurveyinfo().getIsactive())) {
                                    hasSurveyed = false;
                                }
                                imageRequest.getResult().getData().getSurveyinfo().setIsactive("0");
                            }

                            if (mContentView != null) {
                                try {
                                    StringBuilder builder = new StringBuilder();
                                    builder.append("javascript:athene.complete('").append(callbackId).append("',1,'");
                                    String dataJson = gson.toJson(imageRequest.getResult().getData());
                                    // The trimmed JSON is URL-encoded as in the vote reply. A
                                    // final argument of 1 means the survey was already answered.
                                    builder.append(URLEncoder.encode(dataJson.trim(), "UTF-8")).append("',");
                                    if (!hasSurveyed) {
                                        builder.append(0);
                                    } else {
                                        builder.append(1);
                                    }
                                    builder.append(")");

                                    mContentView.loadUrl(builder.toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            excuteFailed(callbackId);
                        }
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, SurveyUnit> imageRequest) {
                        excuteFailed(callbackId);
                    }
                }, SurveyUnit.class, ApiUrls.surveyUnitParser(), false, 259));
    }

    @JavascriptInterface
    public boolean getSurveyed(String surveyId) {
        // _submitSurveyData writes flag 1 after a successful submission.
        return FlagStore.isMarked(mActivity, surveyId, 1);
    }

    @JavascriptInterface
    public void surveySingleChoice(int npos, int qpos, String answer) {
        // npos picks the survey and qpos the question. The choices are cleared, and answer is
        // added only if the list fetched earlier is empty at that point.
        List<SurveyResult> result = mUnit.getBody().getSurveylist().get(npos).getResult();
        if (result != null) {
            ArrayList<String> answerArry = result.get(qpos).getResultArray().getUserChoice();
            result.get(qpos).getResultArray().removeAllChoice();
            if (answerArry.size() == 0) {
                result.get(qpos).getResultArray().addChoice(answer);
            }
        }
    }

    @JavascriptInterface
    public void surveyMultiChoice(int numberQuestion, int qpos, boolean turnOn, String answer) {
        // turnOn adds answer to the question's choices, otherwise it removes it. Duplicates are
        // not checked here.
        List<SurveyResult> result = mUnit.getBody().getSurveylist().get(numberQuestion).getResult();
        if (result != null) {
            SurveyResult mresult = result.get(qpos);
            if (!turnOn) {
                mresult.getResultArray().removeChoice(answer);
            } else {
                mresult.getResultArray().addChoice(answer);
            }
        }
    }

    @JavascriptInterface
    public void goToSearch(final String keyword) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Keyword for the statistic: any '#' in the keyword drops its first character, so
                // "#news" gives "news". A keyword longer than 40 characters is cut to its first
                // 40, and that cut replaces the '#' result.
                String keywd = keyword;
                if (!TextUtils.isEmpty(keywd)) {
                    if (keyword.contains("#")) {
                        keywd = keyword.substring(1);
                    }
                    if (keyword.length() > 40) {
                        keywd = keyword.substring(0, 40);
                    }
                }

                new ActionStatistic.Builder()
                        .addType(StatisticUtil.StatisticRecordAction.keywd)
                        .addSw(keywd)
                        .addTag(StatisticUtil.TagId.t31.toString())
                        .addRecomToken(mPageMessage.getRecomToken())
                        .addXToken(mPageMessage.getXToken())
                        .addSimId(mPageMessage.getSimId())
                        .builder()
                        .runStatistics();

                // The search uses the keyword without the 40-character cut, dropping the first
                // character when the keyword contains '#'.
                if (keyword != null && !keyword.equals("") && keyword.contains("#")) {
                    String keywordUnique = keyword.substring(1);
                    SearchNewsActivity.startSearch(mActivity, keywordUnique, mPageMessage.getDocumentId(),
                            mPageMessage.getXToken());
                } else {
                    SearchNewsActivity.startSearch(mActivity, keyword, mPageMessage
                            .getDocumentId(), mPageMessage.getXToken());
                }
            }
        });
    }

    @JavascriptInterface
    public void goToSearchDetail(final String keyword1) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Opens the detail search with the keyword and the current document id. No
                // statistic is logged here.
                SearchNewsActivity.startDetailSearch(mActivity, keyword1, mPageMessage.getDocumentId());
            }
        });
    }


    @JavascriptInterface
    public boolean isIfengVideoAppInstalled() {
        // Returns the cached install flag. jumpIfengVideoApp refreshes it before each use.
        return DeviceUtils2.videoAppInstalled;
    }

    @JavascriptInterface
    public void jumpIfengVideoApp(final String videoId) {
        if (!TextUtils.isEmpty(videoId) && !mActivity.isFinishing()) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The install state is refreshed on every tap, because the app may have been
                    // installed or removed since the flag was last set.
                    DeviceUtils2.updateVideoAppInstalled();
                    if (DeviceUtils2.videoAppInstalled) {
                        new ActionStatistic.Builder()
                                .addType(StatisticUtil.StatisticRecordAction.opvideo)
                                .addXToken(mPageMessage.getXToken())
                                .addRecomToken(mPageMessage.getRecomToken())
                                .addSimId(mPageMessage.getSimId())
                                .builder()
                                .runStatistics();

                        Uri uri = Uri.parse("videoplayer://video/" + videoId + "/newsapp");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        if (DeviceInfo.isIntentAvailable(intent)) {
                            mActivity.startActivity(intent);
                        }

                    } else {
                        // Accepting the dialog turns it off for this instance and downloads from
                        // the first video's download URL. Declining leaves it on, so the next tap
                        // asks again.
                        if (canDownLoadVideoApp) {
                            DialogUtil.showUpdateDialog(mActivity,
                                    "下载提示",
                                    IfengNewsApp.getInstance().getString(R.string.ifeng_video_app_load_dialog_title),
                                    "是", "否", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            canDownLoadVideoApp = false;
                                            downLoadApp(mUnit.getBody().getVideos().get(0).getAndroid_downloadurl());
                                        }
                                    }, new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                        }
                    }
                }
            });

        }
    }

    private void downLoadApp(String url) {
        if (!TextUtils.isEmpty(url)) {
            // An empty URL does nothing. Otherwise a download statistic is logged and
            // DownLoadAppService starts with auto-install on.
            new ActionStatistic.Builder().addXToken(mPageMessage.getXToken()).addType(StatisticUtil.StatisticRecordAction.download).builder().runStatistics();
            Intent downLoadIntent = new Intent(mActivity, DownLoadAppService.class);
            downLoadIntent.putExtra("apkName", "示例视频客户端");
            downLoadIntent.putExtra("downloadUrl", url);
            downLoadIntent.putExtra("autoInstall", true);
            mActivity.startService(downLoadIntent);
        }
    }

    @JavascriptInterface
    public void surveyAdClick() {
        if (mPageMessage.getAdMaterial() != null) {
            // Fires the ad's async click URLs only when ad material is present.
            ChannelItemBinder.downloadUrlsInBackground(mPageMessage.getAdMaterial().getAdAction().getAsync_click());
        }
    }

    /**
     * 获取正文对应的图片
     *
     * @param imagestring 图片地址
     */
    @JavascriptInterface
    public void getBodyAdImage(final String imagestring) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getBodyAdImageNative(imagestring);
            }
        });
    }

    /**
     * Public so native code can request the body ad image directly; the bridge method posts to
     * this one on the UI thread.
     */
    public void getBodyAdImageNative(final String imagestring) {
        if (!TextUtils.isEmpty(imagestring)) {
            ImageRequest<String, String, String> request = new ImageRequest<String, String, String>(
                    imagestring, new RequestCallback<String>() {
                        @Override
                        public void onLoadFinish(ImageRequest<?, ?, String> imageRequest) {

                        }

                        @Override
                        public void onLoadSuccess(ImageRequest<?, ?, String> imageRequest) {
                            // On success, the cached file path for the same URL is passed on. On
                            // failure the literal "none" is sent, and setBodyAdImage forwards it
                            // because it is not empty.
                            String icoPath = ImageUrlUtil.getCachedFilePath(imagestring);
                            setBodyAdImage(icoPath);
                        }

                        @Override
                        public void onLoadFail(ImageRequest<?, ?, String> imageRequest) {
                            setBodyAdImage("none");
                        }
                    }, String.class, 258);
            request.setContext(mActivity);
            IfengNewsApp.getNetManager().downloadToFile(request);
        }
    }

    private void setBodyAdImage(String icoPath) {
        if (!TextUtils.isEmpty(icoPath)) {
            // mContentView must be set. The page's setBodyAd receives either the path or "none".
            mContentView.loadUrl("javascript:" + "setBodyAd('" + icoPath + "')");
        }
    }

    /**
     * 广告跳转
     *
     * @param clickurl 广告跳转地址
     * @param clicktitle 广告title
     */
    @JavascriptInterface
    public void bodyAdClick(final String clickurl, final String clicktitle) {
        bodyAdActClick(clickurl, clicktitle);
    }

    private void bodyAdActClick(final String clickurl, final String clicktitle) {
        // An empty URL does nothing. Otherwise a ckad statistic is logged before the ad page opens
        // with the current document as referrer.
        if (!TextUtils.isEmpty(clickurl)) {
            new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.ckad).builder().runStatistics();
            Intent intent = new Intent(mActivity, MallDetailActivity.class);
            intent.putExtra("URL", clickurl);
            intent.putExtra("title", clicktitle);
            intent.putExtra("extra.com.ifeng.news2.page.ref", mPageMessage.getDocumentId());
            mActivity.startActivity(intent);
            mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * 当前频道是否有正文广告
     */
    @JavascriptInterface
    public boolean isChannelHasBodyAd() {
        // Reads the channel from page state, not from mChannel. Returns true for the channel
        // matching ChannelId.korea or any id containing "loc", for example "loc_beijing".
        Channel channel = mPageMessage.getChannel();
        boolean result = false;
        if (channel != null) {
            if (ChannelId.korea.toString().equals(channel.getId())) {
                result = true;
            } else if (!TextUtils.isEmpty(channel.getId()) && channel.getId().contains("loc")) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 商品点击回调方法
     */
    @JavascriptInterface
    public void goodClick(String displayType, String good_path, String bs_type) {
        // displayType chooses the target and bs_type carries its argument: a URL for "web", a
        // program id for "fmProgram", a playing id for "fmplay". Unknown types and empty arguments
        // do nothing.
        if(!TextUtils.isEmpty(displayType) && !TextUtils.isEmpty(bs_type)){
            Intent intent = null;
            if ("web".equals(displayType)) {
                intent = new Intent(mActivity, MallDetailActivity.class);
                intent.putExtra("URL", bs_type);
            }else if ("fmProgram".equals(displayType)) {
                intent = new Intent(mActivity, FmAlbumActivity.class);
                intent.putExtra("pid", bs_type);
            } else if ("fmplay".equals(displayType)) {
                intent = new Intent(mActivity, FMDetailActivity.class);
                intent.putExtra("fm.detail.PLAYING_ID",bs_type);
            }
            if(intent != null) {
                intent.putExtra("ifeng.page.attribute.ref", mPageMessage.getDocumentId());
                mActivity.startActivity(intent);
                mActivity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                // The statistic's src is "docId:channelName:pageRef", and the encoded good_path is
                // its id.
                String src = mPageMessage.getDocumentId() + ":"+ mPageMessage.getChannelName() + ":"+ mPageMessage.getPageRef();
                ActionStatistic.Builder builder = new ActionStatistic.Builder();
                builder.addType(StatisticUtil.StatisticRecordAction.subpay)
                        .addId(StringUtil.encodeGetParamsByUTF_8(good_path))
                        .addXToken(mPageMessage.getXToken())
                        .addSw(src)
                        .builder()
                        .runStatistics();
            }
        }
    }

    private boolean jumpToTianMaoShop(String targetId) {
        // Searches every goods group for the first item whose bs equals targetId and has a link
        // URL. It then passes that URL, the shop deep link and the subscription cate id (empty
        // without subscription info) to GoodsCodeVerifier and returns true. Returns false when
        // nothing matches.
        Collection<ArrayList<DocGood>> smallDocGoodsList = mUnit.getBody().getGoods().values();
        for (ArrayList<DocGood> Alldocgoods : smallDocGoodsList) {
            for (DocGood curDocGood : Alldocgoods) {
                if (!TextUtils.isEmpty(curDocGood.getBs()) && curDocGood.getBs().equals(targetId)) {
                    if (curDocGood.getLink() != null && !TextUtils.isEmpty(curDocGood.getLink().getUrl())) {
                        DocBody.Subscribe subscribe = mUnit.getBody().getSubscribe();
                        String cate_id = subscribe != null ? subscribe.getCateid() : "";
                        GoodsCodeVerifier codeVerifier = new GoodsCodeVerifier();
                        codeVerifier.verifyGoodsCode(mActivity, curDocGood.getLink().getUrl(), "shoptrade://detail.trade.example?launchAli=1",
                                cate_id, mUnit.getBody().getGoodsCode());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isPageOffLine() {
        // A host that is not a DocDetailActivity counts as online and never tapped, and setHasTap
        // does nothing for it.
        return mActivity instanceof DocDetailActivity ? ((DocDetailActivity) mActivity).isOfflinePage() : false;
    }

    private boolean isHasTap() {
        return mActivity instanceof DocDetailActivity ? ((DocDetailActivity) mActivity).isHasTap() : false;
    }

    private void setHasTap(boolean hasTap) {
        if (mActivity instanceof DocDetailActivity) {
            ((DocDetailActivity) mActivity).setHasTap(hasTap);
        }
    }

    /**
     * mChannel is read and written only through these two accessors. The page methods use the
     * channel in mPageMessage instead.
     */
    public Channel getChannel() {
        return mChannel;
    }

    public void setChannel(Channel channel) {
        this.mChannel = channel;
    }

    /**
     * Receives the pixel values from setCenterAdHeight and setCenterAdHint. Ignored for other host
     * activities.
     */
    public void setAdCenterHeight(int adCenterHeight) {
        if (mActivity instanceof DocDetailActivity) {
            ((DocDetailActivity) mActivity).setAdCenterHeight(adCenterHeight);
        }
    }

    public void setAdCenterPosition(int adCenterPosition) {
        if (mActivity instanceof DocDetailActivity) {
            ((DocDetailActivity) mActivity).setAdCenterPosition(adCenterPosition);
        }
    }

    public void isAdCenterExposure(boolean isExposure) {
        if (mActivity instanceof DocDetailActivity) {
            ((DocDetailActivity) mActivity).setAdCenterExposure(isExposure);
        }
    }

    public void setPageMessage(DocDetailState pageMessage) {
        // Replaces the whole state, including the xToken set by the constructor.
        this.mPageMessage = pageMessage;
    }

    /**
     * Applies one image result to the WebView on the UI thread. The constructor's first parameter
     * is named imageUrl, but every caller passes the page element id.
     */
    class ImageLoadRunnable implements Runnable {
        private String imageUrl;
        private String localPath;
        private boolean useCache;
        private String loadMode = null;

        public ImageLoadRunnable(String imageUrl, String localPath, boolean useCache) {
            this.imageUrl = imageUrl;
            this.localPath = localPath;
            this.useCache = useCache;
        }

        public ImageLoadRunnable(String imageUrl, String localPath, boolean useCache, String loadMode) {
            this.imageUrl = imageUrl;
            this.localPath = localPath;
            this.useCache = useCache;
            this.loadMode = loadMode;
        }

        @Override
        public void run() {
            if (mContentView != null) {
                // Without a load mode, showImage shows the real image or the failed state. With a
                // mode, the placeholder is shown, always with cache use true.
                if (loadMode == null) {
                    ImageUrlUtil.showImage(mContentView, imageUrl, localPath, useCache);
                } else {
                    ImageUrlUtil.showPlaceholder(mContentView, imageUrl, localPath, true, loadMode);
                }
            }
        }
    }

    /**
     * One queued image request from the page. prevent becomes loadMode, and the value "forceLoad"
     * makes runImageTask ignore the no-image mode.
     */
    class ImageTask {
        public final String elementId;
        public final String imageUrl;
        public final String loadMode;
        public final boolean useCache;

        public ImageTask(String id, String src, String alt, String prevent, boolean useCache) {
            elementId = id;
            imageUrl = src;
            loadMode = prevent;
            this.useCache = useCache;
        }
    }

    private void startLoadImage(String imageId, String src, String loadMode) {
        loadAndShowImage(imageId, src, mUnit, mContentView, loadMode);
    }

    private void loadAndShowImage(final String imageId, final String imageUrl, final DocUnit unit, final WebView mWebView2, String loadMode) {
        // Logs only in developer mode.
        if (AppLogger2.devMode){
            AppLogger2.error(mActivity, "loadAndShowImage:"+imageUrl);
        }
        try {
            // An exception from checkDocumentId for this article's id cancels the load.
            ImageUrlUtil.checkDocumentId(unit.getDocumentIdfromMeta());
        } catch (Exception e) {
            if (AppLogger2.devMode){
                AppLogger2.error(mActivity, "loadAndShowImage:"+e);
            }
            return;
        }
        String url = FilterUtils.extractUrl(imageUrl);
        if (!TextUtils.isEmpty(url)) {
            // Here any non-empty cached path is shown, while runImageTask also checks that the
            // file exists.
            String localFile = ImageUrlUtil.getCachedFilePath(url);
            if (!TextUtils.isEmpty(localFile)) {
                ImageUrlUtil.showImage(mWebView2, imageId, localFile, false);
            } else {
                // Downloads when the load is forced, or when the no-image mode is off and the page
                // is not offline, and only while the device is connected. Otherwise a placeholder
                // is shown, using "forceLoad" when disconnected.
                if (("forceLoad".equals(loadMode) || (!isSetNoImageModeAnd2G3G() && !isOfflineMode())) && NetworkUtils.isNetworkConnected()) {
                    ImageRequest<String, String, String> request = new ImageRequest<String, String, String>(url, new RequestCallback<String>() {

                        @Override
                        public void onLoadSuccess(ImageRequest<?, ?, String> request) {
                            imageLoaderCallback(request.getResult(), request == null, unit.getDocumentIdfromMeta(), imageId);
                        }

                        @Override
                        public void onLoadFail(ImageRequest<?, ?, String> request) {
                            // A failure passes isReset as true, together with whatever result the
                            // request holds.
                            imageLoaderCallback(request.getResult(), true, unit.getDocumentIdfromMeta(), imageId);
                        }

                        @Override
                        public void onLoadFinish(ImageRequest<?, ?, String> request) {

                        }
                    }, String.class, 258);
                    request.setContext(mActivity);
                    IfengNewsApp.getNetManager().downloadToFile(request);
                } else {
                    if (!NetworkUtils.isNetworkConnected()) {
                        loadMode = "forceLoad";
                    }
                    ImageUrlUtil.showPlaceholder(mWebView2, imageId, url, true, loadMode);
                }
            }
        }
    }

    private void imageLoaderCallback(String localPath, boolean isReset, String articleId, String imgId) {
        // Does nothing when the view is gone or the article id is empty.
        if (mContentView != null && !TextUtils.isEmpty(articleId)) {
            ImageUrlUtil.showArticleImage(mContentView, imgId, localPath, isReset, articleId);
        }
    }

    /**
     * Whether the no-picture mode is set for the detail page.
     */
    public boolean isSetNoImageModeAnd2G3G() {
        // True only when the photo mode is INVISIBLE_PATTERN; no network type is checked here.
        return PhotoModeUtil.getPhotoMode(mActivity) == PhotoModeUtil.PhotoMode.INVISIBLE_PATTERN;
    }

    @JavascriptInterface
    public void goToSearchTheme(final String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            String searchTag = keyword;
            try {
                // Removes every '#', so goToSearch receives a keyword without '#' and uses it as
                // is, apart from the 40-character cut for the statistic.
                searchTag = searchTag.replace("#", "");
            } catch (Exception e) {}
            goToSearch(searchTag);
        }
    }

    @JavascriptInterface
    public void setAuthorTitleHeight(final int value) {
        // The value goes to the activity unchanged, without the dp conversion used for the ad
        // values.
        if (mActivity != null
            && !mActivity.isFinishing()
            && mActivity instanceof DocDetailActivity) {
            ((DocDetailActivity)mActivity).setAuthorTitleHeight(value);
        }
    }

    //文末事件图片
    public void showEventImg(final String imgUrl, final String eventType, final String eventValue, final int imgIndex) {
        // Not exposed to the page. Downloads the event image and, once it is cached, calls
        // showBottomEventImg with the path, type, value and index. A failed download does nothing.
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageRequest<String, String, String> request = new ImageRequest<String, String, String>(
                imgUrl, new RequestCallback<String>() {
                @Override
                public void onLoadFinish(ImageRequest<?, ?, String> imageRequest) {

                }

                @Override
                public void onLoadSuccess(ImageRequest<?, ?, String> imageRequest) {
                    String icoPath = ImageUrlUtil.getCachedFilePath(imgUrl);
                    if (!TextUtils.isEmpty(icoPath)) {
                        mContentView.loadUrl("javascript:showBottomEventImg('" + icoPath + "','" + eventType + "','" + eventValue + "','" + imgIndex + "')");
                    }
                }

                @Override
                public void onLoadFail(ImageRequest<?, ?, String> imageRequest) {

                }
            }, String.class, 258);
            request.setContext(mActivity);
            IfengNewsApp.getNetManager().downloadToFile(request);
        }
    }

    //跳转
    @JavascriptInterface
    public void onEventImgClick(final String eventType, final String eventValue, final int imgIndex) {
        // Passes the event straight to EventActionHandler without checking anything.
        EventActionHandler.openAction(eventType, eventValue, imgIndex);
    }


}
