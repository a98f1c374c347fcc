/*
 * Runs the playback screen for one audio album. It loads the episode list page by page from a list
 * URL or, when offline or asked for disk cache, builds it from downloaded audio, then hands the
 * album to a PlayerController and mirrors that controller's state. PlayerListener callbacks drive
 * the play/pause, loading and previous/next controls, and a one-second runnable copies the player
 * position into the seek bar. A web view shows the current item's description page, and scrolling
 * past it fades in a compact play bar at the top. Downloads go through AudioDownloadManager, whose
 * callbacks and a two-second poll keep per-item cache flags current. Subscribe, collect, share and
 * purchase actions open dialogs or other activities.
 */
package com.tortemex.news2.zhizhi;

import unnamed.TimeFormatUtil;
import unnamed.DeviceUtils2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.R;
import com.tortemex.news2.advertise.MallDetailActivity;
import com.tortemex.news2.advertise.JsBridge;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.bean.CollectionSyncBean;
import com.tortemex.news2.bean.zhizhi.AlbumData;
import com.tortemex.news2.bean.zhizhi.AlbumDetailInfo;
import com.tortemex.news2.bean.zhizhi.AudioItem;
import com.tortemex.news2.download.DownloadInfo;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengBottomToolbar;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LoadableViewWrapper;
import unnamed.LoadableView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppBadgeManager;
import unnamed.AppConfig;
import unnamed.AudioPlayController;
import unnamed.CollectionManager;
import unnamed.DateUtil;
import com.bumptech.glide.Glide;
import unnamed.DownloadManager;
import unnamed.ImageLoadHelper;
import com.google.gson.Gson;
import unnamed.NetworkUtils;
import unnamed.UserAccountStore;
import unnamed.ShareDialog;
import unnamed.ShareMessageHandler;
import unnamed.ToastHelper;
import unnamed.AnimationHelper;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import unnamed.PlayListAdapter;
import unnamed.PlayerListener;
import unnamed.PlayerController;
import unnamed.DownloadCallback2;
import unnamed.AudioDownloadManager;
import unnamed.ItemClickListener;
import unnamed.ItemActionListener;
import unnamed.ResultCallback4;
import unnamed.AlbumLoader;
import unnamed.StatisticHelper;

/**
 * 知之-详情界面
 */
public class ZhiZhiDetailActivity extends IfengListLoadableActivity<AudioDetailItem> {
    /**
     * One-based page number put into the list URL. loadPlayList resets it to 1, and each applied
     * non-empty page increments it, so the next load-more asks for the following page.
     */
    private int pageIndex = 1;
    /**
     * Items per page. It is also used to turn a saved item position into a page index, and to ask
     * the controller for saved progress positions.
     */
    private int pageSize = 20;
    /**
     * Album id used in the list URL. readIntent replaces this initial value with the intent extra.
     * A notification-driven onPlayingChanged replaces it with the player's album.
     */
    private String programId = "zz_program-22";
    /**
     * Stays true until the first album response is applied. While it is true, scrolling does not
     * trigger load-more, a failed load shows the error view, and a response replaces the list
     * instead of appending to it.
     */
    private boolean firstLoad = true;
    /**
     * URL of the page shown in the web view. applyAlbumData takes it from the program info first,
     * then from the current item's own page URL when that one is present and differs.
     */
    private String descH5Url = "";
    private String uid = "00000000";
    /**
     * The same list instance is handed to PlayListAdapter in bindViews, so changing it and then
     * calling refresh() is what updates the visible rows. playingIndex indexes into this list.
     */
    private ArrayList<AudioItem> audioItems = new ArrayList<AudioItem>();
    private long startPosition = 0;
    /**
     * When true, the list is built from downloaded audio instead of the network. loadPlayList also
     * forces it true whenever no network is connected.
     */
    private boolean discCache = false;
    /**
     * Index in audioItems of the episode shown as current; -1 means none has been chosen yet.
     */
    private int playingIndex = -1;
    private Handler handler = new Handler();
    private Handler progressHandler = new Handler();
    /**
     * Last value given to updatePlayState. The scroll listener reads it to decide whether to start
     * the top animation when the compact bar appears.
     */
    private boolean isPlaying = false;
    /**
     * Passed to togglePlay. onPaused sets it only when the pause was requested by the user, and
     * onPlayed clears it.
     */
    private boolean isPausedByUser = false;
    /**
     * Prevents overlapping load-more requests. The scroll listener sets it, and it is cleared when
     * a load-more response arrives, when the response is null and when the load fails.
     */
    private boolean loadingMore = false;
    /**
     * When true, the next album response takes the first-load path and replaces the list instead
     * of appending to it.
     */
    private boolean fromNotify = false;
    /**
     * Downloads from the last non-empty result of loadDownloadedList. refreshCurrentProgram
     * indexes it by playingIndex.
     */
    private ArrayList<DownloadInfo> downloadList = new ArrayList<>();
    /**
     * Last poster URL handed to the image loader. It is compared before loading again, so an
     * unchanged image is not reloaded.
     */
    private String posterUrl = "";
    private String hostPosterUrl = "";
    /**
     * The three restore fields hold an item position, a page index and a page offset. The values
     * -1, -1 and 0 mean unset. When all three are set, loadPlayList fetches every item up to that
     * page in one request.
     */
    private int lastPageItemPosition;
    private int lastPageIndex;
    private int lastPageOffset;
    /**
     * Album and episode ids last reported by the player through onPlayingChanged, or seeded in
     * onNewIntent.
     */
    private String playbackProgramId;
    private String playbackResourceId;
    /**
     * The "from" extra. The value "notify" makes onPlayingChanged adopt the player's album, and
     * "zzplay_detail_list" makes adjustLastPagePosition derive the page fields.
     */
    private String fromSource;

    private String resourceId;
    private String pageId;
    private String pageSrc;
    private String pageTag;
    /**
     * Id of the episode the page was asked to open. It falls back to resourceId, and
     * applyAlbumData may overwrite it with the chosen item's id.
     */
    private String playingId;

    private PlayerController playerController;

    private JsBridge jsBridge;

    private IfengTop ifengTop;
    private RecyclerView detailList;
    private NestedScrollView scrollView;
    private LinearLayoutManager layoutManager;

    private ImageView backgroundImage;
    private ImageView programThumb;
    private TextView titleText;
    private TextView programTitle;
    private TextView authorText;
    private ImageView purchaseIcon;
    private View purchaseLayout;

    private ImageView subscriptionIcon;
    private WebView webView;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private SeekBar seekBar;
    private View playListBg;
    private View playListLayout;
    private ImageView playPauseIcon;
    private ImageView loadingIcon;
    private AnimationDrawable loadingAnimation;
    private RelativeLayout cacheLayout;
    private ImageView downloadIcon;
    private TextView downloadText;
    private ImageView lastAudioIcon;
    private ImageView nextAudioIcon;
    private ImageView topPlayGif;

    private LoadableViewWrapper loadableView;

    /**
     * Gives the base class the wrapper that switches between the loading, content and error
     * states.
     */
    @Override
    public LoadableView getLoadCallback() {
        return loadableView;
    }

    /**
     * Created in onCreate, before readIntent runs, so it receives the initial value of programId.
     */
    private AudioDownloadManager cacheManager;
    private View topCenterContainer;

    private AlbumDetailInfo programInfo;
    private AlbumData albumData;
    private TextView topPlayState;
    private ImageView topPlayIcon;
    private GifDrawable topPlayAnimation;

    /**
     * Handles a tap on a play-list row. If the row is not the player's current episode, it asks
     * the controller to play that row and moves the playing flag. Otherwise it toggles play/pause.
     * The list panel is closed either way.
     */
    private ItemClickListener itemClickListener = new ItemClickListener() {

        @Override
        public <T extends View> void onItemClick(T view, int position, int positionPrevious) {
            // Taps are ignored while the loading spinner shows, that is between onLoading and the
            // next onPlayed or onPaused.
            if (loadingIcon.getVisibility() != View.VISIBLE) {
                AudioRsource currentRsource = getCurrentRsource();

                // With no current resource from the player, the tap goes to the else branch and
                // only toggles playback.
                if (currentRsource != null && !audioItems.get(position).getId().equals(currentRsource.getId())) {
                    if (positionPrevious != -1) {
                        // Calls the listener directly to restore the play icon. Because
                        // requestByUser is false, isPausedByUser keeps its value.
                        playerListener.onPaused(positionPrevious, false);
                    }

                    if (playerController != null) {
                        playerController.playItem(ZhiZhiDetailActivity.this, audioItems.get(position).getId(),
                                positionPrevious);
                    }

                    // Updates the flags locally right away, so the list highlights the new row
                    // before the controller's callbacks arrive.
                    playingIndex = position;
                    if (positionPrevious != -1) {
                        audioItems.get(positionPrevious).setIsPlaying(false);
                    }

                    audioItems.get(position).setIsPlaying(true);
                    playListAdapter.refresh();
                } else {
                    if (playerController != null) {
                        playerController.togglePlay(ZhiZhiDetailActivity.this, false);
                    }
                }

                togglePlayList(false);
            }
        }
    };
    /**
     * Starts caching a row only when it is neither cached nor being cached. The action type is
     * ignored, and the row's playing flag is passed as the toast argument.
     */
    private ItemActionListener itemCacheListener = new ItemActionListener() {

        @Override
        public void onItemAction(int position, int type) {
            boolean isCached = audioItems.get(position).isCached();
            boolean isCaching = audioItems.get(position).isCaching();
            if (!isCached && !isCaching) {
                boolean isPlaying = audioItems.get(position).isPlaying();
                cacheAudio(position, isPlaying);
            }
        }
    };
    private PlayListAdapter playListAdapter;

