/*
 * Runs the player screen for one audio programme. It reads the programme id, the episode id, the
 * start position and the DISC_CACHE flag from the launching intent, then binds to
 * AudioPlayService. It either adopts the detail the service is already playing or builds a detail
 * and hands it to the service with startService; the detail comes online from the recommend-list
 * URL, or from finished audio downloads when DISC_CACHE is set. Playback state comes back through
 * a broadcast receiver and a one-second progress loop, which redraw the buttons, seek bar,
 * background art, download icon and collection icon. The play list pages through onRefresh and
 * loadMore; each page is deduplicated, merged into the service's list and then passed to the base
 * class's page loader.
 */
package com.tortemex.news2.activity;

import unnamed.TimeFormatUtil;
import unnamed.DeviceUtils2;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.AudioData;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.AudioFileItem;
import com.tortemex.news2.bean.AudioProgramInfo;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.bean.CollectionSyncBean;
import com.tortemex.news2.bean.PurchaseResult;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.download.DownloadInfo;
import com.tortemex.news2.service.AudioPlayService;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.util.UserCreditManager;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.IfengBottomToolbar;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LoadableViewWrapper;
import unnamed.LoadableView;
import com.tortemex.news2.widget.NetWorkImageView;
import com.tortemex.news2.widget.PageListViewWithHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.DownloadChangeListener;
import unnamed.DownloadManager;
import unnamed.FmPurchaseHelper;
import unnamed.ShareDialog;
import unnamed.ShareMessageHandler;
import unnamed.CollectionManager;
import unnamed.DateUtil;
import unnamed.DialogUtil;
import unnamed.ImageUrlUtil;
import unnamed.UrlBuilder;
import unnamed.ImageLoadUtil;
import unnamed.AppBadgeManager;
import unnamed.UserAccountStore;
import unnamed.ToastHelper;
import unnamed.AudioPlayer;
import unnamed.AnimationHelper;
import unnamed.NetworkUtils;
import unnamed.ListBaseAdapter;
import unnamed.PageLoader;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.RequestCallback;
import unnamed.RetryListener;
import unnamed.SwipeGestureDetector;
import unnamed.FlingListener2;
import com.google.gson.Gson;
import unnamed.AppConfig;
import unnamed.ApiUrls;

/**
 * FM详情页面。
 */
public class FMDetailActivity extends IfengListLoadableActivity<AudioDetailItem>
        implements FmPurchaseHelper.PurchaseCallback, ServiceConnection, View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, FlingListener2, AudioPlayService.PlayStatusListener,
        PageListViewWithHeader.ListViewListener {
    //页面展示。

    /**
     * 打开播放列表的布局。
     */
    private View checkListLayout;

    /**
     * 缓存当前播放布局。
     */
    private View cachePlayingLayout;

    /**
     * 缓存状态图标。
     */
    private ImageView downloadImage;

    /**
     * 底部工具栏
     */
    private IfengBottomToolbar bottomToolbar;

    /**
     * 底部返回按钮。
     */
    private ImageView bottomBackButton;

    /**
     * 底部收藏按钮。
     */
    private ImageView bottomCollectionButton;

    /**
     * 节目信息布局。
     */
    private View programInfoLayout;

    /**
     * 节目缩略图。
     */
    private NetWorkImageView programThumbnail;

    /**
     * 节目标题。
     */
    private TextView programTitleText;

    /**
     * 订阅数。
     */
    private TextView subscribedCountText;

    /**
     * 节目描述信息。
     */
    private TextView programDescriptionText;

    /**
     * 订阅按钮。
     */
    private ImageView subscriptionImage;

    //播放列表部分。

    /**
     * 播放列表背景。
     */
    private View playListBg;

    /**
     * 播放列表布局。
     */
    private View playListLayout;

    /**
     * 加载状态视图。
     */
    LoadableViewWrapper loadStateView;

    /**
     * Gives the base class the wrapper whose showError and showContent this class also calls
     * directly. It is null until initViews has run.
     */
    @Override
    public LoadableView getLoadCallback() {
        return loadStateView;
    }

    /**
     * 播放列表。
     */
    private ChannelList playListView;

    /**
     * 关闭播放列表。
     */
    private TextView closePlayListText;

    /**
     * 播放列表适配器。
     */
    private ListBaseAdapter<AudioRsource> playListAdapter;

    /** 页面id */
    private String pageId;

    /**
     * 前一页面的ref。
     */
    private String pageRef;

    //数据部分。

    private String swParam;

    /**
     * 节目id，进入详情页面的参数之一。
     */
    private String programId;

    /**
     * 播放资源id，进入详情页面的参数之一。
     */
    private String playingId;

    /**
     * 详情。
     */
    protected AudioDetailItem detailItem;

    /** 播放服务 */
    private AudioPlayService playService;

    /**
     * Main-thread handler that download listeners post their UI updates to. Each listener passes
     * itself as the token, so removeCallbacksAndMessages drops only that listener's pending
     * update.
     */
    private Handler handler = new Handler();

    /** 用于定时更新进度条的Handler */
    private Handler progressHandler = new Handler();

    /**
     * Created once by startProgressUpdate and reposted every 1000 ms. The reference is kept so
     * stopProgressUpdate can remove exactly this runnable.
     */
    private Runnable progressRunnable;

    /** 推荐列表 */
    private ArrayList<AudioRsource> recommendList = new ArrayList<AudioRsource>();

    /**
     * 是否需要重新设置数据源后再播放，为true时点击播放会把当前详情重新交给播放服务。
     */
    private boolean pendingPlay = false;

    //上一页面传递过来的数据，只有第一次使用。

    /**
     * 第一次播放此节目播放时间点。
     */
    private long startPosition = 0;

    /**
     * 正在加入下载的文件路径，用于防止重复下载。
     */
    private HashMap<String, String> downloadingPaths = new HashMap<String, String>();

    /**
     * Background art of the playing episode. initViews sizes it from the four values below, which
     * computeLayoutSizes scales from the screen size.
     */
    private NetWorkImageView bgImage;
    private int bgWidth;
    private int bgHeight;
    private int bgTopMargin;
    private int bgBottomMargin;
    /**
     * Taken from the DISC_CACHE extra. When true, loadData builds the detail from finished
     * downloads, and the programme header, subscription and album link read the playing resource's
     * own programme fields instead of detailItem.
     */
    private boolean discCache = false;

    /**
     * 购买布局。
     */
    private View purchaseLayout;

    /**
     * 快速购买按钮。
     */
    private ImageView quickPurchaseImage;

    /**
     * 播放进度条。
     */
    private SeekBar seekBar;

    /**
     * 已播放时间。
     */
    private TextView currentTimeText;

    /**
     * 总时长
     */
    private TextView totalTimeText;

    //播放部分。

    /**
     * 上一首按钮。
     */
    private ImageView lastAudioButton;

    /**
     * 暂停&播放按钮。
     */
    private ImageView playOrPauseButton;

    /**
     * 加载按钮。
     */
    private ImageView loadingImage;

    /**
     * 下一首按钮。
     */
    private ImageView nextAudioButton;

    /**
     * 加载动画。
     */
    private AnimationDrawable loadingAnimation;

    //私有成员变量。

    /** 购买结果 */
    private PurchaseResult purchaseResult;

    /** 请求是否允许下拉刷新 */
    private boolean pullRefreshEnabled = true;

    /**
     * Sees every touch before normal dispatch in dispatchTouchEvent; when it reports the event as
     * handled, the views never receive it.
     */
    private SwipeGestureDetector gestureHelper;

    /**
     * URL of the last background bitmap applied. A new URL that differs from this one cross-fades
     * over the old image, and the same URL is set directly.
     */
    private String lastImageUrl = null;

    /**
     * Value passed to setResult in finish. It starts at 500 and becomes 200 after a purchase,
     * recharge or returned result leads to a reload.
     */
    private int resultCode = 500;

    /**
     * 更多弹出。
     */
    private Dialog moreDialog;

    /**
     * The layout is inflated and the views are looked up before the receivers are registered and
     * the service is bound, because onServiceConnected and both receivers write straight into
     * those views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fm_detail);
        sendPageStatistic();
        initViews();
        registerPlayStatusReceiver();
        registerRechargeReceiver();
        bindPlayService();
    }

    /**
     * Reads the launch parameters. playingId and startPosition are sent to the service on each
     * startPlayService call, and pageId is always the fmplay id whatever the intent carries.
     */
    @Override
    public void initExtras() {
        super.initExtras();

        pageId = StatisticUtil.SpecialPageId.fmplay.toString();

        Intent intent = getIntent();
        pageRef = intent.getStringExtra("ifeng.page.attribute.ref");
        swParam = intent.getStringExtra("sw");
        programId = intent.getStringExtra("fm.detail.PROGRAM_ID");
        playingId = intent.getStringExtra("fm.detail.PLAYING_ID");
        startPosition = intent.getLongExtra("fm.detail.START_POSITION", 0);
        discCache = intent.getBooleanExtra("fm.detail.DISC_CACHE", false);
    }

    /**
     * Reports one page view tagged with the ref, sw and tag values from the launching intent,
     * under the fm page type.
     */
    protected void sendPageStatistic() {
        new PageStatistic.Builder().addID(pageId).addRef(pageRef)
                .addType(StatisticUtil.StatisticPageType.fmpg).addSw(swParam)
                .addTag(getIntent().getStringExtra("ifeng.page.attribute.tag")).builder()
                .runStatistics();
    }

    /**
     * 初始化界面。
     */
    private void initViews() {
        //图片以屏幕大小为参考的缩放率。
        computeLayoutSizes();

        // The more dialog is built here, before any play-state update, so the icon updates that
        // reach into it find it present.
        initMoreDialog();

        //加载失败重试。
        loadStateView = (LoadableViewWrapper) findViewById(R.id.load_state_view);
        // A retry takes the same path as the first load: the downloaded list or the online
        // request, chosen by discCache.
        loadStateView.setOnRetryListener(new RetryListener() {
            @Override
            public void onRetry(View v) {
                loadData();
            }
        });

        // The background's layout params are overwritten at the end of initViews with the scaled
        // size.
        bgImage = ((NetWorkImageView) findViewById(R.id.img_fm_bg));

        purchaseLayout = findViewById(R.id.layout_purchase_current);

        quickPurchaseImage = ((ImageView) findViewById(R.id.img_quick_purchase_current));
        // The quick-purchase button buys the resource that is playing right now, read from the
        // service at click time.
        quickPurchaseImage.setOnClickListener(this);

        seekBar = (SeekBar) findViewById(R.id.fm_seek_bar);
        // This activity handles seek-bar changes; a seek is sent to the player only when the drag
        // ends.
        seekBar.setOnSeekBarChangeListener(this);

        currentTimeText = (TextView) findViewById(R.id.txt_current_time_length);
        totalTimeText = (TextView) findViewById(R.id.txt_total_time_length);

        checkListLayout = findViewById(R.id.layout_check_fm_list);
        checkListLayout.setOnClickListener(this);

        lastAudioButton = (ImageView) findViewById(R.id.img_last_audio);
        lastAudioButton.setOnClickListener(this);

        playOrPauseButton = (ImageView) findViewById(R.id.img_audio_play_or_pause);
        playOrPauseButton.setOnClickListener(this);

        loadingImage = (ImageView) findViewById(R.id.img_audio_loading);

        nextAudioButton = (ImageView) findViewById(R.id.img_next_audio);
        nextAudioButton.setOnClickListener(this);

        loadingImage = (ImageView) findViewById(R.id.img_audio_loading);
        // The loading image's background must be an AnimationDrawable in the layout, or this cast
        // throws; showLoading and the reset methods start and stop it.
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();

        cachePlayingLayout = findViewById(R.id.layout_cache_playing_fm);
        // Tapping the cache-playing layout downloads the episode the service is playing, not a
        // list row.
        cachePlayingLayout.setOnClickListener(this);

        downloadImage = (ImageView) findViewById(R.id.img_download_fm);

        bottomToolbar = (IfengBottomToolbar) findViewById(R.id.ifeng_bottom);
        bottomBackButton = (ImageView) bottomToolbar.findViewById(R.id.bottom_back);
        bottomBackButton.setOnClickListener(this);

        View bottomShareButton = bottomToolbar.findViewById(R.id.bottom_share);
        bottomShareButton.setOnClickListener(this);

        bottomCollectionButton = (ImageView) bottomToolbar.findViewById(R.id.bottom_collection);
        bottomCollectionButton.setOnClickListener(this);

        programInfoLayout = findViewById(R.id.layout_program_info);
        // Tapping the programme header opens the album page for the programme id that
        // openAlbumPage picks.
        programInfoLayout.setOnClickListener(this);

        programThumbnail = (NetWorkImageView) findViewById(R.id.img_fm_program_thumbnail);
        programTitleText = (TextView) findViewById(R.id.txt_fm_program_title);
        subscribedCountText = (TextView) findViewById(R.id.txt_fm_subscribed_count);
        programDescriptionText = (TextView) findViewById(R.id.txt_fm_program_description);
        subscriptionImage = (ImageView) findViewById(R.id.img_fm_program_subscription);
        subscriptionImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no detail loaded there is nothing to follow, so the tap only resets the
                // icon to the add state.
                if (detailItem == null) {
                    updateSubscribeIcon(false);
                } else {
                    final String id;
                    // In download mode detailItem carries only the launch programId, so the
                    // playing resource's own programme id is preferred when a resource is playing.
                    if (discCache && getCurrentRsource() != null) {
                        id = getCurrentRsource().getProgramID();
                    } else {
                        id = detailItem != null ? detailItem.getProgramId() : null;
                    }
                    if (TextUtils.isEmpty(id)) {
                        updateSubscribeIcon(false);
                    } else {
                        // Follow or unfollow is chosen from the local follow state at tap time.
                        // The icon is redrawn only when the call completes, from the state read
                        // again after it; a failure leaves the icon as it was.
                        AnimationHelper.pulseView(subscriptionImage);
                        if (!AppBadgeManager.isFollowed(id)) {
                            AppBadgeManager.follow(id, false, "fm", new AppBadgeManager.FollowCallback() {
                                @Override
                                public void loadComplete() {
                                    updateSubscribeIcon(AppBadgeManager.isFollowed(id));
                                }

                                @Override
                                public void loadFail() {
                                }
                            });
                        }
                        else {
                            AppBadgeManager.unfollow(id, false, "fm", new AppBadgeManager.FollowCallback() {
                                @Override
                                public void loadComplete() {
                                    updateSubscribeIcon(AppBadgeManager.isFollowed(id));
                                }

                                @Override
                                public void loadFail() {
                                }
                            });
                        }
                    }
                }
            }
        });

        // The dimmed background behind the play list closes the list when tapped, the same as the
        // cancel text.
        playListBg = findViewById(R.id.layout_play_list_bg);
        playListBg.setOnClickListener(this);

        playListLayout = findViewById(R.id.layout_play_list);
        playListView = (ChannelList) findViewById(R.id.channel_list_fm_play_list);
        closePlayListText = (TextView) findViewById(R.id.txt_close_fm_play_list);
        closePlayListText.setOnClickListener(this);

        // The adapter is given recommendList. playPrevious, playNext and updatePlayingState search
        // that same list for the playing id, and refreshDetailViews and onLoadSuccess empty it.
        playListAdapter = new PlayListAdapter(this);
        playListAdapter.setItems(recommendList);
        playListView.setAdapter(playListAdapter);

        playListView.setListViewListener(this);
        // The base class's page loader is bound to the list so that paging state shows in it.
        // setPullRefreshEnabled later switches the loader's hasMore and the list's pull refresh
        // together.
        final PageLoader loadingProgress = getPageLoader();
        playListView.bindPageLoader(loadingProgress);
        playListView.setTriggerMode(0);

        // The swipe detector is created for this activity and consulted first in
        // dispatchTouchEvent.
        gestureHelper = SwipeGestureDetector.newSwipeDetector(this);

        // The play icon is drawn before the service reports any status. Later broadcasts replace
        // it through setPlayIcon.
        if (AppConfig.isNightMode) {
            playOrPauseButton.setImageResource(R.drawable.img_audio_play_night);
        } else {
            playOrPauseButton.setImageResource(R.drawable.img_audio_play_day);
        }

        // The bottom toolbar is hidden and the top bar is used instead. Its buttons still route
        // into onClick, and toggleCollect still calls bottomToolbar.checkLogin.
        bottomToolbar.setVisibility(View.GONE);
        final IfengTop fifengTop = ((IfengTop) findViewById(R.id.fm_detail_zhizhi_top));
        fifengTop.setVisibility(View.VISIBLE);
        fifengTop.setTextContent("");
        // Back in the top bar finishes without the slide-out animation that onBackPressed adds.
        // The right button opens the more dialog and the extra button shares the current episode.
        fifengTop.setAllContentClickListener(new IfengTop.AllContentClickListener() {

            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onRightClick() {
                showMoreDialog();
            }

            @Override
            public void onTitleClick() {

            }

        });
        fifengTop.setExtraClickListener(new IfengTop.ExtraClickListener() {
            @Override
            public void onExtraClick() {
                shareCurrent();
            }
        });

        closePlayListText.setText("取消");
        closePlayListText.setBackgroundColor(Color.WHITE);

        //按屏幕比例设置背景图大小。
        LinearLayout.LayoutParams bgImgParams = (LinearLayout.LayoutParams) bgImage.getLayoutParams();
        bgImgParams.width = bgWidth;
        bgImgParams.height = bgHeight;
        bgImgParams.topMargin = bgTopMargin;
        bgImgParams.bottomMargin = bgBottomMargin;
        bgImgParams.gravity = Gravity.CENTER;
        bgImage.setLayoutParams(bgImgParams);
        bgImage.requestLayout();
    }

    /**
     * Scales a design laid out for 720x1280 by the larger of the width and height ratios, and
     * truncates each result to an int. Example: on a 1080x1920 screen both ratios are 1.5, giving
     * 513x687 with margins 117 and 114. On a 1080x2340 screen the height ratio 1.828125 wins over
     * 1.5, giving 625x837.
     */
    private void computeLayoutSizes() {
        final int height = DeviceUtils2.getScreenHeight(this);
        final int width = DeviceUtils2.getScreenWidth(this);
        final float h = (float) height / 1280f;;
        final float w = (float) width / 720f;
        final float ratio = Math.max(w, h);
        bgWidth = (int)(342f * ratio);
        bgHeight = (int)(458f * ratio);
        bgTopMargin = (int)(78f * ratio);
        bgBottomMargin = (int)(76f * ratio);
    }

    /**
     * Builds the bottom sheet once; the null check makes repeat calls do nothing. All three menu
     * entries share moreMenuListener. Later code swaps the download and fav entries' top drawables
     * by looking them up in this dialog.
     */
    private void initMoreDialog() {
        if (moreDialog == null) {
            moreDialog = new Dialog(this, R.style.shareDialogTheme);
            moreDialog.setCanceledOnTouchOutside(true);

            Window window = moreDialog.getWindow();
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setContentView(R.layout.layout_fm_detail_top_more);
            window.setGravity(Gravity.BOTTOM);

            window.findViewById(R.id.tv_fm_detail_top_menu_share).setOnClickListener(moreMenuListener);
            window.findViewById(R.id.tv_fm_detail_top_menu_download).setOnClickListener(moreMenuListener);
            window.findViewById(R.id.tv_fm_detail_top_menu_fav).setOnClickListener(moreMenuListener);
        }
    }

    /**
     * When no dialog exists it is only built, not shown. initViews builds it up front, so the show
     * branch is the one normally taken. The layout width is applied again before each show so the
     * sheet spans the screen.
     */
    private void showMoreDialog() {
        if (moreDialog == null) {
            initMoreDialog();
        } else {
            moreDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            moreDialog.show();
        }
    }

    /**
     * 显示订阅按钮状态(true：已订阅；false：可订阅)。
     * @param isSubscribe 显示状态。
     */
    private void updateSubscribeIcon(boolean isSubscribe) {
        if (isSubscribe){
            if (AppConfig.isNightMode){
                subscriptionImage.setImageResource(R.drawable.subscription_delete_night);
            }else {
                subscriptionImage.setImageResource(R.drawable.subscription_delete);
            }
        } else {
            if (AppConfig.isNightMode){
                subscriptionImage.setImageResource(R.drawable.subscription_add_night);
            }else {
                subscriptionImage.setImageResource(R.drawable.subscription_add);
            }
        }
    }

    /**
     * 返回填充播放界面的背景图片的情况下获得url，如果没有图片，返回空。
     * @param rsource 资源。
     * @return 选用的URL，如果没有返回“”。
     */
    private String getPlayImageUrl(AudioRsource rsource) {
        String imageUrl = "";
        if (rsource != null && !TextUtils.isEmpty(rsource.getPlayBigImageUrlString())) {
            imageUrl = rsource.getPlayBigImageUrlString();
        } else if (detailItem != null && !TextUtils.isEmpty(detailItem.getProgramThumbnail())) {
            imageUrl = detailItem.getProgramThumbnail();
        }
        return imageUrl;
    }

    /**
     * 更新前一首和后一首按钮的显示状态，如果当前播放的是第一首，前一首按钮不可用，
     * 如果当前播放的是最后一首，后一首按钮不可用。
     * @param pos 当前播放音频位置。
     */
    private void updateNavButtons(int pos) {
        if (isFinishing()) {
            return;
        }
        //最后一首的时候，后一首按钮不可用
        final int size = recommendList.size();
        if (pos >= (size - 1)) {
            nextAudioButton.setEnabled(false);
            nextAudioButton.setAlpha(0x7F);
        } else {
            nextAudioButton.setEnabled(true);
            nextAudioButton.setAlpha(0xFF);
        }
        //第一首的时候，前一首按钮不可用
        if (pos <= 0) {
            lastAudioButton.setEnabled(false);
            lastAudioButton.setAlpha(0x7F);
        } else {
            lastAudioButton.setEnabled(true);
            lastAudioButton.setAlpha(0xFF);
        }
    }

    /**
     * 绑定播放服务。
     */
    private void bindPlayService() {
        // BIND_AUTO_CREATE creates the service when it is not running. onServiceConnected then
        // decides whether to reuse the detail the service holds or to load data.
        bindService(AudioPlayService.buildIntent(101), this, Context.BIND_AUTO_CREATE);
    }

    /**
     * 注册广播接收服务发送过来的播放状态。
     */
    private void registerPlayStatusReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_player_status_changed_ina");
        intentFilter.addAction("action_player_audio_info_ina");
        registerReceiver(playStatusReceiver, intentFilter);
    }

    /**
     * 注册充值结果广播，充值成功后刷新数据。
     */
    private void registerRechargeReceiver() {
        IntentFilter rechargeFilter = new IntentFilter();
        rechargeFilter.addAction("com.tortemex.news2.ACTION_IFENG_RECHARGE");
        registerReceiver(payReceiver, rechargeFilter);
    }

    /**
     * Acts only on a pay_result of "success". It shows the success popup with the last
     * PurchaseResult that onResult stored, and only after the popup reports success does it reload
     * the detail and set the activity result to 200.
     */
    private BroadcastReceiver payReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String result = intent.getStringExtra("pay_result");
            if(TextUtils.equals(result, "success")){
                FmPurchaseHelper.showPaySuccessPopup(purchaseResult, FMDetailActivity.this, new FmPurchaseHelper.SuccessCallback() {
                    @Override
                    public void onSuccess() {
                        String result = intent.getStringExtra("pay_result");
                        if (TextUtils.equals(result, "success")) {
                            loadData();
                            resultCode = 200;
                        }
                    }
                }, "wx_pay");
            }
        }
    };

    /**
     * 加载详情数据，离线缓存模式下读取已下载列表，否则请求服务器。
     */
    private void loadData() {
        //不允许下拉刷新。
        setPullRefreshEnabled(false);

        if (discCache) {
            loadDownloadedData();
        } else {
            loadOnlineData();
        }
    }

    /**
     * The download manager's callback may arrive off the UI thread, so the work is posted with
     * runOnUiThread and skipped if the activity is finishing by then.
     */
    private void loadDownloadedData() {
        DownloadManager.getInstance().loadDownloads("audio", false, false, new DownloadManager.ListCallback() {
            @Override
            public void onListLoaded(final List<DownloadInfo> list) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        List<DownloadInfo> cacheList = new ArrayList<DownloadInfo>();
                        if (list != null) {
                            for (DownloadInfo downloadInfo : list) {
                                // Entries whose mobile-confirm flag is exactly "1" are left out.
                                // An empty flag or any other value is kept.
                                String mobileNeedConfirmFile = downloadInfo.getMobileNeedConfirm();
                                if (TextUtils.isEmpty(mobileNeedConfirmFile) || !"1".equals(mobileNeedConfirmFile)) {
                                    cacheList.add(downloadInfo);
                                }
                            }
                        }
                        // detailItem is replaced with a fresh object before filling, so the
                        // emptiness test below really depends on whether fillAudioDetail set any
                        // data.
                        detailItem = new AudioDetailItem();
                        fillAudioDetail(detailItem, cacheList);
                        if (detailItem == null
                                || detailItem.getData() == null || detailItem.getData().isEmpty()) {
                            loadStateView.showError();
                        } else {
                            refreshDetailViews();
                            startPlayService();
                        }
                    }

                    // Removes unfinished downloads from the filtered copy built above, not from
                    // the manager's list. Each remaining download becomes an AudioRsource marked
                    // purchased, with one file item pointing at the download's url. The first
                    // remaining download is the default playing id. Example: downloads [A
                    // finished, B unfinished, C finished] with playingId equal to C's url give
                    // resources [A, C] and C's resource id as the playing id.
                    void fillAudioDetail(AudioDetailItem detailItem, List<DownloadInfo> list) {
                        if (list != null && !list.isEmpty()) {
                            Iterator<DownloadInfo> iterator = list.iterator();
                            while (iterator.hasNext()) {
                                if (!iterator.next().isFinished()) {
                                    iterator.remove();
                                }
                            }
                            if (!list.isEmpty()) {
                                AudioData audioData = new AudioData();
                                AudioProgramInfo audioProgramInfo = new AudioProgramInfo();
                                detailItem.setAudioData(audioData);
                                audioProgramInfo.setProgramId(programId);
                                detailItem.setProgramId(programId);
                                audioData.setProgramInfo(audioProgramInfo);
                                // The first finished download is chosen here; the loop below
                                // overrides it only when a download's url matches playingId.
                                audioData.setIsPlayingAudioId(list.get(0).getResourceId());
                                ArrayList<AudioRsource> resourcelist = new ArrayList<AudioRsource>();
                                for (int i = 0, size = list.size(); i < size; i++) {
                                    DownloadInfo downloadInfo = list.get(i);
                                    AudioRsource audioRsource = new AudioRsource();
                                    audioRsource.setId(downloadInfo.getResourceId());
                                    audioRsource.setCreateTime(downloadInfo.getCreateTime());
                                    audioRsource.setTitle(downloadInfo.getTitle());
                                    audioRsource.setResourceTitle(downloadInfo.getTitle());
                                    audioRsource.setDuration(downloadInfo.getDuration());
                                    audioRsource.setBigImageUrlStr(downloadInfo.getImageUrl());
                                    audioRsource.setImage(downloadInfo.getImageUrl());
                                    audioRsource.setHasPurchased(1);
                                    List<AudioFileItem> audiolist = new ArrayList<>();
                                    AudioFileItem audioFileItem = new AudioFileItem();
                                    audioFileItem.setFilePath(downloadInfo.getUrl());
                                    audiolist.add(audioFileItem);
                                    audioRsource.setAudiolist(audiolist);
                                    audioRsource.setProgramID(downloadInfo.getProgramId());
                                    audioRsource.setProgramName(downloadInfo.getProgramName());
                                    audioRsource.setProgramContent(downloadInfo.getProgramContent());
                                    audioRsource.setProgramThumbnailUrlStr(downloadInfo.getProgramThumbnail());
                                    audioRsource.setProgramSubscribeNumStr(downloadInfo.getProgramSubscribeNum());
                                    resourcelist.add(audioRsource);

                                    // In download mode playingId may arrive as a file url. When a
                                    // download's url matches it, playingId is rewritten to that
                                    // download's resource id, and startPlayService sends that id.
                                    // Each download's url must be non-null for this comparison.
                                    if (downloadInfo.getUrl().equals(playingId)) {
                                        playingId = downloadInfo.getResourceId();
                                        audioData.setIsPlayingAudioId(playingId);
                                    }
                                }
                                // The same resource list is used as the data, the resource list
                                // and the recommend list, so paging and the play list all see the
                                // same items.
                                audioData.setResourcelist(resourcelist);
                                detailItem.setData(resourcelist);
                                detailItem.setRecommendAudioList(resourcelist);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Requests the default page around playingId for programId. The callback is its own anonymous
     * object, unlike the paging requests, so the first load skips this class's duplicate trimming
     * and its footer handling on failure.
     */
    private void loadOnlineData() {
        final ImageRequest request = new ImageRequest<>(buildRecommendUrl("default", programId, playingId), new RequestCallback<AudioDetailItem>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, AudioDetailItem> request) {
                AudioDetailItem item = request.getResult();
                // Results that fail isDetailItemValuable are replaced with null here;
                // onLoadSuccess then shows the error view for a null result.
                if (item == null || !item.isDetailItemValuable()) {
                    request.setResult((AudioDetailItem) null);
                }
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, AudioDetailItem> request) {
                if (isFinishing()) {
                    return;
                }
                detailItem = request.getResult();
                if (detailItem == null) {
                    loadStateView.showError();
                } else {
                    // Purchase state is applied before the views refresh and before the service
                    // gets the detail, so a trimmed list is what both of them receive.
                    applyPurchaseState();
                    refreshDetailViews();
                    startPlayService();
                }
            }

            // Only programme status 7 consults the purchase flags; any other status counts as
            // bought and not batch-only. Example: status 7, batch-only, not bought, playingId P
            // and data [O, P, Q] leave data [P], pageSum 1 and pull refresh off. Without a
            // playingId the data stays whole, but the page sum is still 1.
            private void applyPurchaseState() {
                //非批量更新的节目，按照已购买处理。
                AudioProgramInfo info = detailItem.getAudioData().getProgramInfo();
                boolean batchUpdate = false;
                boolean purchased;
                if (info.getProgramStatus() == 7) {
                    purchased = info.isPurchased();
                    batchUpdate = detailItem.isBatchedPurchaseOnly();
                } else {
                    purchased = true;
                }
                if (batchUpdate && !purchased) {
                    //批量购买的节目单，且没有购买，只显示当前一条数据，且禁止下拉刷新。
                    detailItem.setPageSum(1);
                    if (!TextUtils.isEmpty(playingId)) {
                        List<AudioRsource> list = detailItem.getData();
                        if (list != null && !list.isEmpty()) {
                            Iterator<AudioRsource> iterator = list.iterator();
                            while (iterator.hasNext()) {
                                AudioRsource element = iterator.next();
                                if (!playingId.equals(element.getId())) {
                                    iterator.remove();
                                }
                            }
                        }
                    }
                } else {
                    setPullRefreshEnabled(true);
                }
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, AudioDetailItem> request) {
                if (isFinishing()) {
                    return;
                }
                loadStateView.showError();
                // FMDetailActivity.super reaches the base class handler, not this class's onLoadFail
                // override, which reads the paging action and returns early for non-"up" requests.
                FMDetailActivity.super.onLoadFail(request);
            }
        }, AudioDetailItem.class, ApiUrls.audioDetailParser(), 259);
        // The first load may be served from cache; the paging requests in onRefresh and loadMore
        // turn caching off.
        request.setCacheable(true);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    /**
     * 设置当前请求是否需要pull Refresh。
     * @param enabled 是否允许。
     */
    private void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
        getPageLoader().setHasMore(enabled);
        playListView.setPullRefreshEnable(enabled);
    }

    /**
     * 构建推荐列表请求url。
     * @param action 推荐列表请求方式。默认为default、down为向下分页、up为向上分页等。
     * @param pid 节目id。默认为“”。
     * @param rid 当前播放音频id。
     * @return 请求url。
     */
    private String buildRecommendUrl(String action, String pid, String rid) {
        StringBuilder builder = new StringBuilder(AppConfig.fmAudioListUrl);
        builder.append("action=").append(action);
        if (!TextUtils.isEmpty(rid)) {
            builder.append("&rid=").append(rid);
        }
        if (!TextUtils.isEmpty(pid)) {
            builder.append("&pid=").append(pid);
        }

        String token = UserAccountStore.getInstance().getString("token");
        String uid = UserAccountStore.getInstance().getString("uid");
        if (!TextUtils.isEmpty(token)) {
            builder.append("&token=").append(token);
        }
        if (!TextUtils.isEmpty(uid)) {
            builder.append("&loginid=").append(uid);
        }
        builder.append("&pageSize=").append("20");
        return UrlBuilder.build(builder.toString());
    }

    /**
     * Runs for paging requests, whose callback is this activity. An empty or missing recommend
     * list becomes a null result. Otherwise the action is read back from the request URL, and an
     * edge item that repeats the current list's edge is trimmed. A page left empty after trimming
     * is nulled as well.
     */
    @Override
    public void onLoadFinish(ImageRequest<?, ?, AudioDetailItem> request) {
        AudioDetailItem item = request.getResult();
        if (item == null || item.getRecommendAudioList() == null || item.getRecommendAudioList().isEmpty()) {
            request.setResult((AudioDetailItem) null);
            return;
        }
        //如果分页接收的第一条或者最后一条在当前列表中重复，删除。
        Uri uri = Uri.parse(request.getUrl().toString());
        String action = uri.getQueryParameter("action");
        removeDuplicateRsource(action, item.getRecommendAudioList(), recommendList);
        if (item.getRecommendAudioList().isEmpty()) {
            request.setResult((AudioDetailItem) null);
        }
    }

    /**
     * stopRefresh ends the pull indicator before the merge. Results that onLoadFinish nulled are
     * guarded inside mergeRecommendList.
     */
    @Override
    public void onLoadSuccess(ImageRequest<?, ?, AudioDetailItem> request) {
        if (isFinishing()) {
            return;
        }
        playListView.stopRefresh();
        Uri uri = Uri.parse(request.getUrl().toString());
        String action = uri.getQueryParameter("action");
        // This merge runs before the existing items are appended below, so the service list
        // receives only the newly fetched page.
        mergeRecommendList(request.getResult(), action);
        //如果是向下分页，将原有的recommendList添加进去，保证数据顺序正确。
        if ("down".equals(action)) {
            // For "down", the fetched page is followed by every existing item, and the shared list
            // is emptied before the base handler runs, so new items end up on top. For example,
            // new [X, Y] with existing [A, B, C] passes on [X, Y, A, B, C]. This local name hides
            // the detailItem field; the field is not touched. The base handler passes on getData().
            AudioDetailItem detailItem = request.getResult();
            detailItem.getData().addAll(recommendList);
            recommendList.clear();
        }
        super.onLoadSuccess(request);
    }

    /**
     * 去除分页下拉请求返回数据中，与已存在列表第一项相同的资源，用于下拉分页。
     * 去除分页上拉请求返回数据中，与已存在列表最后一项相同的资源，用于上拉分页。
     * @param action 分页请求模式。
     * @param responsedList 响应数据。
     * @param cachedList 已存在列表。
     */
    private void removeDuplicateRsource(String action, List<AudioRsource> responsedList, List<AudioRsource> cachedList) {
        if (responsedList == null || responsedList.isEmpty()
                || cachedList == null || cachedList.isEmpty()) {
            return;
        }
        if ("down".equals(action)) {
            //去除响应中的最后一个
            AudioRsource cachedFirst = cachedList.get(0);
            AudioRsource responsedLast = responsedList.get(responsedList.size() - 1);
            if (cachedFirst.getId().equals(responsedLast.getId())) {
                responsedList.remove(responsedLast);
            }
        } else if ("up".equals(action)) {
            //去除响应中的第一个
            AudioRsource cachedLast = cachedList.get(cachedList.size() - 1);
            AudioRsource responsedFirst = responsedList.get(0);
            if (cachedLast.getId().equals(responsedFirst.getId())) {
                responsedList.remove(responsedFirst);
            }
        }
    }

    /**
     * 利用分页参数把请求返回数据合并到播放服务的列表中。
     * 如果是向下分页，将返回值添加到列表开头；
     * 如果是向上分页，将返回值添加到列表末尾；
     * 合并后重新定位当前播放项。
     * @param detailItem 响应数据。
     * @param action 请求模式。
     */
    private void mergeRecommendList(AudioDetailItem detailItem, String action) {
        if (detailItem == null || detailItem.getRecommendAudioList().isEmpty()
                || playService == null || playService.getDetailItem() == null) {
            return;
        }
        AudioDetailItem cachedDetail = playService.getDetailItem();
        final AudioRsource originPlaying = playService.getPlayer().getCurrentResource();
        if ("down".equals(action)) {
            cachedDetail.getRecommendAudioList().addAll(0, detailItem.getRecommendAudioList());
        } else if ("up".equals(action)) {
            cachedDetail.getRecommendAudioList().addAll(detailItem.getRecommendAudioList());
        }
        if (originPlaying != null) {
            playService.getPlayer().selectById(originPlaying.getId());
        }
    }

    /**
     * 根据详情数据刷新节目信息和播放列表。
     */
    private void refreshDetailViews() {
        if (isFinishing() || detailItem == null) {
            return;
        }
        loadStateView.showContent();
        // the page shows its programme now (loaded, or the playing one): a later page that brings
        // nothing ends the list instead of covering the page with the failed-load view
        firstLoad3 = false;
        // Night-mode styling is set on the image before it loads.
        ImageLoadUtil.setNightMode(this, bgImage);
        String programName = detailItem.getProgramName();
        programTitleText.setText(programName);
        subscribedCountText.setText(detailItem.getProgramSubscribedCount());
        ImageLoadUtil.setNightMode(this, programThumbnail);
        // The thumbnail URL is resized to a square whose side is fm_program_thumbnail_length
        // pixels.
        String destUrl = ImageUrlUtil.resizeUrl(detailItem.getProgramThumbnail(),
                getResources().getDimensionPixelOffset(R.dimen.fm_program_thumbnail_length),
                getResources().getDimensionPixelOffset(R.dimen.fm_program_thumbnail_length));
        programThumbnail.setImageUrl(destUrl);
        if (refreshing) {
            refreshing = false;
        }
        // The page sum from the detail limits further paging; applyPurchaseState sets it to 1 for
        // unbought batch-only programmes.
        pageSum = detailItem.getPageSum();
        if (!recommendList.isEmpty()) {
            recommendList.clear();
        }
        // page advances by one on every refresh, including reloads after a purchase.
        getPageLoader().dispatch(256, ++page, pageSum, detailItem.getData());
        updateSubscribeState();
    }

    /**
     * The playing resource is read from the service, not from the intent. The buttons and the full
     * play state are refreshed first, and the status branch then adjusts them. Status 0 on the
     * status-changed action sets pendingPlay, so the next play tap sends the whole detail again.
     * Status 1 shows the spinner, 2 shows the pause icon, 3 and 4 show the play icon, and 5 fades
     * the purchase bar by couldBePurchased.
     */
    private BroadcastReceiver playStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            final String action = intent.getAction();
            // A broadcast without the status extra is treated as status 0.
            final int status = intent.getIntExtra("key_play_status", 0);
            final AudioRsource rsource = getCurrentRsource();
            if (rsource != null) {
                resetPlayButton();
                updatePlayingState(rsource, status);
            }
            // Rows are redrawn on every broadcast so the playing marker and the download states
            // follow the service.
            if (playListAdapter != null && detailItem != null) {
                playListAdapter.notifyDataSetChanged();
            }
            switch (status) {
                case 0:
                    if ("action_player_status_changed_ina".equals(action)) {
                        resetPlayButton();
                        pendingPlay = true;
                    }
                    break;
                case 1:
                    showLoading();
                    break;
                case 2:
                    showPlayPaused();
                    break;
                case 3:
                    resetPlayButton();
                    break;
                case 4:
                    resetPlayButton();
                    break;
                case 5:
                    // The playing resource is read once at the top of onReceive; this branch calls
                    // a method on it.
                    showPurchaseBar(rsource.couldBePurchased());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 根据当前播放资源和状态更新界面：列表选中项、上一首/下一首按钮、播放/暂停图标、
     * 背景图、购买提示、缓存图标和收藏图标；没有播放资源时启动播放服务。
     */
    private void updatePlayingState(AudioRsource currentRsource, int status) {
        if (isFinishing()) {
            return;
        }
        // With nothing playing, the detail is handed to the service again; startPlayService does
        // nothing when detailItem is null. The collection icon is reset.
        if (currentRsource == null) {
            startPlayService();
            updateCollectionIcon(false);
            return;
        }
        int index = 0;
        for (int i = 0, size = recommendList.size(); i < size; i++) {
            AudioRsource rsource = recommendList.get(i);
            if (rsource.getId().equals(currentRsource.getId())) {
                index = i;
                break;
            }
        }
        playListView.setSelection(index);
        updateNavButtons(index);
        setPlayIcon(status == 2);
        final String imageUrl = getPlayImageUrl(currentRsource);
        final String title = currentRsource.getTitle();
        programDescriptionText.setText(title);
        if (PhotoModeUtil.getPhotoMode(this) == PhotoModeUtil.PhotoMode.VISIBLE_PATTERN
                || ImageUrlUtil.isCached(imageUrl)) {
            // The loader is given an anonymous listener, so this method decides how a loaded
            // bitmap is shown.
            bgImage.loadImage(imageUrl, new ImageLoader.ImageLoadListener() {
                @Override
                public void onLoadComplete(ImageView view, BitmapDrawable bitmapDrawable, Context context) {
                    if (bitmapDrawable != null) {
                        Bitmap bitmap = bitmapDrawable.getBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            // Cross-fades only when something is already shown and the URL is new.
                            // The first image, or a reload of the same URL, is set directly.
                            if (view.getDrawable() != null && !TextUtils.isEmpty(imageUrl)
                                    && !imageUrl.equals(lastImageUrl)) {
                                TransitionDrawable td = new TransitionDrawable(new Drawable[]{view.getDrawable(), bitmapDrawable});
                                td.setCrossFadeEnabled(true);
                                td.startTransition(350);
                                view.setImageDrawable(td);
                            } else {
                                view.setImageBitmap(bitmap);
                            }
                            lastImageUrl = imageUrl;
                        }
                    }
                }

                @Override
                public void onLoadFailed(ImageView view) {
                    //加载失败时候,如果当前没有要显示的图片,则设置为null,让背景显示
                    Drawable drawable = view.getDrawable();
                    if (drawable == null) {
                        view.setImageDrawable(null);
                    }
                }

                @Override
                public void onLoadStart(ImageView view) {

                }
            });
        } else {
            bgImage.setImageDrawable(null);
        }

        // Status 1 is the spinner state. The purchase bar is shown or hidden here for the incoming
        // resource before playback begins.
        if (status == 1) {
            showPurchaseBar(currentRsource.couldBePurchased());
        }
        // The download lookup is keyed by the resource's file path, so the playing resource must
        // carry an audio file item.
        final DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(currentRsource.getAudioFileResource().getFilePath());
        updateDownloadIcon(downloadInfo);

        // Only in download mode does the header follow each playing resource, because those
        // resources may come from different programmes.
        if (discCache) {
            updateProgramInfo(currentRsource);
        }

        final boolean subscribe = currentRsource == null || !isCollected(currentRsource.getId()) ? false : true;
        updateCollectionIcon(subscribe);
    }

    /**
     * Fills the header from the programme fields that were copied into each resource from its
     * download record. With no programme id, both the header and the description are hidden. An
     * empty description falls back to tag_txt_fm_no_detail, and the subscribe icon follows that
     * programme id.
     */
    private void updateProgramInfo(AudioRsource currentRsource) {
        String id = currentRsource.getProgramID();
        String name = currentRsource.getProgramName();
        String description = currentRsource.getProgramContent();
        String count = currentRsource.getmProgramSubscribeNumStr();
        String thumbnailUrl = currentRsource.getProgramThumbnailUrlStr();
        if (TextUtils.isEmpty(id)) {
            programDescriptionText.setVisibility(View.GONE);
            programInfoLayout.setVisibility(View.GONE);
        } else {
            programDescriptionText.setVisibility(View.VISIBLE);
            programInfoLayout.setVisibility(View.VISIBLE);

            ImageLoadUtil.setNightMode(this, programThumbnail);
            String destUrl = ImageUrlUtil.resizeUrl(thumbnailUrl,
                    getResources().getDimensionPixelOffset(R.dimen.fm_program_thumbnail_length),
                    getResources().getDimensionPixelOffset(R.dimen.fm_program_thumbnail_length));
            programThumbnail.setImageUrl(destUrl);
            programTitleText.setText(name);
            subscribedCountText.setText(count);
            if (TextUtils.isEmpty(description)) {
                description = getString(R.string.tag_txt_fm_no_detail);
            }
            programDescriptionText.setText(description);

            updateSubscribeIcon(AppBadgeManager.isFollowed(id));
        }
    }

    /**
     * Subscription state for the online detail: a missing detail counts as not followed; otherwise
     * the detail's programme id is looked up.
     */
    private void updateSubscribeState() {
        final boolean subscribe;
        if (detailItem == null) {
            subscribe = false;
        } else {
            subscribe = AppBadgeManager.isFollowed(detailItem.getProgramId());
        }
        updateSubscribeIcon(subscribe);
    }

    /**
     * Returns early when the bar is already in the requested state, so repeated status broadcasts
     * neither restart the fade nor repeat the hint. The fade-in makes the bar visible as the
     * animation starts. The fade-out keeps it visible until the end and then sets it to GONE.
     */
    private void showPurchaseBar(boolean visible) {
        if (visible && purchaseLayout.getVisibility() == View.VISIBLE
                || !visible && purchaseLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        ObjectAnimator animator;
        if (visible) {
            animator = ObjectAnimator.ofFloat(purchaseLayout, "alpha", 0f, 1f).setDuration(300);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    purchaseLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            // The purchase hint is shown only when the bar fades in.
            showMessage(getString(R.string.txt_fm_purchase_hint));
        } else {
            animator = ObjectAnimator.ofFloat(purchaseLayout, "alpha", 1f, 0f).setDuration(300);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    purchaseLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    purchaseLayout.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * 把当前详情交给播放服务开始播放，带上指定的播放资源和起始位置。
     */
    private void startPlayService() {
        if (detailItem == null) {
            return;
        }
        startService(AudioPlayService.buildIntent(115, "3"));
        Intent intent = AudioPlayService.buildIntent(101, detailItem);
        if (!TextUtils.isEmpty(playingId)) {
            intent.putExtra("key_play_current_id", playingId);
        }
        if (startPosition != 0) {
            intent.putExtra("key_play_current_position", startPosition);
        }
        intent.putExtra("key_page_ref", pageRef);
        startService(intent);
    }

    /**
     * 根据下载情况更新播放列表项的缓存状态。
     */
    private void updateDownloadView(DownloadInfo downloadInfo, TextView downloadingText, ImageView cacheImage) {
        if (downloadInfo == null || downloadInfo.isRemoved()) {
            downloadingText.setVisibility(View.GONE);
            cacheImage.setVisibility(View.VISIBLE);
            if (AppConfig.isNightMode) {
                cacheImage.setImageResource(R.drawable.img_fm_do_audio_cache_night);
            } else {
                cacheImage.setImageResource(R.drawable.img_fm_do_audio_cache_day);
            }
        } else {
            if (downloadInfo.isFinished()) {
                downloadingText.setVisibility(View.GONE);
                cacheImage.setVisibility(View.VISIBLE);
                if (AppConfig.isNightMode) {
                    cacheImage.setImageResource(R.drawable.img_fm_do_audio_cached_night);
                } else {
                    cacheImage.setImageResource(R.drawable.img_fm_do_audio_cached_day);
                }
            } else if (downloadInfo.isDownloading()) {
                downloadingText.setVisibility(View.VISIBLE);
                cacheImage.setVisibility(View.GONE);
                downloadingText.setText(IfengNewsApp.getInstance().getString(R.string.tag_txt_downloading));
            } else {
                downloadingText.setVisibility(View.VISIBLE);
                cacheImage.setVisibility(View.GONE);
                downloadingText.setText(IfengNewsApp.getInstance().getString(R.string.tag_txt_downloading));
            }
        }
    }

    /**
     * Only a failed up-page changes the footer; down-page failures just stop the refresh. With a
     * network connection, a failure is taken to mean there is no more data, so hasMore goes false
     * and the no-more footer shows. Without a connection, the load-failed footer shows. Only the
     * up path reaches the base handler.
     */
    @Override
    public void onLoadFail(ImageRequest<?, ?, AudioDetailItem> request) {
        if (isFinishing()) {
            return;
        }
        playListView.stopRefresh();
        Uri uri = Uri.parse(request.getUrl().toString());
        final String action = uri.getQueryParameter("action");
        if (!"up".equals(action)) {
            return;
        }
        if (NetworkUtils.isNetworkConnected()) {
            //有网络时表明没有更多数据，提示暂无更多。
            getPageLoader().setHasMore(false);
            playListView.showNoMoreData();
        } else {
            playListView.showLoadFailed();
        }
        super.onLoadFail(request);
    }

    /**
     * The service's detail is adopted when something is playing and either no playingId was asked
     * for or the asked id is the one playing. Otherwise data loads when a playingId is given or no
     * programId is given. Examples: X playing with playingId X reuses; X playing with playingId Y
     * loads; X playing with only a programId reuses; nothing playing and no ids loads.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        AudioPlayService.PlayServiceBinder serviceBinder = (AudioPlayService.PlayServiceBinder) service;
        if (serviceBinder == null || serviceBinder.getService() == null) {
            return;
        }
        playService = serviceBinder.getService();
        // The listener lets the service call the onConfirm methods below; onDestroy clears it.
        playService.setPlayStatusListener(this);
        AudioDetailItem detailItemCache = playService.getDetailItem();
        AudioRsource currentRsource = playService.getPlayer() != null ? playService.getPlayer().getCurrentResource() : null;
        if (currentRsource != null && (TextUtils.isEmpty(playingId) || playingId.equals(currentRsource.getId()))) {
            detailItem = detailItemCache;
            refreshDetailViews();
            final AudioPlayer playController = playService.getPlayer();
            AudioRsource playRsouce = null;
            int status = -1;
            if (playController != null
                    && (TextUtils.isEmpty(playingId) || playingId.equals(playController.getCurrentResource().getId()))) {
                playRsouce = status == -1 ? playController.getCurrentResource() : playRsouce;
                status = playController.getPlayStatus();
            }
            updatePlayingState(playRsouce, status);

            // The bar is set directly, without the fade, so it matches the adopted resource at
            // once.
            if (purchaseLayout != null) {
                if (playRsouce != null && playRsouce.couldBePurchased()) {
                    purchaseLayout.setVisibility(View.VISIBLE);
                } else {
                    purchaseLayout.setVisibility(View.GONE);
                }
            }
        } else if (!TextUtils.isEmpty(playingId) || TextUtils.isEmpty(programId)) {
            loadData();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    /**
     * Disables all three controls until a status broadcast re-enables them through
     * resetPlayButton, showPlayPaused or setPlayIcon. Row taps are also ignored while this spinner
     * is visible.
     */
    private void showLoading() {
        loadingImage.setVisibility(View.VISIBLE);
        loadingAnimation.start();
        playOrPauseButton.setVisibility(View.INVISIBLE);
        playOrPauseButton.setEnabled(false);
        lastAudioButton.setEnabled(false);
        nextAudioButton.setEnabled(false);
    }

    /**
     * 显示正在播放状态，停止加载动画，按钮图标为暂停。
     */
    private void showPlayPaused() {
        // Clearing pendingPlay makes the next tap send the plain toggle command rather than the
        // whole detail.
        pendingPlay = false;
        playOrPauseButton.setEnabled(true);
        playOrPauseButton.setVisibility(View.VISIBLE);
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        loadingImage.setVisibility(View.GONE);
        setPlayIcon(true);
    }

    /**
     * 根据是否正在播放设置播放/暂停按钮图标。
     */
    private void setPlayIcon(boolean playing) {
        if (playing) {
            if (AppConfig.isNightMode) {
                playOrPauseButton.setImageResource(R.drawable.img_audio_pause_night);
            } else {
                playOrPauseButton.setImageResource(R.drawable.img_audio_pause_day);
            }
        } else {
            if (AppConfig.isNightMode) {
                playOrPauseButton.setImageResource(R.drawable.img_audio_play_night);
            } else {
                playOrPauseButton.setImageResource(R.drawable.img_audio_play_day);
            }
        }
        lastAudioButton.setEnabled(true);
        nextAudioButton.setEnabled(true);
    }

    /**
     * 重置播放按钮为可播放状态，停止加载动画。
     */
    private void resetPlayButton() {
        playOrPauseButton.setEnabled(true);
        playOrPauseButton.setVisibility(View.VISIBLE);
        if (loadingAnimation != null) {
            loadingAnimation.stop();
        }
        loadingImage.setVisibility(View.GONE);
        setPlayIcon(false);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        currentTimeText.setText(TimeFormatUtil.formatDuration(progress / 1000));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks only on release, to the thumb's position in milliseconds; a drag made before the
        // service connects is dropped.
        if (playService != null && playService.getPlayer() != null) {
            playService.getPlayer().seekTo(seekBar.getProgress());
        }
    }

    /**
     * 更新进度条上的信息。
     * @param currentPosition 当前播放位置。
     * @param duration 当前播放时长。
     */
    private void updateSeekBar(int currentPosition, int duration) {
        if (isFinishing()) {
            return;
        }
        final boolean pressed = seekBar.isPressed();
        seekBar.setMax(duration);
        if (!pressed) {
            seekBar.setProgress(currentPosition);
            currentTimeText.setText(TimeFormatUtil.formatDuration(currentPosition / 1000));

        }
        totalTimeText.setText(TimeFormatUtil.formatDuration(duration / 1000));
    }

    /**
     * Handles every view that initViews registered with this activity; the list background and the
     * cancel text both close the list.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_quick_purchase_current:
                //购买当前audio。
                purchaseRsource(getCurrentRsource());
                break;
            case R.id.layout_check_fm_list:
                showPlayList();
                break;
            case R.id.layout_play_list_bg:
            case R.id.txt_close_fm_play_list:
                //关闭播放列表
                hidePlayList();
                break;
            case R.id.img_audio_play_or_pause:
                togglePlayPause();
                break;
            case R.id.img_last_audio:
                playPrevious();
                break;
            case R.id.img_next_audio:
                playNext();
                break;
            case R.id.layout_program_info:
                openAlbumPage();
                break;
            case R.id.bottom_back:
                onBackPressed();
                break;
            case R.id.bottom_collection:
                toggleCollect();
                break;
            case R.id.bottom_share:
                shareCurrent();
                break;
            case R.id.layout_cache_playing_fm:
                //缓存当前播放节目。
                downloadCurrent();
                break;
            default:
                break;
        }
    }

    //***************** 节目处理。 **************/

    private void openAlbumPage() {
        if (detailItem == null) {
            return;
        }
        final String id;
        if (discCache && getCurrentRsource() != null) {
            id = getCurrentRsource().getProgramID();
        } else {
            id = detailItem.getProgramId();
        }
        if (TextUtils.isEmpty(id)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, FmAlbumActivity.class);
        intent.putExtra("pid", id);
        intent.putExtra("ifeng.page.attribute.ref", pageId);
        startActivity(intent);
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * 购买指定节目。
     * @param rsource 要购买的节目。
     */
    private void purchaseRsource(AudioRsource rsource) {
        if (rsource == null || detailItem == null) {
            return;
        }
        List<AudioRsource> list = new ArrayList<>(1);
        list.add(rsource);
        FmPurchaseHelper.PayCallbacks request = new FmPurchaseHelper.PayCallbacks();
        request.errorCallback = new FmPurchaseHelper.ErrorCodeCallback() {
            @Override
            public void onError(int status) {
                //使用相同的UI和逻辑处理。
                switch (status) {
                    // 5024 shows the already-bought message and, having no break, falls into the
                    // reload branch shared by 200, 5020 and 5021, which also sets the result to
                    // 200.
                    case 5024:
                        showMessage("已购买过该音频，请不要重复购买！");
                    case 200:
                    case 5020:
                    case 5021:
                        loadData();
                        resultCode = 200;
                        break;
                    default:
                        break;
                }
            }
        };
        request.resultCallback = this;
        FmPurchaseHelper.purchaseAudio(this, request, detailItem, list, false, pageId);
    }

    //******************************播放列表处理 ***********************/
    /**
     * 显示播放列表。
     */
    private void showPlayList() {
        AnimatorSet set = new AnimatorSet();
        set.setDuration(350);
        set.setInterpolator(new AccelerateInterpolator());
        int deltHeight = DeviceUtils2.getScreenHeight(this)
                - getResources().getDimensionPixelOffset(R.dimen.fm_play_list_padding_top);
        set.playTogether(ObjectAnimator.ofFloat(playListBg, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(playListLayout, "translationY", deltHeight, 0f));
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                playListBg.setVisibility(View.VISIBLE);
                playListBg.setEnabled(false);
                if (playListAdapter != null) {
                    playListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                playListBg.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
    }

    /**
     * 关闭播放列表。
     */
    private void hidePlayList() {
        AnimatorSet set = new AnimatorSet();
        set.setDuration(350);
        set.setInterpolator(new AccelerateInterpolator());
        int deltHeight = DeviceUtils2.getScreenHeight(this)
                - getResources().getDimensionPixelOffset(R.dimen.fm_play_list_padding_top);
        set.playTogether(ObjectAnimator.ofFloat(playListBg, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(playListLayout, "translationY", 0f, deltHeight));
        set.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                playListBg.setEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                playListBg.setVisibility(View.GONE);
                playListBg.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        set.start();
    }

    /**
     * 根据当前播放index，播放上一首音频，如果列表为空，或者当前没有播放，不做处理；
     * 如果当前播放已经为第一项，不做任何处理。
     */
    private void playPrevious() {
        AudioRsource currentRsource = getCurrentRsource();
        int index = -1;
        if (currentRsource != null) {
            for (int i = 0; i < recommendList.size(); i++) {
                if (currentRsource.getId().equals(recommendList.get(i).getId())) {
                    index = i;
                    break;
                }
            }
        }
        if (index != 0 && index != -1) {
            resetPlayButton();
            startService(AudioPlayService.buildIntent(106));
        }
    }

    /**
     * 暂停或者播放当前音频；需要重新设置数据源时，把当前详情交给播放服务。
     */
    private void togglePlayPause() {
        Intent intent;
        if (!pendingPlay) {
            intent = AudioPlayService.buildIntent(103);
        } else {
            intent = AudioPlayService.buildIntent(101, detailItem);
            pendingPlay = false;
        }
        startService(intent);
    }

    /**
     * 根据当前播放index，播放下一首音频，如果列表为空，或者当前没有播放，不做处理；
     * 如果当前播放已经为最后一项，不做任何处理。
     */
    private void playNext() {
        AudioRsource currentRsource = getCurrentRsource();
        int index = recommendList.size();
        if (currentRsource != null) {
            for (int i = 0; i < recommendList.size(); i++) {
                if (currentRsource.getId().equals(recommendList.get(i).getId())) {
                    index = i;
                    break;
                }
            }
        }
        if (index < recommendList.size() - 1) {
            resetPlayButton();
            startService(AudioPlayService.buildIntent(105));
        }
    }

    /**
     * Each row shows a playing marker, the title and a download control. A tap on the control
     * buys, downloads or asks first; a tap on the row switches track or toggles playback.
     */
    class PlayListAdapter extends ListBaseAdapter<AudioRsource> {

        public PlayListAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId(int position) {
            return R.layout.item_fm_detail_state;
        }

        @Override
        protected void bindView(int position, View convertView) {
            // A holder is created once per row view and stored as its tag by bindViewHolder;
            // recycled views reuse it.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                bindViewHolder(holder, convertView);
            }
            final AudioRsource audio = (AudioRsource) getItem(position);
            // Recorded on every bind so a late download update can tell whether this recycled row
            // still shows the same file.
            holder.boundFilePath = audio.getAudioFileResource() != null ? audio.getAudioFileResource().getFilePath() : null;
            holder.titleText.setText(audio.getResourceTitle());

            final AudioRsource currentRsource = getCurrentRsource();
            if (currentRsource != null && currentRsource.getId().equals(audio.getId())) {
                holder.playStateIcon.setVisibility(View.VISIBLE);
            } else {
                holder.playStateIcon.setVisibility(View.GONE);
            }

            // Resources that cannot be downloaded show a lock, and tapping it starts a purchase of
            // that resource.
            if (!audio.couldDownload()) {
                //如果当前处于不可下载阶段。
                holder.downloadStateText.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
                if (AppConfig.isNightMode) {
                    holder.downloadIcon.setImageResource(R.drawable.fm_state_locked_night);
                } else {
                    holder.downloadIcon.setImageResource(R.drawable.fm_state_locked_day);
                }
            } else {
                //如果当前处于可以下载阶段，首先显示正常状态，然后修正下载状态。
                if (AppConfig.isNightMode) {
                    holder.downloadIcon.setImageResource(R.drawable.img_fm_do_audio_cache_night);
                } else {
                    holder.downloadIcon.setImageResource(R.drawable.img_fm_do_audio_cache_day);
                }
                // Downloadable resources are assumed to carry an audio file item.
                final DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(audio.getAudioFileResource().getFilePath());
                updateDownloadView(info, holder.downloadStateText, holder.downloadIcon);
            }

            final ViewHolder viewHolder = holder;
            // The listener captures this row's resource and holder; each rebind replaces it.
            holder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!audio.couldDownload()) {
                        //不可下载时发起购买。
                        purchaseRsource(audio);
                    } else if (!NetworkUtils.isNetworkConnected()) {
                        ToastHelper.getInstance(FMDetailActivity.this).show(
                                R.drawable.toast_slice_wrong,
                                R.string.network_err_title,
                                R.string.network_err_message);
                    } else if (!NetworkUtils.isWifi()) {
                        DialogUtil.showUpdateDialog(
                                FMDetailActivity.this, "确定下载么？",
                                "您当前使用的是2g/3g/4g网络,是否继续下载？",
                                "是",
                                "否",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startDownload();
                                    }
                                }, null);
                    } else {
                        startDownload();
                    }
                }

                /**
                 * 开始下载。
                 */
                void startDownload() {
                    new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.fmdload).builder().runStatistics();
                    // The row switches to the downloading text immediately, before the duplicate
                    // check below.
                    viewHolder.downloadStateText.setVisibility(View.VISIBLE);
                    viewHolder.downloadIcon.setVisibility(View.GONE);
                    viewHolder.downloadStateText.setText(IfengNewsApp.getInstance().getString(R.string.tag_txt_downloading));

                    AudioRsource currentRsource = getCurrentRsource();
                    // When this row is the playing episode, the top cache icon and the dialog's
                    // download entry are switched as well.
                    if (currentRsource != null && currentRsource.getId().equals(audio.getId())) {
                        //更新状态为正在缓存。
                        if (AppConfig.isNightMode) {
                            downloadImage.setImageResource(R.drawable.fm_do_cache_complete_night);
                        } else {
                            downloadImage.setImageResource(R.drawable.fm_do_cache_complete_day);
                        }

                        if (moreDialog != null) {
                            Drawable dwDown;
                            if (AppConfig.isNightMode) {
                                dwDown = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_downloaded_night);
                                dwDown.setBounds(0, 0, dwDown.getMinimumWidth(), dwDown.getMinimumHeight());
                            } else {
                                dwDown = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_downloaded_day);
                                dwDown.setBounds(0, 0, dwDown.getMinimumWidth(), dwDown.getMinimumHeight());
                            }
                            ((TextView)moreDialog.findViewById(R.id.tv_fm_detail_top_menu_download)).setCompoundDrawables(null, dwDown, null, null);
                        }
                    }
                    String path = audio.getAudioFileResource().getFilePath();
                    // downloadingPaths is shared with addToDownloadQueue and stores each path as
                    // both key and value; updateDownloadIcon removes entries.
                    if (downloadingPaths.containsKey(path)) {
                        showMessage("已添加到缓存列表");
                        return;
                    }

                    downloadingPaths.put(path, path);

                    final DownloadInfo downloadInfo = new DownloadInfo();
                    downloadInfo.setUrl(path);
                    downloadInfo.setTitle(audio.getResourceTitle());
                    downloadInfo.setType("audio");
                    downloadInfo.setImageUrl(getPlayImageUrl(audio));
                    downloadInfo.setDuration(audio.getDuration());
                    downloadInfo.setCreateTime(audio.getCreateTime());
                    downloadInfo.setResourceId(audio.getId());
                    // The programme fields are copied into the download record because download
                    // mode later rebuilds resources from them.
                    if (detailItem != null) {
                        downloadInfo.setProgramId(detailItem.getProgramId());
                        downloadInfo.setProgramName(detailItem.getProgramName());
                        downloadInfo.setProgramContent(detailItem.getProgramInfoDescription());
                        downloadInfo.setProgramSubscribeNum(detailItem.getProgramSubscribedCount());
                        downloadInfo.setProgramThumbnail(detailItem.getProgramThumbnail());
                    }
                    downloadInfo.setListener(new DownloadChangeListener() {
                        @Override
                        public void onChange(final DownloadInfo downloadInfo) {
                            // Any update of this download still queued on this handler is dropped
                            // first, so only its newest change is applied.
                            handler.removeCallbacksAndMessages(this);
                            // Posting for the current uptime runs the update on the main thread as
                            // soon as possible, under this listener's token.
                            handler.postAtTime(new Runnable() {
                                @Override
                                public void run() {
                                    // Acts only on updates for this row's file; the syncState call
                                    // follows only when the task has not been removed.
                                    if (audio.getAudioFileResource().getFilePath().equals(downloadInfo.getUrl())) {
                                        if (isFinishing()) {
                                            return;
                                        }
                                        if (downloadInfo != null && !downloadInfo.isRemoved()) {
                                            downloadInfo.syncState();
                                        }
                                        // The row view may show another episode by now.
                                        if (downloadInfo.getUrl().equals(viewHolder.boundFilePath)) {
                                            updateDownloadView(downloadInfo, viewHolder.downloadStateText, viewHolder.downloadIcon);
                                        }
                                        AudioRsource currentRsource = getCurrentRsource();
                                        if (currentRsource != null && currentRsource.getId().equals(audio.getId())) {
                                            updateDownloadIcon(downloadInfo);
                                        }
                                    }
                                }
                            }, this, SystemClock.uptimeMillis());
                        }
                    });
                    DownloadManager.getInstance().startDownload(downloadInfo);
                }
            });

            //点击整行：切换到该音频播放，或者对当前播放项切换播放/暂停。
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadingImage.getVisibility() == View.VISIBLE) {
                        //如果正在加载，不做任何处理。
                        return;
                    }
                    AudioRsource currentRsource = getCurrentRsource();
                    // A different row sends 108 with its id and closes the list. Tapping the
                    // playing row, or any row while nothing plays, toggles playback instead.
                    if (currentRsource != null && !audio.getId().equals(currentRsource.getId())) {
                        resetPlayButton();
                        Intent intent = AudioPlayService.buildIntent(108, audio.getId());
                        startService(intent);
                        hidePlayList();
                    } else {
                        //点击当前播放项时切换播放/暂停。
                        togglePlayPause();
                    }
                }
            });
        }

        /**
         * Looks up the four child views once per row view and stores the holder as the view's tag.
         */
        private void bindViewHolder(ViewHolder holder, View convertView) {
            holder.playStateIcon = (ImageView) convertView.findViewById(R.id.gif_img_play_state);
            holder.titleText = (TextView) convertView.findViewById(R.id.txt_fm_title);
            holder.downloadIcon = (ImageView) convertView.findViewById(R.id.img_fm_download_right);
            holder.downloadStateText = (TextView) convertView.findViewById(R.id.txt_fm_download_state);
            convertView.setTag(holder);
        }
    }

    /**
     * Static, with only view references and the bound path, so it holds no reference to the
     * activity.
     */
    static class ViewHolder {
        /** 左侧播放音频 */
        private ImageView playStateIcon;
        /** 音频标题 */
        private TextView titleText;
        /** 右侧下载按钮/已缓存标志 */
        private ImageView downloadIcon;
        /** 右侧正在缓存文字 */
        private TextView downloadStateText;
        /** 行当前显示的音频文件路径 */
        private String boundFilePath;

        private ViewHolder() {
        }
    }

    //*********************** 缓存处理。 *************************/

    /**
     * 缓存当前播放节目，不可下载时提示购买，已在缓存中时不做处理。
     */
    private void downloadCurrent() {
        if (playService == null || playService.getPlayer() == null || playService.getPlayer().getCurrentResource() == null
                || playService.getPlayer().getCurrentResource().getAudioFileResource() == null) {
            return;
        }
        final AudioRsource currentRsource = playService.getPlayer().getCurrentResource();
        if (!currentRsource.couldDownload()) {
            showMessage("请购买后下载。");
            return;
        }

        AudioFileItem audioFileItem = currentRsource.getAudioFileResource();
        final DownloadInfo downloadInfo = DownloadManager.getInstance().getDownloadInfo(audioFileItem.getFilePath());
        if (downloadInfo == null || downloadInfo.isRemoved()) {
            //检验是否已经完成缓存。
            if (!NetworkUtils.isNetworkConnected()) {
                //如果无网络，提示连接网络。
                ToastHelper.getInstance(this).show(
                        R.drawable.toast_slice_wrong,
                        R.string.network_err_title,
                        R.string.network_err_message);
            } else if (!NetworkUtils.isWifi()) {
                //如果非wifi，显示提示框
                DialogUtil.showUpdateDialog(
                        this, "确定下载么？",
                        "您当前使用的是2g/3g/4g网络,是否继续下载？",
                        "是",
                        "否",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                addToDownloadQueue(currentRsource);
                            }
                        }, null);
            } else {
                addToDownloadQueue(currentRsource);
            }
        }
    }

    /**
     * Looks the task up again because the confirm dialog may be answered later; a live task found
     * here ends the call. The path guard then stops a second start for the same file.
     */
    private void addToDownloadQueue(AudioRsource currentRsource) {
        AudioFileItem audioFileItem = currentRsource.getAudioFileResource();
        final DownloadInfo downloadedInfo = DownloadManager.getInstance().getDownloadInfo(audioFileItem.getFilePath());
        // A task that exists and has not been removed ends the call in either branch.
        if (downloadedInfo != null && !downloadedInfo.isRemoved()) {
            if (downloadedInfo != null && !downloadedInfo.isRemoved()) {
                return;
            } else {
                return;
            }
        }
        String path = currentRsource.getAudioFileResource().getFilePath();
        if (downloadingPaths.containsKey(path)) {
            showMessage("已添加到缓存列表");
            return;
        }

        downloadingPaths.put(path, path);

        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setUrl(path);
        downloadInfo.setTitle(currentRsource.getResourceTitle());
        downloadInfo.setType("audio");
        downloadInfo.setImageUrl(getPlayImageUrl(currentRsource));
        downloadInfo.setDuration(currentRsource.getDuration());
        downloadInfo.setCreateTime(currentRsource.getCreateTime());
        downloadInfo.setResourceId(currentRsource.getId());
        if (detailItem != null) {
            downloadInfo.setProgramId(detailItem.getProgramId());
            downloadInfo.setProgramName(detailItem.getProgramName());
            downloadInfo.setProgramContent(detailItem.getProgramInfoDescription());
            downloadInfo.setProgramSubscribeNum(detailItem.getProgramSubscribedCount());
            downloadInfo.setProgramThumbnail(detailItem.getProgramThumbnail());
        }
        downloadInfo.setListener(new DownloadChangeListener() {
            @Override
            public void onChange(final DownloadInfo downloadInfo) {
                // Drops this listener's queued update before posting the newest one, so only the
                // latest change is drawn.
                handler.removeCallbacksAndMessages(this);
                handler.postAtTime(new Runnable() {
                    @Override
                    public void run() {
                        // Applies only while the playing resource is still the one whose file this
                        // task downloads.
                        if (getCurrentRsource().getAudioFileResource().getFilePath().equals(downloadInfo.getUrl())) {
                            if (isFinishing()) {
                                return;
                            }
                            updateDownloadIcon(downloadInfo);
                        }
                    }
                }, this, SystemClock.uptimeMillis());
            }
        });
        // The task is started before the message and the icon change, so both reflect a download
        // that has been queued.
        DownloadManager.getInstance().startDownload(downloadInfo);
        showMessage("添加到缓存列表");
        //修改缓存状态。
        if (AppConfig.isNightMode) {
            downloadImage.setImageResource(R.drawable.fm_do_cache_complete_night);
        } else {
            downloadImage.setImageResource(R.drawable.fm_do_cache_complete_day);
        }

        if (moreDialog != null) {
            Drawable dwDown;
            if (AppConfig.isNightMode) {
                dwDown = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_downloaded_night);
                dwDown.setBounds(0, 0, dwDown.getMinimumWidth(), dwDown.getMinimumHeight());
            } else {
                dwDown = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_downloaded_day);
                dwDown.setBounds(0, 0, dwDown.getMinimumWidth(), dwDown.getMinimumHeight());
            }
            ((TextView)moreDialog.findViewById(R.id.tv_fm_detail_top_menu_download)).setCompoundDrawables(null, dwDown, null, null);
        }

        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.fmdload).builder()
                .runStatistics();
    }

    /**
     * 根据下载情况更新缓存图标。
     * @param downloadInfo 下载任务信息。
     */
    private void updateDownloadIcon(DownloadInfo downloadInfo) {
        if (downloadInfo == null || downloadInfo.isRemoved()) {
            if (AppConfig.isNightMode) {
                downloadImage.setImageResource(R.drawable.fm_do_cache_night);
            } else {
                downloadImage.setImageResource(R.drawable.fm_do_cache_day);
            }

            if (moreDialog != null) {
                Drawable dwDown;
                if (AppConfig.isNightMode) {
                    dwDown = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_download_night);
                    dwDown.setBounds(0, 0, dwDown.getMinimumWidth(), dwDown.getMinimumHeight());
                } else {
                    dwDown = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_download_day);
                    dwDown.setBounds(0, 0, dwDown.getMinimumWidth(), dwDown.getMinimumHeight());
                }
                ((TextView)moreDialog.findViewById(R.id.tv_fm_detail_top_menu_download)).setCompoundDrawables(null, dwDown, null, null);
            }

            if (downloadInfo != null) {
                String path = downloadInfo.getUrl();
                if (!TextUtils.isEmpty(path)) {
                    if (downloadingPaths.containsKey(path)) {
                        downloadingPaths.remove(path);
                        return;
                    }
                }
            }
            downloadingPaths.clear();
        } else {
            if (AppConfig.isNightMode) {
                downloadImage.setImageResource(R.drawable.fm_do_cache_complete_night);
            } else {
                downloadImage.setImageResource(R.drawable.fm_do_cache_complete_day);
            }

            if (moreDialog != null) {
                Drawable dwDown;
                if (AppConfig.isNightMode) {
                    dwDown = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_downloaded_night);
                    dwDown.setBounds(0, 0, dwDown.getMinimumWidth(), dwDown.getMinimumHeight());
                } else {
                    dwDown = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_downloaded_day);
                    dwDown.setBounds(0, 0, dwDown.getMinimumWidth(), dwDown.getMinimumHeight());
                }
                ((TextView)moreDialog.findViewById(R.id.tv_fm_detail_top_menu_download)).setCompoundDrawables(null, dwDown, null, null);
            }

            String path;
            if (downloadInfo != null && !TextUtils.isEmpty(path = downloadInfo.getUrl()) && downloadingPaths.containsKey(path)) {
                downloadingPaths.remove(path);
            }
        }
    }

    /**
     * 分享当前播放节目。
     */
    private void shareCurrent() {
        final String text = buildShareText();
        String articleId = "";
        String articleUrl = "";
        ArrayList<String> imageUrls = new ArrayList<String>();
        String imageUrl = getPlayImageUrl(getCurrentRsource());
        if (!TextUtils.isEmpty(imageUrl)) {
            imageUrls.add(imageUrl);
        }
        if (getCurrentRsource() != null) {
            articleId = getCurrentRsource().getId();
            articleUrl = getCurrentRsource().getShareUrl();
        }

        ShareMessageHandler shareListener = new ShareMessageHandler(this);
        ShareDialog shareDialog = new ShareDialog(this, shareListener, articleUrl, text, null, imageUrls, articleId, StatisticUtil.StatisticPageType.fmpg, BaseShareUtil.ArticleType.other);
        shareDialog.setShowMore(true);
        shareDialog.show(this);
    }

    /**
     * 构建分享文本，不包括图片、URL和类型。
     * @return “【FM】节目名：单曲标题”格式。
     */
    private String buildShareText() {
        if (detailItem == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        builder.append("【FM】");
        builder.append(detailItem.getProgramName());
        if (getCurrentRsource() != null) {
            builder.append("：").append(getCurrentRsource().getResourceTitle());
        }
        return builder.toString();
    }

    /**
     * 收藏按钮点击的回调函数。
     */
    private void toggleCollect() {
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(this).show(
                    R.drawable.toast_slice_wrong,
                    R.string.network_err_title,
                    R.string.network_err_message);
            return;
        }
        if (!bottomToolbar.checkLogin(this, pageId)) {
            return;
        }
        AudioRsource rsource = getCurrentRsource();
        if (detailItem != null && rsource != null) {
            String docid = toDocId(rsource.getId());
            if (isCollected(docid)) {
                //取消收藏
                HashMap<String, String> params = new HashMap<>();
                UserAccountStore prefs = UserAccountStore.getInstance();
                params.put("guid", prefs.getString("uid"));
                params.put("token", prefs.getString("token"));
                params.put("docid", docid);
                removeCollection(params, true);
            } else {
                //收藏
                HashMap<String, String> params = new HashMap<>();
                UserAccountStore prefs = UserAccountStore.getInstance();
                params.put("guid", prefs.getString("uid"));
                params.put("token", prefs.getString("token"));
                params.put("data", buildCollectionData(rsource));
                addCollection(params);
            }
        } else {
            showMessage("此功能不可用");
            return;
        }
    }

    /**
     * Serializes a one-element list with Gson; url and docid both carry the resource id. Any
     * exception is printed and leaves the empty string.
     */
    private String buildCollectionData(AudioRsource rsource) {
        List<CollectionSyncBean> syncBeanList = new ArrayList<>();
        CollectionSyncBean bean = new CollectionSyncBean();

        String jsonData = "";
        try {
            bean.setUrl(rsource.getId());
            final String thumbUrl = getPlayImageUrl(rsource);
            bean.setDocid(toDocId(rsource.getId()));
            bean.setTitle(rsource.getTitle());
            bean.setThumbnail(thumbUrl);
            bean.setType("fmplay");
            syncBeanList.add(bean);
            jsonData = new Gson().toJson(syncBeanList);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonData;
    }

    /**
     * A local lookup in CollectionManager; no request is made.
     */
    private boolean isCollected(String docid) {
        return CollectionManager.getInstance().contains(docid);
    }

    /**
     * Maps ids unchanged; both collection paths call it, so docids and resource ids stay
     * identical.
     */
    private String toDocId(String id) {
        return id;
    }

    /**
     * Marks the playing resource collected locally so that isCollected and later icon updates
     * agree, then records a store action and makes the button clickable again.
     */
    @Override
    protected void onCollectSuccess() {
        ToastHelper.getInstance(FMDetailActivity.this).show(
                R.drawable.toast_slice_right,
                R.string.toast_store_success_title,
                R.string.toast_store_success_content);
        final AudioRsource rsource = getCurrentRsource();
        if (rsource != null) {
            CollectionManager.getInstance().markCollected(rsource.getId());
        }

        updateCollectionIcon(true);
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.store)
                .addId(pageId).addPty(StatisticUtil.StatisticPageType.fmpg.toString())
                .addSrc(getIntent().getStringExtra("ifeng.page.attribute.src")).builder().runStatistics();

        bottomCollectionButton.setClickable(true);
        super.onCollectSuccess();
    }

    /**
     * Mirrors onCollectSuccess: it clears the local mark, resets the icon and makes the button
     * clickable again.
     */
    @Override
    protected void onCancelCollectSuccess() {
        ToastHelper.getInstance(FMDetailActivity.this).show(R.drawable.toast_slice_collection,
                R.string.toast_store_cancel_title, R.string.toast_store_cancel_content);
        final AudioRsource rsource = getCurrentRsource();
        if (rsource != null) {
            CollectionManager.getInstance().unmarkCollected(rsource.getId());
        }
        updateCollectionIcon(false);
        bottomCollectionButton.setClickable(true);
        super.onCancelCollectSuccess();
    }

    /**
     * The bottom icon is resolved from theme attributes, while the dialog entry uses explicit day
     * or night drawables chosen by the night flag.
     */
    private void updateCollectionIcon(boolean collected) {
        TypedValue tv = new TypedValue();
        if (collected) {
            getTheme().resolveAttribute(R.attr.bottom_collectioned_icon_attr, tv, true);
        } else {
            getTheme().resolveAttribute(R.attr.detail_bottom_collection_icon_attr, tv, true);
        }
        bottomCollectionButton.setImageResource(tv.resourceId);

        if (moreDialog != null) {
            Drawable dwAction;
            if (collected) {
                if (AppConfig.isNightMode) {
                    dwAction = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_faved_night);
                    dwAction.setBounds(0, 0, dwAction.getMinimumWidth(), dwAction.getMinimumHeight());
                } else {
                    dwAction = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_faved_day);
                    dwAction.setBounds(0, 0, dwAction.getMinimumWidth(), dwAction.getMinimumHeight());
                }
            } else {
                if (AppConfig.isNightMode) {
                    dwAction = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_fav_night);
                    dwAction.setBounds(0, 0, dwAction.getMinimumWidth(), dwAction.getMinimumHeight());
                } else {
                    dwAction = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_fav_day);
                    dwAction.setBounds(0, 0, dwAction.getMinimumWidth(), dwAction.getMinimumHeight());
                }
            }
            ((TextView)moreDialog.findViewById(R.id.tv_fm_detail_top_menu_fav)).setCompoundDrawables(null, dwAction, null, null);
        }
    }

    /**
     * 返回播放控制器当前的播放资源。
     * @return 当前播放资源。
     */
    private AudioRsource getCurrentRsource() {
        if (playService == null || playService.getPlayer() == null) {
            return null;
        } else {
            return playService.getPlayer().getCurrentResource();
        }
    }

    @Override
    public void onAction(int result) {

    }

    /**
     * The swipe detector goes first. When it handles the event, normal dispatch is skipped and
     * true is returned. An IllegalArgumentException thrown during dispatch is reported as
     * unhandled rather than passed on.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if ((gestureHelper == null || !gestureHelper.onTouchEvent(ev))
                    && !super.dispatchTouchEvent(ev)) {
                return false;
            }
        } catch (IllegalArgumentException ex) {
            return false;
        }
        return true;
    }

    /**
     * 开始每秒更新进度条。
     */
    private void startProgressUpdate() {
        if (progressRunnable == null) {
            progressRunnable = new Runnable() {
                @Override
                public void run() {
                    updateProgress();
                    progressHandler.postDelayed(this, 1000);
                }
            };
        }
        progressHandler.post(progressRunnable);
    }

    /**
     * 根据播放状态更新进度条：播放或暂停时显示当前进度，否则进度为0并显示音频总时长。
     */
    private void updateProgress() {
        if (isFinishing()) {
            return;
        }
        if (playService == null || playService.getPlayer() == null) {
            return;
        }
        final AudioPlayer controller = playService.getPlayer();
        if (controller.getMediaPlayer() == null) {
            return;
        }
        final int status = controller.getPlayStatus();
        if (status == 2
                || status == 3) {
            updateSeekBar(controller.getMediaPlayer().getCurrentPosition(), controller.getMediaPlayer().getDuration());
        } else {
            if (controller.getCurrentResource() != null) {
                updateSeekBar(0, controller.getCurrentResource().getAudioDuration());
            }
        }
    }

    /**
     * Requests the page above the first item, anchored at its id, or with no anchor when the list
     * is empty; the result arrives in this class's onLoadFinish and onLoadSuccess.
     */
    @Override
    public void onRefresh() {
        String fromRId = (detailItem == null || recommendList.isEmpty()) ? "" : recommendList.get(0).getId();
        String pid = (detailItem == null || TextUtils.isEmpty(detailItem.getProgramId()))
                ? "" : detailItem.getProgramId();
        ImageRequest request = new ImageRequest<>(
                buildRecommendUrl("down", pid, fromRId), this, AudioDetailItem.class, ApiUrls.audioDetailParser(), 259);
        request.setCacheable(false);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    /**
     * Returns false without a request while a refresh is running. Returns true without a request
     * when pull refresh is off. Otherwise it requests the page below the last item, anchored at
     * its id, and returns false.
     */
    @Override
    public boolean loadMore(int firstVisibleItem, int visibleItemCount) {
        if (refreshing) {
            return false;
        }
        if (!pullRefreshEnabled) {
            return true;
        }
        String fromId = (detailItem == null || recommendList.isEmpty())
                ? "" : recommendList.get(recommendList.size() - 1).getId();
        String pid = (detailItem == null || TextUtils.isEmpty(detailItem.getProgramId()))
                ? "" : detailItem.getProgramId();
        ImageRequest request = new ImageRequest<>(
                buildRecommendUrl("up", pid, fromId), this, AudioDetailItem.class, ApiUrls.audioDetailParser(), 259);
        request.setCacheable(false);
        IfengNewsApp.getHttpManager().addRequest(request);
        return false;
    }

    /**
     * Starts the progress loop and records this page as the current one in the global statistics
     * fields before the base class resumes.
     */
    @Override
    protected void onResume() {
        startProgressUpdate();
        //更新全局统计变量
        StatisticUtil.currentPageId = StatisticUtil.SpecialPageId.fmplay.toString();
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.fmpg.toString();
        super.onResume();
    }

    /**
     * The four confirm callbacks show the same dialog. This positive button sends 110 with the
     * dialog id and position, and every negative button sends 111.
     */
    @Override
    public void onConfirmChangeChannel(final String dialogId, final int dialogPosition) {
        if (isFinishing()) {
            return;
        }
        DialogUtil.showUpdateDialog(this,
                getString(R.string.video_dialog_title),
                getString(R.string.video_dialog_play_or_not),
                getString(R.string.video_dialog_positive),
                getString(R.string.video_dialog_negative),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = AudioPlayService.buildIntent(110);
                        intent.putExtra("DialogId", dialogId);
                        intent.putExtra("DialogPosition", dialogPosition);
                        startService(intent);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = AudioPlayService.buildIntent(111);
                        startService(intent);
                    }
                });
    }

    /**
     * The positive button sends 112 with no extras.
     */
    @Override
    public void onConfirmPlayList() {
        if (isFinishing()) {
            return;
        }
        DialogUtil.showUpdateDialog(this,
                getString(R.string.video_dialog_title),
                getString(R.string.video_dialog_play_or_not),
                getString(R.string.video_dialog_positive),
                getString(R.string.video_dialog_negative),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = AudioPlayService.buildIntent(112);
                        startService(intent);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = AudioPlayService.buildIntent(111);
                        startService(intent);
                    }
                });
    }

    /**
     * The positive button sends 113 with no extras.
     */
    @Override
    public void onConfirmPlayMessage() {
        if (isFinishing()) {
            return;
        }
        DialogUtil.showUpdateDialog(this,
                getString(R.string.video_dialog_title),
                getString(R.string.video_dialog_play_or_not),
                getString(R.string.video_dialog_positive),
                getString(R.string.video_dialog_negative),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = AudioPlayService.buildIntent(113);
                        startService(intent);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = AudioPlayService.buildIntent(111);
                        startService(intent);
                    }
                });
    }

    /**
     * The positive button sends 114 with the tv id stored under the DialogId key.
     */
    @Override
    public void onConfirmPlayTracking(final String tvId) {
        if (isFinishing()) {
            return;
        }
        DialogUtil.showUpdateDialog(this,
                getString(R.string.video_dialog_title),
                getString(R.string.video_dialog_play_or_not),
                getString(R.string.video_dialog_positive),
                getString(R.string.video_dialog_negative),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = AudioPlayService.buildIntent(114);
                        intent.putExtra("DialogId", tvId);
                        startService(intent);
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = AudioPlayService.buildIntent(111);
                        startService(intent);
                    }
                });
    }

    /**
     * The resultCode parameter shadows the field, so the field is written through this. Example: a
     * result of 101 syncs credit and reloads; a request of 1000 or 1003 returning 200 reloads and
     * sets the field to 200. Both keep the playing id so the reload centres on the current track.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 101) {
            UserCreditManager.syncCredit(this);
            AudioRsource rsource = getCurrentRsource();
            if (rsource != null && !TextUtils.isEmpty(rsource.getId())) {
                playingId = rsource.getId();
            }
            loadData();
        } else if ((requestCode == 1000
                        || requestCode == 1003)
                && resultCode == 200) {
            AudioRsource rsource = getCurrentRsource();
            if (rsource != null && !TextUtils.isEmpty(rsource.getId())) {
                playingId = rsource.getId();
            }
            loadData();
            this.resultCode = 200;
        }
    }

    /**
     * 停止更新进度条。
     */
    private void stopProgressUpdate() {
        if (progressRunnable != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
    }

    @Override
    protected void onPause() {
        stopProgressUpdate();
        super.onPause();
    }

    /**
     * Sets the result before finishing, and raises the fm refresh flag when the ref is the fm page
     * type, or the general refresh flag otherwise.
     */
    @Override
    public void finish() {
        setResult(resultCode);
        if (StatisticUtil.StatisticPageType.fm.toString().equals(pageRef)) {
            StatisticUtil.fmPageNeedRefresh = true;
        } else {
            StatisticUtil.pageNeedRefresh = true;
        }
        super.finish();
    }

    /**
     * While the list is open, back only closes it. Otherwise the page finishes with the slide-out
     * animation.
     */
    @Override
    public void onBackPressed() {
        if (playListBg.getVisibility() == View.VISIBLE) {
            hidePlayList();
        } else {
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    /**
     * The status listener is cleared before unbinding so the service stops calling this activity.
     * The pay receiver is unregistered inside a try block, and the dialog reference is dropped
     * without dismissing it.
     */
    @Override
    public void onDestroy() {
        unregisterReceiver(playStatusReceiver);
        if (playService != null) {
            playService.setPlayStatusListener(null);
        }
        unbindService(this);
        try {
            unregisterReceiver(payReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (moreDialog != null) {
            moreDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Stores the latest purchase result for payReceiver's success popup.
     */
    @Override
    public void onResult(PurchaseResult purchaseResult) {
        this.purchaseResult = purchaseResult;
    }

    /**
     * Each entry dismisses the sheet before acting, so share dialogs and download prompts open
     * over the page rather than over the sheet.
     */
    private View.OnClickListener moreMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_fm_detail_top_menu_share:
                    if (moreDialog != null) moreDialog.dismiss();
                    shareCurrent();
                    break;
                case R.id.tv_fm_detail_top_menu_download:
                    if (moreDialog != null) moreDialog.dismiss();
                    downloadCurrent();
                    break;
                case R.id.tv_fm_detail_top_menu_fav:
                    if (moreDialog != null) moreDialog.dismiss();
                    toggleCollect();
                    break;
                default:
                    break;
            }
        }
    };
}