    /**
     * Progress and max are in milliseconds, because setProgressDisplay feeds them from MediaPlayer
     * positions. The label divides by 1000, so a progress of 95000 shows 95 seconds.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // This also runs for progress set in code, so the label follows both the timer and the
            // user's drag.
            currentTimeText.setText(TimeFormatUtil.formatDuration(progress / 1000));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        // The seek is sent only when the finger is lifted. While the bar is pressed,
        // setProgressDisplay does not move it.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (playerController == null || playerController.getService() == null
                    || playerController.getService().getAudioPlayer() == null) {
                return;
            }

            playerController.getService().getAudioPlayer().seekTo(seekBar.getProgress());
        }
    };
    private String refPage;
    private String swParam;
    private Runnable progressRunnable;

    IfengTop.ExtraClickListener topExtraListener = new IfengTop.ExtraClickListener() {
        @Override
        public void onExtraClick() {
            // 分享按钮
            shareCurrent();
        }
    };

    /**
     * Handles the top bar. Back finishes the screen with a slide-out animation, the right button
     * opens the more menu, and a tap on the title does nothing.
     */
    IfengTop.AllContentClickListener topListener = new IfengTop.AllContentClickListener() {
        @Override
        public void onBackClick() {
            ZhiZhiDetailActivity.this.finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }

        @Override
        public void onRightClick() {
            showMoreMenu();
        }

        @Override
        public void onTitleClick() {

        }
    };

    /**
     * Once the scroll offset reaches the web view's top, the compact play bar fades in. It fades
     * out again above that point. The top animation runs only while the bar is visible and
     * playback is on.
     */
    NestedScrollView.OnScrollChangeListener scrollListener = new NestedScrollView.OnScrollChangeListener() {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            if (scrollY >= webView.getY()) {
                if (topCenterContainer.getVisibility() != View.VISIBLE) {
                    // The GIF drawable may not exist yet because Glide loads it asynchronously. If
                    // it is still null, the bar stays hidden until a later scroll event finds it.
                    initGifDrawable();
                    if (topPlayAnimation != null) {
                        if (isPlaying) {
                            topPlayAnimation.start();
                        }
                        AnimationHelper.crossFade(topCenterContainer, true);
                    }
                }

            } else {
                if (topCenterContainer.getVisibility() == View.VISIBLE) {
                    AnimationHelper.crossFade(topCenterContainer, false);
                    initGifDrawable();
                    if (topPlayAnimation != null) {
                        topPlayAnimation.stop();
                    }
                }
            }
        }
    };

    /**
     * Requests the next page when scrolling comes to rest on the last row after a downward
     * movement. This happens only after the first load has been applied and when no other
     * load-more is running.
     */
    RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        boolean scrolledDown = false;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            int totalItem = layoutManager.getItemCount();
            int lastItem = layoutManager.findLastVisibleItemPosition();
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastItem == totalItem - 1) {
                if (scrolledDown && !firstLoad && !loadingMore) {
                    loadingMore = true;
                    // pageIndex was already incremented when the previous page was applied, so
                    // this URL asks for the page after it.
                    String listUrl = buildListUrl(pageSize);
                    loadAlbumData(listUrl);
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Only the sign of the last scroll step counts. Any upward or zero step clears the
            // flag.
            if (dy > 0) {
                scrolledDown = true;
            } else {
                scrolledDown = false;
            }
        }
    };
    private Dialog moreDialog;

    /**
     * Routes the taps on the header, transport controls, play-list panel and purchase icon. The
     * play icon and the compact bar's play icon share the same toggle.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.img_fm_program_subscription:
                // 订阅
                toggleSubscription();
                break;
            case R.id.layout_program_info:
                // 专辑信息
                openProgramInfo();
                break;
            case R.id.img_last_audio:
                // 上一首
                if (playerController != null && hasNeighbor(true)) {
                    // hasNeighbor locates the player's current resource by id. playingIndex minus
                    // one is then passed as the target.
                    playerController.playPrevious(ZhiZhiDetailActivity.this, playingIndex - 1);
                }
                break;
            case R.id.img_next_audio:
                // 下一首
                if (playerController != null && hasNeighbor(false)) {
                    playerController.playNext(ZhiZhiDetailActivity.this, playingIndex + 1);
                }
                break;
            case R.id.layout_cache_playing_zhizhi:
                // 缓存
                cacheAudio(playingIndex, true);
                break;
            case R.id.layout_check_fm_list:
                // 打开播放列表
                togglePlayList(true);
                break;
            case R.id.txt_close_fm_play_list:
            case R.id.layout_play_list_bg:
                // 关闭播放列表
                togglePlayList(false);
                break;
            case R.id.img_audio_play_or_pause:
            case R.id.iv_zhizhi_top_play_icon:
                // 播放或暂停
                if (playerController != null) {
                    // Passes whether the last pause came from the user, so the controller can
                    // treat user and non-user pauses differently.
                    playerController.togglePlay(ZhiZhiDetailActivity.this, isPausedByUser);
                }
                break;
            case R.id.img_quick_purchase_current:
                // 当前收看视频-购买
                openPurchase();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Receives download events by URL. Every item whose video URL equals the event URL is updated.
     * Events that arrive after finish() has started are ignored.
     */
    DownloadCallback2 cacheCallback = new DownloadCallback2() {
        @Override
        public void onDownloading(String url) {
            if (isFinishing()) {
                return;
            }

            // 缓存开始
            for (int i = 0; i < audioItems.size(); i++) {
                if (audioItems.get(i).getVideoUrl().equals(url)) {
                    audioItems.get(i).setCached(false);
                    audioItems.get(i).setIsCaching(true);
                    audioItems.get(i).setIsCachePause(false);
                }
            }
        }

        @Override
        public void onStartDownloads(int count) {
        }

        @Override
        public void onDownloadFinished(String url) {
            if (isFinishing()) {
                return;
            }

            // 缓存完成
            for (int i = 0; i < audioItems.size(); i++) {
                if (audioItems.get(i).getVideoUrl().equals(url)) {
                    audioItems.get(i).setCached(true);
                    audioItems.get(i).setIsCaching(false);
                    audioItems.get(i).setIsCachePause(false);

                    // Only the currently playing item changes the header cache icon.
                    if (i == playingIndex) {
                        updateCacheIcon(true);
                    }
                }
            }
            if (cacheManager != null) {
                // The finished URL is dropped from the manager's pending list. The two-second poll
                // stops once that count reaches zero.
                cacheManager.removeDownload(url);
            }
        }

        @Override
        public void onDownloadCancelled(String url) {
            if (isFinishing()) {
                return;
            }

            // 缓存删除
            for (int i = 0; i < audioItems.size(); i++) {
                if (audioItems.get(i).getVideoUrl().equals(url)) {
                    audioItems.get(i).setCached(false);
                    audioItems.get(i).setIsCaching(false);
                    audioItems.get(i).setIsCachePause(false);
                }
            }
        }

        @Override
        public void onListChanged(boolean downloading, int count) {
        }
    };

    /**
     * Bridges player events into this screen. The first callback records what the player is on,
     * adopts it when the screen was opened from a notification and fills in missing restore
     * positions, then reloads the list.
     */
    PlayerListener playerListener = new PlayerListener() {
        @Override
        public void onPlayingChanged(String playingProgramId, String playingResourceId) {
            playbackProgramId = playingProgramId;
            playbackResourceId = playingResourceId;

            // In disk-cache mode the restore and album-adoption logic is skipped unless the launch
            // came from a notification.
            if (!discCache || "notify".equals(fromSource)) {
                if ("notify".equals(fromSource)) {
                    // The page switches to the album and episode the player is on, and fromNotify
                    // makes the coming response replace the list.
                    programId = playbackProgramId;
                    playingId = playbackResourceId;
                    fromNotify = true;
                }

                if (lastPageItemPosition == -1 || lastPageIndex == -1 || lastPageOffset == 0) {
                    // 页面显示后按正常逻辑获取上一次观看专辑的观看位置（只对播放器正在播的专辑）
                    if (playerController != null && TextUtils.equals(programId, playingProgramId)) {
                        // Array slots 0, 1 and 2 are read as item position, page index and page
                        // offset. They are used only when the player is on this page's album.
                        int[] positions = playerController.getProgressPositions(pageSize);
                        lastPageItemPosition = positions[0];
                        lastPageIndex = positions[1];
                        lastPageOffset = positions[2];
                    }
                }
            }
            loadPlayList();
        }

        @Override
        public void onPurchaseChanged(boolean needPurchase) {
            setPurchaseVisible(needPurchase);
        }

        @Override
        public void onPlaylistRequested() {
            loadPlayList();
        }

        // Shows the spinner and disables every control while a track loads. If the index is valid,
        // it marks that item current and sets the cache icon from its status, where status 2 shows
        // the completed icon.
        @Override
        public void onLoading(int idx) {
            loadingIcon.setVisibility(View.VISIBLE);
            loadingAnimation.start();

            playPauseIcon.setVisibility(View.INVISIBLE);
            playPauseIcon.setEnabled(false);

            lastAudioIcon.setEnabled(false);
            nextAudioIcon.setEnabled(false);

            if (topPlayAnimation != null) {
                topPlayAnimation.stop();
            }

            if (idx >= 0 && idx < audioItems.size()) {
                AudioItem item = audioItems.get(idx);
                playingIndex = idx;
                updateCurrentItem(item, 1);

                int state = AudioDownloadManager.getItemStatus(audioItems.get(idx));
                if (state == 2) {
                    updateCacheIcon(true);
                } else {
                    updateCacheIcon(false);
                }

                if (discCache) {
                    // In disk-cache mode the header comes from the downloaded entry at the new
                    // index.
                    refreshCurrentProgram();
                }
            }

            // Stops any video playing in the description page once audio starts loading.
            stopWebVideos();
        }

        // Hides the spinner and shows the pause state. Passing 2 to updateCurrentItem makes it
        // show the playing icons as well.
        @Override
        public void onPlayed(int idx) {
            isPausedByUser = false;
            playPauseIcon.setEnabled(true);

            playPauseIcon.setVisibility(View.VISIBLE);
            if (loadingAnimation != null) {
                loadingAnimation.stop();
            }
            loadingIcon.setVisibility(View.GONE);

            updatePlayState(true);

            if (idx >= 0 && idx < audioItems.size()) {
                AudioItem item = audioItems.get(idx);
                playingIndex = idx;
                updateCurrentItem(item, 2);

                int state = AudioDownloadManager.getItemStatus(audioItems.get(idx));
                if (state == 2) {
                    updateCacheIcon(true);
                } else {
                    updateCacheIcon(false);
                }
            }
        }

        // idx is not used here. requestByUser can only set isPausedByUser, and onPlayed is what
        // clears it.
        @Override
        public void onPaused(int idx, boolean requestByUser) {
            playPauseIcon.setEnabled(true);
            playPauseIcon.setVisibility(View.VISIBLE);
            if (loadingAnimation != null) {
                loadingAnimation.stop();
            }
            loadingIcon.setVisibility(View.GONE);

            updatePlayState(false);

            if (requestByUser) {
                isPausedByUser = true;
            }
        }
    };

    /**
     * Each menu entry dismisses the dialog before it runs its action.
     */
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.tv_fm_detail_top_menu_fav:
                if (moreDialog != null) {
                    moreDialog.dismiss();
                }
                collectCurrent();
                break;
            case R.id.tv_fm_detail_top_menu_share:
                if (moreDialog != null) {
                    moreDialog.dismiss();
                }
                shareCurrent();
                break;
            case R.id.tv_fm_detail_top_menu_download:
                if (moreDialog != null) {
                    moreDialog.dismiss();
                }
                cacheAudio(playingIndex, true);
                break;
            default:
                break;
            }
        }
    };
    /**
     * Message 0 polls the download states every 2000 ms. It re-queues itself only while the screen
     * is not finishing and the manager still has pending downloads, so the chain ends once they
     * are done.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
            case 0:
                if (!isFinishing() && cacheManager != null && cacheManager.getDownloadCount() > 0) {
                    refreshCacheStates();
                    messageHandler.sendEmptyMessageDelayed(0, 2000);
                }
                break;
            default:
                break;
            }
        };
    };

    /**
     * Called by the JS bridge so the controller can switch between video and audio for the page.
     */
    private JsBridge.VideoAudioDispatchListener videoAudioDispatchListener = new JsBridge.VideoAudioDispatchListener() {
        @Override
        public void onDispatch() {
            if (playerController != null) {
                playerController.switchVideoAudio(ZhiZhiDetailActivity.this);
            }
        }
    };

    /**
     * The theme must be set before super.onCreate and setContentView, otherwise the inflated views
     * would not use it. computeLayoutSizes runs before bindViews because bindViews and
     * adjustTitleWidth read the sizes it computes. setupWebView needs the web view that bindViews
     * finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (AppConfig.isNightMode) {
            setTheme(R.style.nightTheme);
        } else {
            setTheme(R.style.dayTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhizhi_detail);

        cacheManager = new AudioDownloadManager(this, programId, cacheCallback);

        computeLayoutSizes();
        bindViews();
        ensureMoreMenu();
        setupWebView(webView);
    }

    /**
     * Creates the controller only once, then reads the intent. readIntent reports the page through
     * the controller, so the controller has to exist first.
     */
    @Override
    public void onPageReady() {
        super.onPageReady();

        if (playerController == null) {
            playerController = new PlayerController(this, playerListener);
            playerController.attach(this);
        }

        pageId = StatisticUtil.SpecialPageId.zzplay.toString();
        readIntent(getIntent());
    }

    /**
     * A new intent marks the next response as a replacement and seeds the playback ids from the
     * player's current resource. applyAlbumData can then match that episode. The intent is read
     * again and the list reloaded.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        fromNotify = true;
        AudioRsource currentRsource = getCurrentRsource();
        if (currentRsource != null) {
            playbackProgramId = currentRsource.getProgramID();
            playbackResourceId = currentRsource.getId();
        }

        initGifDrawable();
        readIntent(intent);
        loadPlayList();
    }

    /**
     * Missing string extras come back as null, and missing restore extras fall back to -1, -1 and
     * 0, the unset values.
     */
    private void readIntent(Intent intent) {
        refPage = intent.getStringExtra("ifeng.page.attribute.ref");

        swParam = intent.getStringExtra("sw");

        programId = intent.getStringExtra("zz.detail.PROGRAM_ID");
        playingId = intent.getStringExtra("zz.detail.PLAYING_ID");
        resourceId = intent.getStringExtra("zz.detail.RESOURCE_ID");
        if (TextUtils.isEmpty(playingId)) {
            // 视频入口（zzvideo）只给出resourceId
            playingId = resourceId;
        }
        // Start position handed to the controller in setupPlayerWithProgram.
        startPosition = intent.getLongExtra("zz.detail.START_POSITION", 0);
        discCache = intent.getBooleanExtra("zz.detail.DISC_CACHE", false);

        pageSrc = intent.getStringExtra("ifeng.page.attribute.src");
        pageTag = intent.getStringExtra("ifeng.page.attribute.tag");

        // Saved scroll and page position from the caller. adjustLastPagePosition may rewrite the
        // page fields right after this.
        lastPageItemPosition = intent.getIntExtra("zz.detail.LAST_PAGE_ITEM_POSITION", -1);
        lastPageIndex = intent.getIntExtra("zz.detail.LAST_PAGE_INDEX", -1);
        lastPageOffset = intent.getIntExtra("zz.detail.LAST_PAGE_OFF_SIZE", 0);

        fromSource = intent.getStringExtra("from");

        adjustLastPagePosition();

        if (playerController != null) {
            playerController.reportPage(this, refPage);
        }
    }

    /**
     * For the detail-list source, the item position is turned into a one-based page. For example,
     * position 45 with pageSize 20 gives 45 / 20 + 1 = 3 and an offset of 20.
     */
    private void adjustLastPagePosition() {
        if (!TextUtils.isEmpty(fromSource)) {
            if ("zzplay_detail_list".equals(fromSource)) {
                lastPageIndex = lastPageItemPosition / pageSize + 1;
                lastPageOffset = pageSize;
            }
        }
    }

    /**
     * Fixes the title width to the measured width of a constant sample string drawn at 17sp, so
     * the title's width does not change with its text. It also applies the scaled bottom margin.
     */
    private void adjustTitleWidth() {
        TextPaint paint = new TextPaint();
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 17, getResources().getDisplayMetrics()));
        float textWidth = paint.measureText("以乐语教国子叶嘉莹古诗词以乐语教");

        LinearLayout.LayoutParams followParams = (LinearLayout.LayoutParams) titleText.getLayoutParams();
        followParams.bottomMargin = titleBottomMargin;
        followParams.width = (int) textWidth;
        titleText.setLayoutParams(followParams);
        titleText.requestLayout();
    }

    private int coverWidth;
    private int coverHeight;
    private int coverTopMargin;
    private int titleBottomMargin;

    /**
     * Scales design sizes made for a 720 by 1280 screen by the larger of the width and height
     * ratios. On 1080 by 1920 both ratios are 1.5, giving a 513 by 687 cover, a 117 top margin and
     * a 114 title margin.
     */
    private void computeLayoutSizes() {
        int screenHeight = DeviceUtils2.getScreenHeight(this);
        int screenWidth = DeviceUtils2.getScreenWidth(this);
        float screenDensity = Math.max(screenWidth / 720f, screenHeight / 1280f);
        coverWidth = (int) (342 * screenDensity);
        coverHeight = (int) (458 * screenDensity);
        coverTopMargin = (int) (78 * screenDensity);
        titleBottomMargin = (int) (76 * screenDensity);
    }

    /**
     * Finds the views and attaches the listeners. The list adapter receives audioItems itself, and
     * the cover gets placeholder images and scaled layout params until album data arrives.
     */
    private void bindViews() {
        detailList = (RecyclerView) findViewById(R.id.recyclerView_detail_list);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView_zhizhi_detail);
        scrollView.setOnScrollChangeListener(scrollListener);
        webView = (WebView) findViewById(R.id.webview_zhizhi_detail);
        backgroundImage = (ImageView) findViewById(R.id.img_zhizhi_bg);
        titleText = (TextView) findViewById(R.id.tv_zhizhi_title);

        purchaseLayout = findViewById(R.id.layout_purchase_current);
        purchaseIcon = (ImageView) findViewById(R.id.img_quick_purchase_current);
        purchaseIcon.setOnClickListener(clickListener);
        titleText.setSelected(true);
        currentTimeText = (TextView) findViewById(R.id.txt_zhizhi_current_time_length);
        seekBar = (SeekBar) findViewById(R.id.fm_seek_bar);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        totalTimeText = (TextView) findViewById(R.id.txt_total_time_length);

        playListBg = findViewById(R.id.layout_play_list_bg);
        playListBg.setOnClickListener(clickListener);

        playListLayout = findViewById(R.id.layout_play_list);
        findViewById(R.id.txt_close_fm_play_list).setOnClickListener(clickListener);
        findViewById(R.id.layout_check_fm_list).setOnClickListener(clickListener);

        playPauseIcon = (ImageView) findViewById(R.id.img_audio_play_or_pause);
        playPauseIcon.setOnClickListener(clickListener);
        loadingIcon = (ImageView) findViewById(R.id.img_audio_loading);
        loadingAnimation = (AnimationDrawable) loadingIcon.getBackground();

        cacheLayout = (RelativeLayout) findViewById(R.id.layout_cache_playing_zhizhi);
        cacheLayout.setOnClickListener(clickListener);
        downloadIcon = (ImageView) findViewById(R.id.img_download_fm);
        downloadText = (TextView) findViewById(R.id.tv_download_cache_text);

        lastAudioIcon = (ImageView) findViewById(R.id.img_last_audio);
        nextAudioIcon = (ImageView) findViewById(R.id.img_next_audio);
        lastAudioIcon.setOnClickListener(clickListener);
        nextAudioIcon.setOnClickListener(clickListener);

        findViewById(R.id.layout_program_info).setOnClickListener(clickListener);
        programThumb = (ImageView) findViewById(R.id.img_fm_program_thumbnail);
        subscriptionIcon = (ImageView) findViewById(R.id.img_fm_program_subscription);
        subscriptionIcon.setOnClickListener(clickListener);
        programTitle = (TextView) findViewById(R.id.txt_zhizhi_program_title);
        authorText = (TextView) findViewById(R.id.txt_zhizhi_author);

        loadableView = (LoadableViewWrapper) findViewById(R.id.load_state_view);
        loadableView.setOnRetryListener(this);

        ifengTop = (IfengTop) findViewById(R.id.ifengTop_zhizhi_detail);
        ifengTop.setAllContentClickListener(topListener);
        ifengTop.setExtraClickListener(topExtraListener);

        topCenterContainer = findViewById(R.id.ll_zhizhi_top_center_container);
        topPlayIcon = (ImageView) findViewById(R.id.iv_zhizhi_top_play_icon);
        topPlayState = (TextView) findViewById(R.id.tv_zhizhi_top_play_state);
        topPlayGif = (ImageView) findViewById(R.id.iv_zhizhi_top_play_gif);
        topPlayIcon.setOnClickListener(clickListener);

        // Glide loads the GIF asynchronously, so the call right after it may not find a
        // GifDrawable yet. Later callers call initGifDrawable again.
        Glide.with(this).asGif().load(Integer.valueOf(R.drawable.img_fm_play_wave_detail)).into(topPlayGif);
        initGifDrawable();
        if (topPlayAnimation != null) {
            topPlayAnimation.stop();
        }

        detailList.addOnScrollListener(recyclerScrollListener);
        playListAdapter = new PlayListAdapter(this, audioItems);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        detailList.setLayoutManager(layoutManager);
        detailList.setAdapter(playListAdapter);
        playListAdapter.setItemClickListener(itemClickListener);
        playListAdapter.setActionListener(itemCacheListener);

        if (AppConfig.isNightMode) {
            playPauseIcon.setImageResource(R.drawable.img_audio_play_night);
            topPlayIcon.setImageResource(R.drawable.img_audio_play_night);
        } else {
            playPauseIcon.setImageResource(R.drawable.img_audio_play_day);
            topPlayIcon.setImageResource(R.drawable.img_audio_play_day);
        }

        // Shows the default image with a corner radius of 10 until a real poster URL is loaded.
        ImageLoadHelper.loadWithRadius(this, R.drawable.app_load_default_normal, 10, R.drawable.app_load_default_normal,
                R.drawable.app_load_default_normal, backgroundImage);
        LinearLayout.LayoutParams coverParams = (LinearLayout.LayoutParams) backgroundImage.getLayoutParams();
        coverParams.width = coverWidth;
        coverParams.height = coverHeight;
        coverParams.topMargin = coverTopMargin;
        backgroundImage.setLayoutParams(coverParams);
        backgroundImage.requestLayout();

        adjustTitleWidth();
    }

    /**
     * Keeps the top GIF drawable once the image view holds one. While it does not, the field stays
     * null, and every caller checks for null before using it.
     */
    private synchronized void initGifDrawable() {
        if (topPlayAnimation == null) {
            synchronized (ZhiZhiDetailActivity.class) {
                if (topPlayGif.getDrawable() instanceof GifDrawable) {
                    topPlayAnimation = (GifDrawable) topPlayGif.getDrawable();
                }
            }
        }
    }

    /**
     * Wires the JS bridge under two interface names so page scripts can reach it, and turns on
     * JavaScript, DOM storage and a single-column layout for the description page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView(WebView webView) {
        jsBridge = new JsBridge(this, null, webView);
        jsBridge.setVideoAudioDispatchListener(videoAudioDispatchListener);
        WebChromeClient wvcc = new WebChromeClient();
        WebViewClient wvc = new WebViewClient();
        webView.addJavascriptInterface(jsBridge, "ground");
        webView.addJavascriptInterface(jsBridge, "grounds");
        webView.getSettings().setAppCacheEnabled(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setSupportMultipleWindows(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示小方块
        webView.setVerticalScrollBarEnabled(true);
        webView.setWebChromeClient(wvcc);
        webView.setWebViewClient(wvc);
    }

    /**
     * Fetches one album page asynchronously. A success either appends a load-more page or, on the
     * first load or after a notification, replaces the list and records the page view.
     */
    private void loadAlbumData(final String uri) {
        AlbumLoader.loadAlbumData(uri, new ResultCallback4() {
            @Override
            public void onSuccess(Object data) {
                showAlbum((AlbumData) data);
            }

            @Override
            public void onFailure(Object data) {
                showLoadError((AlbumData) data);
            }

            // Only the first load shows the error view. A failed load-more just clears its flag,
            // so scrolling can try again.
            public void showLoadError(AlbumData data) {
                if (isFinishing()) {
                    return;
                }

                loadingMore = false;
                if (firstLoad) {
                    loadableView.showContent();
                    loadableView.showError();
                }
            }

            public void showAlbum(AlbumData data) {
                if (isFinishing()) {
                    return;
                }
                if (data == null) {
                    loadingMore = false;
                    return;
                }

                albumData = data;

                // fromNotify sends a later response down the replace path, even after the first
                // load.
                if (!firstLoad && !fromNotify) {
                    // 加载更多数据
                    ArrayList<AudioItem> items = data.getResourceList();
                    if (items != null && items.size() > 0) {
                        audioItems.addAll(items);
                        pushAlbumToPlayer();
                        playListAdapter.refresh();
                        // pageIndex moves forward only when the page had items. An empty page
                        // leaves it unchanged, so the same page is asked for again next time.
                        pageIndex++;
                    }
                    loadingMore = false;
                } else {
                    // 首次数据加载
                    audioItems.clear();
                    programInfo = data.getProgramInfo();
                    applyAlbumData();

                    loadableView.showContent();

                    firstLoad = false;
                    fromNotify = false;

                    pageId = "zzplay_" + programId;
                    StatisticHelper.recordPage(pageId, refPage, pageSrc, StatisticUtil.StatisticPageType.zzplay);
                }
            }
        });
    }

    /**
     * Builds the album from downloaded audio instead of the network. The result is posted to the
     * main thread because it touches views and shared lists. An empty result changes nothing, so
     * the loading view stays.
     */
    private void loadDownloadedList() {
        DownloadManager.getInstance().loadDownloads("audio", false, false,
                new DownloadManager.ListCallback() {
                    @Override
                    public void onListLoaded(final List<DownloadInfo> list) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }

                                if (list != null && list.size() > 0) {
                                    downloadList.clear();
                                    downloadList.addAll(list);

                                    // Program info comes from the download that matches the
                                    // player's current resource. When none matches, the first
                                    // download is used.
                                    int position = -1;
                                    AudioRsource currentRsource = getCurrentRsource();
                                    if (currentRsource != null) {
                                        for (int i = 0; i < list.size(); i++) {
                                            if (currentRsource.getId().equals(list.get(i).getIdentifier())) {
                                                position = i;
                                                break;
                                            }
                                        }
                                    }

                                    if (position == -1) {
                                        position = 0;
                                    }
                                    programInfo = AudioDownloadManager.toAlbumDetail(list.get(position));
                                    albumData = new AlbumData();
                                    albumData.setProgramInfo(programInfo);
                                    // Every download becomes a row, whatever album it belongs to.
                                    albumData.setResourceList(AudioDownloadManager.toAudioItems(list));
                                    audioItems.clear();
                                    applyAlbumData();

                                    loadableView.showContent();

                                    pageId = "zzplay_" + programId;
                                    StatisticHelper.recordPage(pageId, refPage, pageSrc,
                                            StatisticUtil.StatisticPageType.zzplay);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Refreshes the header from the downloaded entry at playingIndex. playingIndex is read as an
     * index into downloadList, the list that loadDownloadedList turned into audioItems.
     */
    private void refreshCurrentProgram() {
        if (playingIndex == -1 || downloadList.size() == 0) {
            return;
        }

        programInfo = AudioDownloadManager.toAlbumDetail(downloadList.get(playingIndex));
        if (albumData != null) {
            albumData.setProgramInfo(programInfo);
        }

        if (isFinishing()) {
            return;
        }

        if (albumData == null || programInfo == null) {
            return;
        }

        // The image is reloaded only when the URL changed, which avoids flicker on repeated calls.
        if (!posterUrl.equals(programInfo.getPosterUrl())) {
            ImageLoadHelper.loadWithRadius(this, programInfo.getPosterUrl(), 10, R.drawable.app_load_default_normal,
                    R.drawable.app_load_default_normal, backgroundImage);
            posterUrl = programInfo.getPosterUrl();
        }

        if (!hostPosterUrl.equals(programInfo.getHostPoster())) {
            ImageLoadHelper.load(this, programInfo.getHostPoster(), R.drawable.app_load_default_normal,
                    R.drawable.app_load_default_normal, programThumb);
            hostPosterUrl = programInfo.getHostPoster();
        }

        programTitle.setText(programInfo.getTitle());
        authorText.setText(programInfo.getHost());

        updateSubscriptionIcon(AppBadgeManager.isFollowed(programInfo.getProgramId()));
    }

    /**
     * Gives the controller the grown album after a load-more, so its playlist covers every fetched
     * row.
     */
    private void pushAlbumToPlayer() {
        if (playerController == null || albumData == null) {
            return;
        }

        playerController.setAlbumData(albumData);
        playerController.load();
    }

    /**
     * Fully configures the controller for this album and the requested episode. Each setter runs
     * before bindActivity, the last call.
     */
    private void setupPlayerWithProgram() {
        if (isFinishing()) {
            return;
        }

        if (playerController == null || albumData == null || programInfo == null) {
            return;
        }

        playerController.setPlatform(this, programInfo.getPlatform());
        playerController.setPlayingId(playingId);
        playerController.setStartPosition(startPosition);
        playerController.setAlbumData(albumData);
        playerController.setRefPage(refPage);
        playerController.setProgramId(programInfo.getProgramId());
        playerController.bindActivity(this);
    }

    /**
     * Applies a freshly loaded album. It refreshes the header and subscription state, appends the
     * rows, chooses which row is current and whether the player must be reconfigured, then loads
     * the description page.
     */
    private void applyAlbumData() {
        if (isFinishing()) {
            return;
        }

        if (albumData == null || programInfo == null) {
            return;
        }

        // Pushes the album first, so the controller already has it when setupPlayerWithProgram is
        // called below.
        pushAlbumToPlayer();

        if (!posterUrl.equals(programInfo.getPosterUrl())) {
            ImageLoadHelper.loadWithRadius(this, programInfo.getPosterUrl(), 10, R.drawable.app_load_default_normal,
                    R.drawable.app_load_default_normal, backgroundImage);
            posterUrl = programInfo.getPosterUrl();
        }

        if (!hostPosterUrl.equals(programInfo.getHostPoster())) {
            ImageLoadHelper.load(this, programInfo.getHostPoster(), R.drawable.app_load_default_normal,
                    R.drawable.app_load_default_normal, programThumb);
            hostPosterUrl = programInfo.getHostPoster();
        }

        programTitle.setText(programInfo.getTitle());
        authorText.setText(programInfo.getHost());

        descH5Url = programInfo.getDescH5Url();
        updateSubscriptionIcon(AppBadgeManager.isFollowed(programInfo.getProgramId()));

        // Both callers clear audioItems just before this, so indexes into items equal indexes into
        // audioItems.
        ArrayList<AudioItem> items = albumData.getResourceList();
        if (items != null && items.size() > 0) {
            audioItems.addAll(items);
            playListAdapter.refresh();
            pageIndex++;

            for (int i = 0; i < items.size(); i++) {
            }

            // The searches below change playingIndex only when they find a match, so a value set
            // earlier stays unless it is -1.
            if (!TextUtils.isEmpty(programId) && !TextUtils.isEmpty(playbackProgramId)
                    && !TextUtils.isEmpty(playbackResourceId)) {
                // The player is on this same album. Its episode is located first, then compared
                // with the saved restore position.
                if (programId.equals(playbackProgramId)) {
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getId().equals(playbackResourceId)) {
                            playingIndex = i;
                        }

                    }

                    // When the player's episode is not at the saved position, it is used directly,
                    // with row 0 as the fallback. The player is reconfigured only when the page
                    // asked for a different episode than that row.
                    if (playingIndex != lastPageItemPosition) {
                        // lastPageItemPosition不正确
                        // 直接按照playbackResourceId定位
                        if (playingIndex == -1) {
                            playingIndex = 0;
                        }
                        if (!TextUtils.isEmpty(playingId) && !playingId.equals(items.get(playingIndex).getId())) {
                            setupPlayerWithProgram();
                            updateCurrentItem(items.get(playingIndex), 0);
                        } else {
                            // Otherwise the row simply mirrors the player's real play state.
                            updateCurrentItem(items.get(playingIndex),
                                    playerController.getService().getAudioPlayer().getPlayState());
                        }
                    } else {
                        // 播放器里的一集不是页面要打开的那一集（如频道里另一集的入口）时，也按照playingId定位
                        if (playingIndex == -1 || !TextUtils.isEmpty(playingId)
                                && !playingId.equals(items.get(playingIndex).getId())) {
                            // 按照playingId定位
                            for (int i = 0; i < items.size(); i++) {
                                if (!TextUtils.isEmpty(playingId) && playingId.equals(items.get(i).getId())) {
                                    playingIndex = i;
                                }
                            }
                            if (playingIndex != -1) {
                                setupPlayerWithProgram();
                                updateCurrentItem(items.get(playingIndex), 0);
                            }
                        } else {
                            updateCurrentItem(items.get(playingIndex),
                                    playerController.getService().getAudioPlayer().getPlayState());
                        }
                    }
                } else {
                    // The player is on another album. The requested episode is chosen, or row 0
                    // when it is not found, and the player is set up for this album.
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getId().equals(playingId)) {
                            playingIndex = i;
                        }
                    }

                    if (playingIndex == -1) {
                        playingIndex = 0;
                    }
                    playingId = items.get(playingIndex).getId();
                    setupPlayerWithProgram();
                    updateCurrentItem(items.get(playingIndex), 0);
                }

                // The restore fields are cleared, so later loads use normal paging.
                lastPageItemPosition = -1;
                lastPageIndex = -1;
                lastPageOffset = 0;
            } else {
                // No playback information exists yet. The requested episode is chosen, or row 0,
                // which also becomes playingId.
                for (int i = 0; i < items.size(); i++) {
                    if (!TextUtils.isEmpty(playingId) && playingId.equals(items.get(i).getId())) {
                        playingIndex = i;
                    }
                }
                if (playingIndex == -1) {
                    playingIndex = 0;
                    playingId = items.get(playingIndex).getId();
                }

                setupPlayerWithProgram();
                updateCurrentItem(items.get(playingIndex), 0);
            }

            refreshCacheStates();
        } else {
            titleText.setText("");
        }

        // The current row's own page URL overrides the program's page URL when it has one.
        if (items != null && items.size() > 0 && playingIndex >= 0 && playingIndex < items.size()) {
            String h5 = items.get(playingIndex).getDescH5Url();
            if (!TextUtils.isEmpty(h5) && !h5.equals(descH5Url)) {
                descH5Url = h5;
            }
        }
        webView.loadUrl(descH5Url);
    }

    /**
     * Makes the given item the visible current one. It sets the title, the playing flag, the
     * previous/next state, the play icons and the favourite icon, shows or hides the purchase bar
     * and switches the description page. A null item only reconfigures the player.
     */
    private void updateCurrentItem(AudioItem item, int playState) {
        if (isFinishing()) {
            return;
        }

        if (item != null) {
            titleText.setText(TextUtils.isEmpty(item.getTitle()) ? "" : item.getTitle());

            int resourceIndex = -1;
            // The row is found by id, so the item may come from a list other than audioItems.
            for (int i = 0; i < audioItems.size(); i++) {
                if (audioItems.get(i).getId().equals(item.getId())) {
                    resourceIndex = i;
                    break;
                }
            }
            if (resourceIndex >= 0 && resourceIndex < audioItems.size()) {
                for (int i = 0; i < audioItems.size(); i++) {
                    audioItems.get(i).setIsPlaying(false);
                }
                audioItems.get(resourceIndex).setIsPlaying(true);
                playListAdapter.refresh();
            }

            if (resourceIndex >= 0) {
                updateNavButtons(resourceIndex);
            }

            // Only state 2, as passed by onPlayed, shows the pause icons. 0 and 1 show the play
            // icons.
            updatePlayState(playState == 2);
            updateFavIcon(item != null && hasCollected(item.getId()));
        } else {
            setupPlayerWithProgram();
        }

        if (item != null) {
            boolean purchaseVisible = true;
            int buy = item.getIsBuy();
            int free = item.getFree();
            // The purchase bar is shown only for isBuy 0 together with free 1. The same pair
            // blocks caching in cacheAudio.
            if (buy == 0 && free == 1) {
                purchaseVisible = true;
            } else {
                purchaseVisible = false;
            }
            setPurchaseVisible(purchaseVisible);

            String itemH5Url = item.getDescH5Url();
            // Page videos are stopped before another description page is loaded.
            if (!TextUtils.isEmpty(itemH5Url) && !itemH5Url.equals(descH5Url)) {
                descH5Url = itemH5Url;
                stopWebVideos();
                webView.loadUrl(descH5Url);
            }
        }
    }

    /**
     * Switches the main and compact play icons between the play and pause images, sets the state
     * label, and starts or stops the top animation only while the compact bar is visible.
     */
    private void updatePlayState(boolean isPlay) {
        final int visibility = topCenterContainer.getVisibility();

        if (visibility == View.VISIBLE) {
            initGifDrawable();
        }

        if (isPlay) {
            if (AppConfig.isNightMode) {
                playPauseIcon.setImageResource(R.drawable.img_audio_pause_night);
                topPlayIcon.setImageResource(R.drawable.img_audio_pause_night);
            } else {
                playPauseIcon.setImageResource(R.drawable.img_audio_pause_day);
                topPlayIcon.setImageResource(R.drawable.img_audio_pause_day);
            }

            topPlayState.setText("播放中");
            if (visibility == View.VISIBLE && topPlayAnimation != null) {
                topPlayAnimation.start();
            }
        } else {
            if (AppConfig.isNightMode) {
                playPauseIcon.setImageResource(R.drawable.img_audio_play_night);
                topPlayIcon.setImageResource(R.drawable.img_audio_play_night);
            } else {
                playPauseIcon.setImageResource(R.drawable.img_audio_play_day);
                topPlayIcon.setImageResource(R.drawable.img_audio_play_day);
            }

            topPlayState.setText("已暂停");
            if (visibility == View.VISIBLE && topPlayAnimation != null) {
                topPlayAnimation.stop();
            }
        }

        // These re-enable the previous/next icons that onLoading disabled.
        lastAudioIcon.setEnabled(true);
        nextAudioIcon.setEnabled(true);

        isPlaying = isPlay;
    }

    /**
     * Greys out the previous/next icons at the ends of the loaded list. With 5 rows, index 4
     * disables next and index 0 disables previous, each at alpha 127 out of 255.
     */
    private void updateNavButtons(int index) {
        if (isFinishing()) {
            return;
        }

        if (index >= audioItems.size() - 1) {
            nextAudioIcon.setEnabled(false);
            nextAudioIcon.setAlpha(127);
        } else {
            nextAudioIcon.setEnabled(true);
            nextAudioIcon.setAlpha(255);
        }

        if (index <= 0) {
            lastAudioIcon.setEnabled(false);
            lastAudioIcon.setAlpha(127);
        } else {
            lastAudioIcon.setEnabled(true);
            lastAudioIcon.setAlpha(255);
        }
    }

    @Override
    public void onRetry(View view) {
        loadPlayList();
    }

    /**
     * Starts a list reload, from downloads when offline or in disk-cache mode, otherwise from the
     * network. With saved restore fields of page 3 and offset 20, the URL asks for page 1 with
     * size 60, then pageIndex is set to 3. Applying that response makes it 4, so load-more next
     * fetches page 4 with size 20.
     */
    private void loadPlayList() {
        pageIndex = 1;

        loadableView.showLoading();

        if (discCache || !NetworkUtils.isNetworkConnected()) {
            discCache = true;

            loadDownloadedList();
        } else {
            String uri;
            if (lastPageItemPosition != -1 && lastPageIndex != -1 && lastPageOffset != 0) {
                uri = buildListUrl(lastPageIndex * lastPageOffset);
                pageIndex = lastPageIndex;
            } else {
                uri = buildListUrl(pageSize);
            }

            loadAlbumData(uri);
        }
    }

    /**
     * Reads the uid again on every call. Its arguments are filled into the format string in this
     * order: album id, page, size, uid.
     */
    private String buildListUrl(int size) {
        uid = UserAccountStore.getInstance().getString("uid");
        return String.format(AppConfig.ZZ_LIST_URL, programId, pageIndex, size, uid);
    }

    /**
     * Keeps the header cache icon and the more-menu download entry in step. Bounds are set because
     * setCompoundDrawables draws each drawable at its own bounds.
     */
    private synchronized void updateCacheIcon(boolean isCached) {
        if (!isCached) {
            if (AppConfig.isNightMode) {
                downloadIcon.setImageResource(R.drawable.fm_do_cache_night);
            } else {
                downloadIcon.setImageResource(R.drawable.fm_do_cache_day);
            }

            // update more menu
            if (moreDialog != null) {
                Drawable drawableTop;
                if (AppConfig.isNightMode) {
                    drawableTop = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_download_night);
                    drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                } else {
                    drawableTop = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_download_day);
                    drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                }

                TextView textView = (TextView) moreDialog.findViewById(R.id.tv_fm_detail_top_menu_download);
                textView.setCompoundDrawables(null, drawableTop, null, null);
            }
        } else {
            if (AppConfig.isNightMode) {
                downloadIcon.setImageResource(R.drawable.fm_do_cache_complete_night);
            } else {
                downloadIcon.setImageResource(R.drawable.fm_do_cache_complete_day);
            }

            // update more menu
            if (moreDialog != null) {
                Drawable drawableTop;
                if (AppConfig.isNightMode) {
                    drawableTop = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_downloaded_night);
                    drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                } else {
                    drawableTop = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_downloaded_day);
                    drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
                }

                TextView textView = (TextView) moreDialog.findViewById(R.id.tv_fm_detail_top_menu_download);
                textView.setCompoundDrawables(null, drawableTop, null, null);
            }
        }
    }

    /**
     * Opens the album's purchase page with request code 1003. onActivityResult reloads the list
     * when that page returns 200.
     */
    private void openPurchase() {
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title,
                    R.string.network_err_message);
        } else {
            Intent lookFM = new Intent();
            lookFM.setClass(this, MallDetailActivity.class);
            lookFM.putExtra("URL", programInfo.getProgramH5Url());
            lookFM.putExtra("title", "知之");
            lookFM.putExtra("from", "zzplay");
            lookFM.putExtra("FLAG", "zz");
            startActivityForResult(lookFM, 1003);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    /**
     * Checks whether the player's current resource has a row before it (leading) or after it in
     * audioItems. If it is not found, the start value of -1 or size makes the answer false. With 3
     * rows and the resource at index 1, both directions are true.
     */
    private boolean hasNeighbor(boolean leading) {
        AudioRsource currentRsource = getCurrentRsource();

        int currentIndex;
        if (leading) {
            currentIndex = -1;
        } else {
            currentIndex = audioItems.size();
        }

        if (currentRsource != null) {
            for (int i = 0; i < audioItems.size(); i++) {
                if (currentRsource.getId().equals(audioItems.get(i).getId())) {
                    currentIndex = i;
                    break;
                }
            }
        }

        boolean hasNeighbor;
        if (leading) {
            hasNeighbor = currentIndex != 0 && currentIndex != -1;
        } else {
            hasNeighbor = currentIndex < audioItems.size() - 1;
        }

        return hasNeighbor;
    }

    /**
     * Opens either the purchase page or the album detail screen. In disk-cache mode the album id
     * comes from the player's resource. An album with isBuy "0" and free "1" goes to the purchase
     * page, and any other album opens the detail screen when an id exists.
     */
    private void openProgramInfo() {
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title,
                    R.string.network_err_message);
        } else {
            if (albumData == null || programInfo == null) {
                return;
            }

            String pid = "";
            String docid = "";
            String title = "";
            if (discCache && getCurrentRsource() != null) {
                pid = getCurrentRsource().getProgramID();
            } else {
                pid = programInfo.getProgramId();
            }
            if (getCurrentRsource() != null) {
                docid = getCurrentRsource().getId();
                // The resource id is sent as the page source extra below.
                title = getCurrentRsource().getResourceId();
            }
            String isBuy = programInfo.getIsBuy();
            String free = programInfo.getFree();
            if (!TextUtils.isEmpty(isBuy) && !TextUtils.isEmpty(free)) {
                if ("0".equals(isBuy) && "1".equals(free)) {
                    // fm purchase
                    Intent lookFM = new Intent();
                    lookFM.setClass(this, MallDetailActivity.class);
                    lookFM.putExtra("URL", programInfo.getProgramH5Url());
                    lookFM.putExtra("title", "知之");
                    lookFM.putExtra("from", "zzplay");
                    lookFM.putExtra("FLAG", "zz");
                    startActivityForResult(lookFM, 1003);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    return;
                }
            }

            if (!TextUtils.isEmpty(pid)) {
                Intent fmDetailIntent = new Intent();
                fmDetailIntent.setClass(this, ZhiZhiPurchasedDetailActivity.class);
                fmDetailIntent.putExtra("zz.detail.PROGRAM_ID", pid);
                fmDetailIntent.putExtra("zz.detail.PLAYING_ID", docid);
                fmDetailIntent.putExtra("zz.detail.DISC_CACHE", discCache);
                fmDetailIntent.putExtra("ifeng.page.attribute.src", title);
                fmDetailIntent.putExtra("ifeng.page.attribute.ref", StatisticUtil.SpecialPageId.zzplay.toString());
                startActivity(fmDetailIntent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        }
    }

    /**
     * Reloads the list only when the purchase page started with request code 1003 returns result
     * 200.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1003 && resultCode == 200) {
            if (requestCode == 1003 && resultCode == 200) {
                if (!isFinishing()) {
                    loadPlayList();
                }
            }
        }
    }

    /**
     * Follows or unfollows the album, pulsing the icon while the request runs. When the request
     * completes, the icon is read back from AppBadgeManager. A failure leaves it unchanged.
     */
    private void toggleSubscription() {
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title,
                    R.string.network_err_message);
        } else {
            if (programInfo == null) {
                updateSubscriptionIcon(false);
                return;
            }

            String pid = null;
            if (discCache && getCurrentRsource() != null) {
                pid = getCurrentRsource().getProgramID();
            } else if (programInfo != null) {
                pid = programInfo.getProgramId();
            }

            if (TextUtils.isEmpty(pid)) {
                updateSubscriptionIcon(false);
                return;
            }

            AnimationHelper.pulseView(subscriptionIcon);

            final String followPid = pid;
            AppBadgeManager.FollowCallback callback = new AppBadgeManager.FollowCallback() {
                @Override
                public void loadComplete() {
                    boolean isFollowed = AppBadgeManager.isFollowed(followPid);
                    updateSubscriptionIcon(isFollowed);
                    StatisticHelper.recordFavorite("zzplay_" + followPid, isFollowed);
                }

                @Override
                public void loadFail() {

                }
            };

            if (!AppBadgeManager.isFollowed(pid)) {
                // not followed
                AppBadgeManager.follow(pid, false, "zz", callback);
            } else {
                // followed
                AppBadgeManager.unfollow(pid, false, "zz", callback);
            }
        }
    }

    /**
     * A followed album shows the remove icon, and an unfollowed one shows the add icon.
     */
    private void updateSubscriptionIcon(boolean isFollow) {
        if (isFollow) {
            if (AppConfig.isNightMode) {
                subscriptionIcon.setImageResource(R.drawable.subscription_delete_night);
            } else {
                subscriptionIcon.setImageResource(R.drawable.subscription_delete);
            }
        } else {
            if (AppConfig.isNightMode) {
                subscriptionIcon.setImageResource(R.drawable.subscription_add_night);
            } else {
                subscriptionIcon.setImageResource(R.drawable.subscription_add);
            }
        }
    }

    private void togglePlayList(boolean isShow) {
        if (isShow) {
            AnimationHelper.showPanel(this, playListBg, playListLayout);
        } else {
            AnimationHelper.hidePanel(this, playListBg, playListLayout);
        }
    }

    /**
     * Builds the bottom more-menu dialog once, at full width. Its close button only dismisses it.
     */
    private void ensureMoreMenu() {
        if (moreDialog == null) {
            moreDialog = new Dialog(this, R.style.shareDialogTheme);
            moreDialog.setCanceledOnTouchOutside(true);
            Window window = moreDialog.getWindow();
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            window.setContentView(R.layout.layout_fm_detail_top_more);
            window.setGravity(Gravity.BOTTOM);
            window.findViewById(R.id.tv_fm_detail_top_menu_share).setOnClickListener(menuClickListener);
            window.findViewById(R.id.tv_fm_detail_top_menu_download).setOnClickListener(menuClickListener);
            window.findViewById(R.id.tv_fm_detail_top_menu_fav).setOnClickListener(menuClickListener);
            window.findViewById(R.id.txt_close_fm_play_list).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (moreDialog != null) {
                        moreDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * onCreate already builds the dialog, so normally the else branch runs and shows it. The first
     * branch only builds the dialog.
     */
    private void showMoreMenu() {
        if (moreDialog == null) {
            ensureMoreMenu();
        } else {
            moreDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            moreDialog.show();
        }
    }

    /**
     * Queues one episode for download after checking the index, network and purchase state.
     * Statuses 1 and 4 only show a message, and status 2 does nothing. Otherwise the row is marked
     * as caching, the download starts and the two-second state poll begins.
     */
    private void cacheAudio(int position, boolean showToast) {
        if (position == -1) {
            return;
        }

        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title,
                    R.string.network_err_message);
            return;
        }

        AudioItem item = audioItems.get(position);
        int buy = item.getIsBuy();
        int free = item.getFree();
        if (buy == 0 && free == 1) {
            // 需要购买
            showMessage(getString(R.string.txt_fm_purchase_hint));
            return;
        }

        int state = AudioDownloadManager.getItemStatus(item);
        if (state == 1 || state == 4) {
            showMessage("已添加到缓存列表");
            return;
        }
        if (state == 2) {
            return;
        }

        audioItems.get(position).setIsCaching(true);
        audioItems.get(position).setCached(false);
        audioItems.get(position).setIsCachePause(false);
        playListAdapter.refresh();

        // programInfo is stored with the download. toAlbumDetail later rebuilds the header from
        // it.
        cacheManager.addDownload(audioItems.get(position), programInfo);
        cacheManager.startDownload();

        messageHandler.sendEmptyMessageDelayed(0, 2000);

        showMessage("添加到缓存列表");

        StatisticHelper.recordAction("zzplay_" + audioItems.get(position).getResourceId(),
                StatisticUtil.StatisticRecordAction.cache);
    }

    /**
     * Toggles the favourite for the player's current resource. It needs a network and a logged-in
     * user. Removal is sent by id, and addition sends the JSON payload built below.
     */
    private void collectCurrent() {
        if (!NetworkUtils.isNetworkConnected()) {
            ToastHelper.getInstance(this).show(R.drawable.toast_slice_wrong, R.string.network_err_title,
                    R.string.network_err_message);
            return;
        }

        if (!IfengBottomToolbar.checkLogin(this, pageId)) {
            return;
        }

        AudioRsource current = getCurrentRsource();
        if (albumData == null || current == null) {
            showMessage("此功能不可用");
            return;
        }

        String itemId = current.getId();
        if (hasCollected(itemId)) {
            // 取消收藏
            HashMap<String, String> params = new HashMap<>();
            params.put("guid", UserAccountStore.getInstance().getString("uid"));
            params.put("token", UserAccountStore.getInstance().getString("token"));
            params.put("docid", itemId);
            removeCollection(params, true);
        } else {
            // 添加收藏
            HashMap<String, String> params = new HashMap<>();
            params.put("guid", UserAccountStore.getInstance().getString("uid"));
            params.put("token", UserAccountStore.getInstance().getString("token"));

            params.put("data", buildCollectionJson(current));
            addCollection(params);
        }
    }

    /**
     * Serialises a one-element list. Its url field holds the album id, and the type is fixed to
     * zzplay. Any exception during building yields an empty string.
     */
    private String buildCollectionJson(AudioRsource current) {
        List<CollectionSyncBean> list = new ArrayList<>();
        CollectionSyncBean bean = new CollectionSyncBean();
        String result = "";
        try {
            bean.setUrl(current.getProgramID());
            String thumbnailUrl = getThumbnailUrl(current);
            bean.setDocid(current.getId());
            bean.setTitle(current.getTitle());
            bean.setThumbnail(thumbnailUrl);
            bean.setType("zzplay");

            list.add(bean);
            Gson jsonSerializer = new Gson();
            result = jsonSerializer.toJson(list);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Marks the id in the local collection store so later hasCollected checks see it. The source
     * statistic uses the resource's album id, then the program info's, then programId.
     */
    @Override
    protected void onCollectSuccess() {
        ToastHelper.getInstance(this).show(R.drawable.toast_slice_right, R.string.toast_store_success_title,
                R.string.toast_store_success_content);

        AudioRsource current = getCurrentRsource();
        if (current != null) {
            CollectionManager.getInstance().markCollected(current.getId());
        }

        updateFavIcon(true);

        StatisticHelper.recordSource("zzplay_" + (current != null ? current.getProgramID()
                : programInfo != null ? programInfo.getProgramId() : programId), pageSrc);

        super.onCollectSuccess();
    }

    @Override
    protected void onCancelCollectSuccess() {
        ToastHelper.getInstance(this).show(R.drawable.toast_slice_collection, R.string.toast_store_cancel_title,
                R.string.toast_store_cancel_content);

        AudioRsource current = getCurrentRsource();
        if (current != null) {
            CollectionManager.getInstance().unmarkCollected(current.getId());
        }

        updateFavIcon(false);

        super.onCancelCollectSuccess();
    }

    /**
     * Does nothing until the more-menu dialog exists. Bounds are set for the same reason as in
     * updateCacheIcon.
     */
    private void updateFavIcon(boolean collected) {
        if (moreDialog == null) {
            return;
        }

        Drawable drawableTop = null;
        if (collected) {
            if (AppConfig.isNightMode) {
                drawableTop = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_faved_night);
                drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
            } else {
                drawableTop = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_faved_day);
                drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
            }
        } else {
            if (AppConfig.isNightMode) {
                drawableTop = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_fav_night);
                drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
            } else {
                drawableTop = getResources().getDrawable(R.drawable.icon_fm_detail_top_menu_fav_day);
                drawableTop.setBounds(0, 0, drawableTop.getMinimumWidth(), drawableTop.getMinimumHeight());
            }
        }

        TextView textView = (TextView) moreDialog.findViewById(R.id.tv_fm_detail_top_menu_fav);
        textView.setCompoundDrawables(null, drawableTop, null, null);
    }

    /**
     * Builds and shows the share dialog. Without a current resource, the page id and URL stay
     * empty and the picture list may be empty.
     */
    private void shareCurrent() {
        String title = buildShareTitle();
        String pageId = "";
        String pageUrl = "";
        ArrayList<String> picUrls = new ArrayList<String>();

        String thumbnailUrl = getThumbnailUrl(getCurrentRsource());
        if (!TextUtils.isEmpty(thumbnailUrl)) {
            picUrls.add(thumbnailUrl);
        }

        if (getCurrentRsource() != null) {
            pageId = "zzplay_" + getCurrentRsource().getProgramID();
            pageUrl = getCurrentRsource().getShareUrl();
        }

        ShareDialog dialog = new ShareDialog(this, new ShareMessageHandler(this), pageUrl, title,
                null,
                picUrls, pageId, StatisticUtil.StatisticPageType.zzplay, BaseShareUtil.ArticleType.other);
        dialog.setShowBar(true);
        dialog.show(this);
    }

    /**
     * Builds the share title from the program title and, when present, the resource title. A
     * program "A" and an episode "B" give "【知之】A：B". Without program info the title is empty.
     */
    private String buildShareTitle() {
        String title = "";
        if (programInfo == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder("【知之】");
        sb.append(programInfo.getTitle());
        if (getCurrentRsource() != null) {
            sb.append("：").append(getCurrentRsource().getResourceTitle());
        }
        title = sb.toString();
        return title;
    }

    /**
     * Uses the resource's large image first, then the album poster, and otherwise an empty string.
     */
    private String getThumbnailUrl(AudioRsource current) {
        String thumbnailUrl;
        if (current != null && !TextUtils.isEmpty(current.getPlayBigImageUrlString())) {
            thumbnailUrl = current.getPlayBigImageUrlString();
        } else if (programInfo != null && !TextUtils.isEmpty(programInfo.getPosterUrl())) {
            thumbnailUrl = programInfo.getPosterUrl();
        } else {
            thumbnailUrl = "";
        }
        return thumbnailUrl;
    }

    /**
     * Returns null unless the controller, its service and its audio player all exist.
     */
    private AudioRsource getCurrentRsource() {
        if (playerController != null && playerController.getService() != null
                && playerController.getService().getAudioPlayer() != null) {
            return playerController.getService().getAudioPlayer().getRsource();
        }
        return null;
    }

    /**
     * The runnable is created once and reused, so removeCallbacks can find it. It re-posts itself
     * every 1000 ms from onResume until onPause.
     */
    private void startProgressTimer() {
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

    private void stopProgressTimer() {
        if (progressRunnable != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
    }

    @Override
    protected void onResume() {
        startProgressTimer();
        StatisticUtil.currentPageId = StatisticUtil.SpecialPageId.zzplay.toString();
        StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.zzpg.toString();
        super.onResume();
    }

    @Override
    protected void onPause() {
        stopProgressTimer();
        super.onPause();
    }

    /**
     * While paused or playing it shows the real position and duration. In any other state it shows
     * 0 against the resource's stored duration.
     */
    private void updateProgress() {
        if (isFinishing()) {
            return;
        }

        if (playerController == null || playerController.getService() == null
                || playerController.getService().getAudioPlayer() == null
                || playerController.getService().getAudioPlayer().getMediaPlayer() == null) {
            return;
        }

        final AudioPlayController audioPlayer = playerController.getService().getAudioPlayer();
        int playState = audioPlayer.getPlayState();
        if (playState == AudioPlayController.STATE_PAUSED || playState == AudioPlayController.STATE_PLAYING) {
            setProgressDisplay(audioPlayer.getMediaPlayer().getCurrentPosition(),
                    audioPlayer.getMediaPlayer().getDuration());
        } else {
            AudioRsource rsource = audioPlayer.getRsource();
            if (rsource != null) {
                setProgressDisplay(0, rsource.getAudioDuration());
            }
        }
    }

    /**
     * While the bar is pressed, the position and label are left alone so the drag is not
     * overwritten. The max and total are still updated. A position of 65000 ms shows 65 seconds.
     */
    private void setProgressDisplay(int currentPosition, int duration) {
        if (isFinishing()) {
            return;
        }

        boolean isDragging = seekBar.isPressed();
        seekBar.setMax(duration);
        if (!isDragging) {
            seekBar.setProgress(currentPosition);
            currentTimeText.setText(TimeFormatUtil.formatDuration(currentPosition / 1000));
        }
        totalTimeText.setText(TimeFormatUtil.formatDuration(duration / 1000));
    }

    /**
     * Re-reads each row's download status. Statuses 0, 3 and 4 clear all flags, 1 marks caching,
     * and 2 marks cached. For the playing row, status 2 also updates the icon and drops the
     * finished download from the pending list.
     */
    private void refreshCacheStates() {
        if (audioItems == null) {
            return;
        }

        for (int i = 0; i < audioItems.size(); i++) {
            int state = AudioDownloadManager.getItemStatus(audioItems.get(i));
            switch (state) {
            case 0:
            case 3:
            case 4:
                audioItems.get(i).setCached(false);
                audioItems.get(i).setIsCachePause(false);
                audioItems.get(i).setIsCaching(false);

                if (i == playingIndex) {
                    updateCacheIcon(false);
                }
                break;
            case 1:
                audioItems.get(i).setCached(false);
                audioItems.get(i).setIsCachePause(false);
                audioItems.get(i).setIsCaching(true);

                if (i == playingIndex) {
                    updateCacheIcon(false);
                }
                break;
            case 2:
                audioItems.get(i).setCached(true);
                audioItems.get(i).setIsCachePause(false);
                audioItems.get(i).setIsCaching(false);

                if (i == playingIndex) {
                    updateCacheIcon(true);
                    if (cacheManager != null) {
                        cacheManager.removeDownload(audioItems.get(i).getVideoUrl());
                    }
                }
                break;
            default:
                break;
            }
        }
        playListAdapter.refresh();
    }

    /**
     * Does nothing when the bar already has the requested visibility. Showing it also clears
     * isPlaying.
     */
    private void setPurchaseVisible(boolean visible) {
        if ((visible && purchaseLayout.getVisibility() == View.VISIBLE) ||
                (!visible && purchaseLayout.getVisibility() != View.VISIBLE)) {
            return;
        }

        if (visible) {
            isPlaying = false;
            AnimationHelper.fadeIn(purchaseLayout);
        } else {
            AnimationHelper.fadeOut(purchaseLayout);
        }
    }

    /**
     * Calls a page script function to stop its videos, but only while the screen is not finishing.
     */
    private void stopWebVideos() {
        if (!isFinishing() && webView != null) {
            webView.loadUrl("javascript:stopAllVideos()");
        }
    }

    /**
     * Downloads can change while the screen is stopped, so the row states are read again on
     * return.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        refreshCacheStates();
    }

    /**
     * Releases the controller before the base class tears the screen down.
     */
    @Override
    public void onDestroy() {
        if (playerController != null) {
            playerController.release(this);
        }

        if (moreDialog != null) {
            moreDialog = null;
        }

        super.onDestroy();
    }

    /**
     * Records whether the screen returns to the page named by refPage or to another page, for the
     * statistics.
     */
    @Override
    public void finish() {
        if (StatisticUtil.StatisticPageType.zz.toString().equals(refPage)) {
            StatisticUtil.returnToZz = true;
        } else {
            StatisticUtil.returnToOther = true;
        }

        super.finish();
    }

    /**
     * Back closes the play-list panel first when it is open. Otherwise it reports the page and
     * finishes with a slide-out animation.
     */
    @Override
    public void onBackPressed() {
        if (playListBg.getVisibility() == View.VISIBLE) {
            // 关闭播放列表
            togglePlayList(false);
        } else {
            // 关闭界面
            if (playerController != null) {
                playerController.reportPage(this, StatisticUtil.SpecialPageId.zzplay.toString());
            }
            finish();
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }
}
