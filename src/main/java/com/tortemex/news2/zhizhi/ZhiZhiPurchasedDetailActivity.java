/*
 * Shows one purchased audio program: it reads the program id and statistics attributes from the
 * intent, fetches program info and resources page by page, appends them to a RecyclerView, and
 * keeps each row's playing, loading, paused and cached flags in step with the audio player service
 * and the download manager. All of these paths share the single audioItems list held by the
 * adapter. They change flags on its elements and then call notifyDataSetChanged. The first
 * successful response fills the header and ends the firstPage phase. After that, scrolling to the
 * bottom and player callbacks request more pages. The controller is bound in onPageReady and
 * unbound in onDestroy, and playback starts only after a page has filled albumData and albumInfo.
 */
package com.tortemex.news2.zhizhi;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.zhizhi.AlbumData;
import com.tortemex.news2.bean.zhizhi.AlbumDetailInfo;
import com.tortemex.news2.bean.zhizhi.AudioItem;
import com.tortemex.news2.download.DownloadInfo;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LoadableViewWrapper;
import unnamed.LoadableView;

import java.util.ArrayList;

import unnamed.AudioDownloadManager;
import unnamed.AudioPlayController;
import unnamed.AudioPlayStateListener;
import unnamed.DownloadCallback2;
import unnamed.TimeFormatUtil;
import com.bumptech.glide.Glide;
import unnamed.ImageLoadHelper;
import unnamed.OnAudioItemClickListener;
import unnamed.OnCacheActionListener;
import unnamed.OnPlayActionListener;
import unnamed.PurchasedAudioAdapter;
import unnamed.PurchasedItemDecoration;
import unnamed.RequestCallback;
import unnamed.ToastHelper;
import unnamed.ZhiZhiRequestHelper;
import unnamed.ZhiZhiStatistics;

/**
 * 音频已购详情页面
 */
public class ZhiZhiPurchasedDetailActivity extends IfengListLoadableActivity<AudioDetailItem> {

    private IfengTop topBar;
    /**
     * Stands over the list while the first page loads, and its retry button calls back into
     * onRetry.
     */
    private LoadableViewWrapper loadableView;

    /**
     * Returns the wrapper found in initViews, so it is null until onCreate has run.
     */
    @Override
    public LoadableView getLoadCallback() {
        return loadableView;
    }
    private LinearLayout downloadWrapper;
    private LinearLayout sortWrapper;

    private RecyclerView listView;
    private LinearLayoutManager layoutManager;
    private PurchasedAudioAdapter adapter;

    /**
     * Is the same list instance handed to the adapter, so every append and flag change here shows
     * up after notifyDataSetChanged. Row positions from the adapter and the player index into it.
     */
    private ArrayList<AudioItem> audioItems = new ArrayList<AudioItem>();

    private ImageView albumImage;
    private TextView titleView;
    private TextView authorView;
    private TextView updateTimeView;
    private TextView purchasedCountView;
    private ImageView sortIcon;

    /**
     * Only chooses which sort icon to show; the adapter's reverseOrder does the actual reordering.
     */
    private boolean sortAscending = true;

    /**
     * Set only by the first loaded page, and stays null if that page has no program info;
     * startPlayback and the download manager need it.
     */
    private AlbumDetailInfo albumInfo;
    /**
     * Replaced by every successful response, including load-more pages.
     */
    private AlbumData albumData;

    /**
     * Next page number to request. It starts at 1 and is incremented after each non-empty page, so
     * after the first page arrives it is 2.
     */
    private int pageIndex = 1;
    private int pageSize = 20;

    /**
     * readIntent overwrites this from the extra and leaves null if the extra is absent. The
     * download manager built in onCreate receives the value held at that moment.
     */
    private String programId = "zz_program_22";
    /**
     * Stays true until a first non-null response is handled. It decides whether the header is
     * filled, whether the loading view is shown, and it blocks scroll load-more.
     */
    private boolean firstPage = true;
    /**
     * Format arguments are id, page and page size in that order. For example, id "a", page 2 and
     * size 20 give id=a&page=2&pagesize=20.
     */
    private String urlTemplate = "https://api.news-app.example/zhizhiProgramInfo?id=%s&page=%d&pagesize=%d&guid=YOUR_GUID";

    /**
     * Set before a scroll-triggered request and cleared when that request succeeds or fails, so
     * repeated idle events at the bottom do not stack requests.
     */
    private boolean loadingMore = false;

    private AudioPlayController playController;
    private String playingId;


    private AudioDownloadManager cacheManager;
    /**
     * False until startPlayback has gone through. After that, a new-play tap calls playResource
     * directly instead of setting the controller up again.
     */
    private boolean playRequested;

    /**
     * Set by onPlayingResourceChanged. When both ids are non-empty, the next first-page load marks
     * the matching row with the player's state.
     */
    private String pendingAlbumId;
    private String pendingResourceId;

    /**
     * Filled from the controller's getPagePosition. The combination -1, -1, 0 means nothing is
     * saved, and requestPage then uses the normal page size.
     */
    private int savedPosition, savedPageSize, savedCount;

    // statistics
    private String statPageId;
    private String refAttr;
    private String swParam;
    private String tagAttr;
    private String srcAttr;
    /**
     * Its callbacks post to the UI thread before touching the list or adapter. A row is found by
     * comparing its video URL with the reported URL.
     */
    private DownloadCallback2 cacheListener = new DownloadCallback2() {
        @Override
        public void onDownloadFinished(String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The loop does not break, so the last matching row wins; it stays -1 when no
                    // row matches.
                    int index = -1;
                    for (int i = 0; i < audioItems.size(); i++) {
                        if (audioItems.get(i).getVideoUrl().equals(url)) {
                            index = i;
                        }
                    }
                    if (index != -1) {
                        audioItems.get(index).setCached(true);
                        audioItems.get(index).setIsCaching(false);
                        adapter.notifyDataSetChanged();
                    }
                    // The record is dropped only after the row is marked cached.
                    if (cacheManager != null) {
                        cacheManager.removeDownload(url);
                    }
                }
            });
        }

        @Override
        public void onDownloadCancelled(String url) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int index = -1;
                    for (int i = 0; i < audioItems.size(); i++) {
                        if (audioItems.get(i).getVideoUrl().equals(url)) {
                            index = i;
                        }
                    }
                    if (index != -1) {
                        audioItems.get(index).setCached(false);
                        audioItems.get(index).setIsCaching(false);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }

        // Progress, batch start and list changes are ignored. Rows change only on finish or
        // cancel, or when refreshCacheStates rereads the status.
        @Override
        public void onDownloading(String url) {
        }

        @Override
        public void onStartDownloads(int count) {
        }

        @Override
        public void onListChanged(boolean downloading, int count) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views. The cache manager is created
        // after the adapter exists, so its callbacks can notify it.
        setContentView(R.layout.activity_zhizhi_pruchased_detail);
        initViews();
        cacheManager = new AudioDownloadManager(this, programId, cacheListener);
    }

    @Override
    public void onPageReady() {
        super.onPageReady();
        // The check stops a repeated onPageReady from creating and binding a second controller.
        if (playController == null) {
            playController = new AudioPlayController(this, playbackListener);
            playController.bindService(this);
        }
        // Runs after the controller exists, so setPageRef inside readIntent reaches it.
        readIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Rereads the extras and records a page view for the new program id. The loaded list,
        // pageIndex and firstPage are left unchanged.
        super.onNewIntent(intent);
        readIntent(intent);
        statPageId = "zz_xq_" + programId;
        ZhiZhiStatistics.recordPageView(statPageId, refAttr, srcAttr, StatisticUtil.StatisticPageType.other);
    }

    private void readIntent(Intent intent) {
        // getStringExtra returns null for any missing extra, so each of these fields can become
        // null.
        programId = intent.getStringExtra("zz.detail.PROGRAM_ID");
        playingId = intent.getStringExtra("zz.detail.PLAYING_ID");
        refAttr = intent.getStringExtra("ifeng.page.attribute.ref");
        swParam = intent.getStringExtra("sw");
        tagAttr = intent.getStringExtra("ifeng.page.attribute.tag");
        srcAttr = intent.getStringExtra("ifeng.page.attribute.src");
        // On the first call from onPageReady the controller already exists. A call made before it
        // exists would skip setting the page ref.
        if (playController != null) {
            playController.setPageRef(this, refAttr);
        }
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.fm_album_info_title);
        authorView = (TextView) findViewById(R.id.fm_album_info_author);
        updateTimeView = (TextView) findViewById(R.id.fm_album_info_update_time);
        sortIcon = (ImageView) findViewById(R.id.iv_zhizhi_purchase_sort);
        purchasedCountView = (TextView) findViewById(R.id.tv_zhizhi_purchased_count);
        albumImage = (ImageView) findViewById(R.id.fm_album_info_img);
        // Shows the default drawable with rounded corners of radius 10 until the first page's
        // poster replaces it through ImageLoadHelper.
        Glide.with(this)
                .load(Integer.valueOf(R.drawable.app_load_default_normal))
                .placeholder(R.drawable.app_load_default_normal)
                .transform(new RoundedCorners(10))
                .error(R.drawable.app_load_default_normal)
                .into(albumImage);
        downloadWrapper = (LinearLayout) findViewById(R.id.fm_album_info_download_wrapper);
        sortWrapper = (LinearLayout) findViewById(R.id.fm_album_info_sort_wrapper);
        // Both header wrappers share one listener, which switches on the view id.
        downloadWrapper.setOnClickListener(headerClickListener);
        sortWrapper.setOnClickListener(headerClickListener);

        listView = (RecyclerView) findViewById(R.id.purchased_list);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);

        PurchasedItemDecoration decoration = new PurchasedItemDecoration(this);
        listView.addItemDecoration(decoration);

        adapter = new PurchasedAudioAdapter(this, audioItems);
        listView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnPlayActionListener(actionListener);
        adapter.setOnCacheActionListener(downloadListener);
        topBar = (IfengTop) findViewById(R.id.fm_album_top);
        topBar.setTextContent("已购详情");
        topBar.setAllContentClickListener(new IfengTop.AllContentClickListener() {
            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onTitleClick() {
            }

            @Override
            public void onRightClick() {
            }
        });
        loadableView = (LoadableViewWrapper) findViewById(R.id.load_state_view);
        loadableView.setOnRetryListener(this);
        // Load-more fires only when scrolling stops with the last item visible, the last scroll
        // moved down, the first page is done and no load is in flight. For example, with 20 rows,
        // a last visible position of 19 equals 20 - 1.
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean scrolledDown = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 判断是否滚动到底部
                    if (layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1) {
                        //加载更多功能的代码
                        if (scrolledDown && !firstPage && !loadingMore) {
                            // Uses the plain pageIndex and pageSize, ignoring any saved sizes.
                            String url = String.format(urlTemplate, programId, pageIndex, pageSize);
                            loadingMore = true;
                            fetchAlbum(url);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only a downward scroll arms load-more; any upward or zero-delta scroll disarms
                // it.
                if (dy > 0) {
                    scrolledDown = true;
                } else {
                    scrolledDown = false;
                }
            }
        });

    }

    private void updatePurchasedCount(int collections) {
        String format = getResources().getString(R.string.zhizhi_purcheased_count);
        // The resource string is a format pattern that receives the purchased count as its single
        // argument.
        purchasedCountView.setText(String.format(format, collections));
    }

    @Override
    public void onRetry(View v) {
        // Retry goes through requestPage, so the loading view shows again while firstPage is still
        // true.
        requestPage();
    }

    private void requestPage() {
        // the loading view stands in for the list until the first page has come; later pages
        // (the player moving on) are added below the list shown
        if (firstPage) {
            loadableView.showLoading();
        }
        String url;
        // With saved values present, the page size becomes savedPageSize * savedCount. For
        // example, savedPageSize 2, savedCount 20 and pageIndex 1 request page=1&pagesize=40. On a
        // first page, pageIndex is then set to 2, and it becomes 3 after the load.
        if (savedPosition == -1 || savedPageSize == -1 || savedCount == 0) {
            url = String.format(urlTemplate, programId, pageIndex, pageSize);
        } else {
            url = String.format(urlTemplate, programId, pageIndex, savedPageSize * savedCount);
            if (firstPage) {
                pageIndex = savedPageSize;
            }
        }
        fetchAlbum(url);
    }

    /**
     * Synchronized on the activity, but this only serializes issuing the request. Responses arrive
     * later through the callback.
     */
    private synchronized void fetchAlbum(String url) {
        ZhiZhiRequestHelper.request(url, new ZhiZhiRequestHelper.Callback() {
            @Override
            public void onError(Object error) {
                // Both callbacks cast the payload to AlbumData before handing it on.
                onAlbumFailed((AlbumData) error);
            }

            @Override
            public void onResponse(Object response) {
                onAlbumLoaded((AlbumData) response);
            }

            public void onAlbumLoaded(AlbumData data) {
                // A finishing activity or a null payload ends handling here, before any field or
                // flag changes.
                if (isFinishing() || data == null) {
                    return;
                }
                albumData = data;
                // The return value of getTotalPage is not used.
                data.getTotalPage();
                if (firstPage) {
                    albumInfo = data.getProgramInfo();
                    if (albumInfo != null) {
                        // 统计第一次请求的
                        statPageId = "zz_xq_" + programId;
                        ZhiZhiStatistics.recordPageView(statPageId, refAttr, srcAttr, StatisticUtil.StatisticPageType.other);
                        titleView.setText(albumInfo.getTitle());
                        authorView.setText(albumInfo.getHost());
                        String text = String.format(getResources().getString(R.string.zhizhi_album_update_time), TimeFormatUtil.formatDate(albumInfo.getUpdateTime()));
                        updateTimeView.setText(text);
                        ImageLoadHelper.loadWithRadius(ZhiZhiPurchasedDetailActivity.this, albumInfo.getPosterUrl(), 10,
                                R.drawable.app_load_default_normal, R.drawable.app_load_default_normal, albumImage);
                    }

                    // The header count comes from getResourceListCount, not from the number of
                    // rows received.
                    updatePurchasedCount(data.getResourceListCount());
                    ArrayList<AudioItem> currentPageAudioItems = data.getResourceList();
                    if (currentPageAudioItems != null && currentPageAudioItems.size() > 0) {

                        for (int i = 0; i < currentPageAudioItems.size(); i++) {
                        }

                        // The row whose id equals the pending resource id gets flags from the
                        // player state code: 0 clears all, 1 means loading, 2 playing and 3
                        // paused. Any other code leaves the row as it came.
                        if (!TextUtils.isEmpty(pendingAlbumId) && !TextUtils.isEmpty(pendingResourceId)) {
                            int playingIndex = -1;
                            for (int i = 0; i < currentPageAudioItems.size(); i++) {
                                if (currentPageAudioItems.get(i).getId().equals(pendingResourceId)) {
                                    playingIndex = i;
                                }
                            }
                            if (playingIndex != -1) {
                                switch (playController.getPlayState()) {
                                    case 0:
                                        currentPageAudioItems.get(playingIndex).setIsPlaying(false);
                                        currentPageAudioItems.get(playingIndex).setIsPause(false);
                                        currentPageAudioItems.get(playingIndex).setIsLoading(false);
                                        break;
                                    case 1:
                                        currentPageAudioItems.get(playingIndex).setIsPlaying(false);
                                        currentPageAudioItems.get(playingIndex).setIsPause(false);
                                        currentPageAudioItems.get(playingIndex).setIsLoading(true);
                                        break;
                                    case 2:
                                        currentPageAudioItems.get(playingIndex).setIsPlaying(true);
                                        currentPageAudioItems.get(playingIndex).setIsPause(false);
                                        currentPageAudioItems.get(playingIndex).setIsLoading(false);
                                        break;
                                    case 3:
                                        currentPageAudioItems.get(playingIndex).setIsPlaying(false);
                                        currentPageAudioItems.get(playingIndex).setIsPause(true);
                                        currentPageAudioItems.get(playingIndex).setIsLoading(false);
                                        break;
                                }
                            }
                            // Clearing the saved values makes the next requestPage use the normal
                            // page size again.
                            savedPosition = -1;
                            savedPageSize = -1;
                            savedCount = 0;
                        }
                        // Flags are set before appending, so the adapter sees them on its first
                        // bind.
                        audioItems.addAll(currentPageAudioItems);
                        adapter.notifyDataSetChanged();
                        pageIndex++;
                        // Marks downloaded or downloading rows once the first page is in.
                        refreshCacheStates();
                    }
                    // Runs even for an empty page, and firstPage ends either way.
                    loadableView.hideLoading();
                    firstPage = false;
                } else {
                    // Later pages are appended at the bottom. An empty page shows a "no more data"
                    // toast, and loadingMore is released in both cases.
                    ArrayList<AudioItem> currentPageAudioItems = data.getResourceList();
                    if (currentPageAudioItems != null && currentPageAudioItems.size() > 0) {
                        audioItems.addAll(currentPageAudioItems);
                        adapter.notifyDataSetChanged();
                        pageIndex++;
                    } else {
                        ToastHelper.getInstance(ZhiZhiPurchasedDetailActivity.this).showText("没有更多数据啦");
                    }
                    loadingMore = false;
                }
            }

            public void onAlbumFailed(AlbumData error) {
                // firstPage is not touched, so a failed first page keeps load-more blocked and
                // leaves retry to the loading view.
                loadingMore = false;
                loadableView.hideLoading();
            }
        });
    }

    private View.OnClickListener headerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Opens the batch cache screen for this program, passing programId under the key
                // "albumId".
                case R.id.fm_album_info_download_wrapper:
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("albumId", programId);
                    intent.putExtras(bundle);
                    intent.setClass(ZhiZhiPurchasedDetailActivity.this, ZhiZhiBatchCacheActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                    break;
                case R.id.fm_album_info_sort_wrapper:
                    // The icon is picked from the value before it flips: while ascending is true,
                    // the asc icon is shown and the flag becomes false.
                    if (sortAscending) {
                        sortIcon.setImageResource(R.drawable.icon_zhizhi_sort_asc);
                    } else {
                        sortIcon.setImageResource(R.drawable.icon_zhizhi_sort_desc);
                    }
                    sortAscending = !sortAscending;
                    adapter.reverseOrder();
                    break;
            }
        }
    };

    private OnAudioItemClickListener itemClickListener = new OnAudioItemClickListener() {
        @Override
        public <T extends View> void onItemClick(T view, int position, int type) {
            Intent intent = new Intent();
            intent.setClass(ZhiZhiPurchasedDetailActivity.this, ZhiZhiDetailActivity.class);
            AudioItem item = audioItems.get(position);
            intent.putExtra("zz.detail.PROGRAM_ID", item.getProgramId());
            intent.putExtra("zz.detail.ALBUM_ID", item.getAlbumId());
            intent.putExtra("zz.detail.PLAYING_ID", item.getId());
            intent.putExtra("zz.detail.RESOURCE_ID", item.getResourceId());

            intent.putExtra("zz.detail.LAST_PAGE_ITEM_POSITION", position);
            // pageIndex points at the next page, so the last loaded one is pageIndex - 1. After
            // two pages, 3 gives 2, and before any page, 1 stays 1.
            intent.putExtra("zz.detail.LAST_PAGE_INDEX", pageIndex > 1 ? pageIndex - 1 : pageIndex);
            intent.putExtra("zz.detail.LAST_PAGE_OFF_SIZE", pageSize);

            intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.SpecialPageId.zzlis.toString());
            ZhiZhiPurchasedDetailActivity.this.startActivity(intent);
        }
    };

    /**
     * Player positions index into audioItems, and out-of-range positions are ignored. Each state
     * first clears every row, so at most one row carries a flag.
     */
    private AudioPlayStateListener playbackListener = new AudioPlayStateListener() {
        @Override
        public void onLoading(int position) {
            if (position < 0 || position >= audioItems.size()) {
                return;
            }
            resetPlayingStates();
            audioItems.get(position).setIsPlaying(false);
            audioItems.get(position).setIsLoading(true);
            audioItems.get(position).setIsPause(false);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPlaying(int position) {
            if (position < 0 || position >= audioItems.size()) {
                return;
            }
            resetPlayingStates();
            audioItems.get(position).setIsPlaying(true);
            audioItems.get(position).setIsLoading(false);
            audioItems.get(position).setIsPause(false);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPaused(int position, boolean manualStop) {
            if (position < 0 || position >= audioItems.size()) {
                return;
            }
            resetPlayingStates();
            audioItems.get(position).setIsPlaying(false);
            audioItems.get(position).setIsLoading(false);
            audioItems.get(position).setIsPause(true);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayCompleted(boolean complete) {

        }

        @Override
        public void onLoadNextPage() {
            // 加载下一页进行播放
            requestPage();
        }

        @Override
        public void onPlayingResourceChanged(String programId, String resourceId) {
            // Keeps the ids for the first-page handling in onAlbumLoaded. The controller's
            // position is saved only while nothing is saved yet, so a second change keeps the
            // first snapshot.
            pendingAlbumId = programId;
            pendingResourceId = resourceId;
            if (savedPosition == -1 || savedPageSize == -1 || savedCount == 0) {
                if (playController != null) {
                    // 保存当前的位置
                    int[] temp = playController.getPagePosition(pageSize);
                    savedPosition = temp[0];
                    savedPageSize = temp[1];
                    savedCount = temp[2];
                }
            }
            requestPage();
        }

        private void resetPlayingStates() {
            for (int i = 0; i < audioItems.size(); i++) {
                audioItems.get(i).setIsPlaying(false);
                audioItems.get(i).setIsLoading(false);
                audioItems.get(i).setIsPause(false);
            }
        }
    };


    private OnCacheActionListener downloadListener = new OnCacheActionListener() {
        @Override
        public void onCacheAction(int position, int actionId) {
            switch (actionId) {
                // Action 0 queues and starts a download (not of a locked row: it must be bought
                // first), 1 pauses it, and 2 resumes it. Pause and
                // resume do nothing when no download record exists for the row's video URL.
                case 0:
                    // A row that is not bought and has free equal to 1 only shows the purchase
                    // hint.
                    if (audioItems.get(position).getIsBuy() == 0 && audioItems.get(position).getFree() == 1) {
                        // 需要购买
                        showMessage(getString(R.string.txt_fm_purchase_hint));
                        break;
                    }
                    // albumInfo is still null if no first page with program info has loaded.
                    cacheManager.addDownload(audioItems.get(position), albumInfo);
                    cacheManager.startDownload();
                    // Records the download statistic by the row's resource id, not its id.
                    ZhiZhiStatistics.recordDownload(audioItems.get(position).getResourceId());
                    break;
                case 1:
                    DownloadInfo item = cacheManager.findDownload(audioItems.get(position).getVideoUrl());
                    if (item != null) {
                        cacheManager.pauseDownload(item);
                    }
                    break;
                case 2:
                    DownloadInfo item1 = cacheManager.findDownload(audioItems.get(position).getVideoUrl());
                    if (item1 != null) {
                        cacheManager.resumeDownload(item1);
                    }
                    break;
            }
        }
    };

    private OnPlayActionListener actionListener = new OnPlayActionListener() {

        @Override
        public void onPlayAction(int actionId, String action) {
            switch (action) {
                case "zz.detail.ZZ_PLAY_NEW":
                    if (playController != null) {
                        playingId = audioItems.get(actionId).getId();
                        // The first new-play tap sets up the controller through startPlayback. If
                        // that returns early because no page is loaded, playRequested stays false
                        // and the next tap tries again.
                        if (playRequested) {
                            playController.playResource(ZhiZhiPurchasedDetailActivity.this, audioItems.get(actionId).getId(), actionId);
                            // The row is shown as loading immediately, before the player's
                            // onLoading callback arrives.
                            audioItems.get(actionId).setIsPlaying(false);
                            audioItems.get(actionId).setIsPause(false);
                            audioItems.get(actionId).setIsLoading(true);
                            adapter.notifyDataSetChanged();
                        } else {
                            startPlayback();
                        }
                    }
                    break;
                case "zz.detail.ZZ_PLAY_OR_PAUSE":
                    if (playController != null) {
                        // Toggles the current track; the false argument is passed unchanged to the
                        // controller.
                        playController.playOrPause(ZhiZhiPurchasedDetailActivity.this, false);
                    }
            }
        }
    };

    @Override
    public void onDestroy() {
        if (playController != null) {
            // Unbinds before super.onDestroy so the service connection is released while the
            // activity is still valid.
            playController.unbindService(this);
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Rereads download status when returning, for example from the batch cache screen, since
        // downloads there do not reach cacheListener rows.
        refreshCacheStates();
    }

    private void refreshCacheStates() {
        if (audioItems != null) {
            for (int i = 0; i < audioItems.size(); i++) {
                // Status 1 means caching and 2 means cached, while 0, 3 and 4 clear both flags.
                // The cache-pause flag is always cleared, and other codes leave the row unchanged.
                switch (AudioDownloadManager.getItemStatus(audioItems.get(i))) {
                    case 0:
                    case 3:
                    case 4:
                        audioItems.get(i).setCached(false);
                        audioItems.get(i).setIsCachePause(false);
                        audioItems.get(i).setIsCaching(false);
                        break;
                    case 1:
                        audioItems.get(i).setCached(false);
                        audioItems.get(i).setIsCachePause(false);
                        audioItems.get(i).setIsCaching(true);
                        break;
                    case 2:
                        audioItems.get(i).setCached(true);
                        audioItems.get(i).setIsCachePause(false);
                        audioItems.get(i).setIsCaching(false);
                        break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }


    private void startPlayback() {
        // Nothing happens until a page has set both albumData and albumInfo.
        if (isFinishing() || playController == null || albumData == null || albumInfo == null) {
            return;
        }
        // The controller is configured with platform, playing id, start position 0, album data and
        // program id before startPlay is called.
        playController.setPlatform(this, albumInfo.getPlatform());
        playController.setPlayingId(playingId);
        playController.setStartPosition(0L);
        playController.setAlbumData(albumData);
        playController.setProgramId(albumInfo.getProgramId());
        playController.startPlay(this);

        // Set only after startPlay is called, so early returns leave later taps going through this
        // method again.
        playRequested = true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the back navigation, the player's page ref is set to the list page id.
        if (playController != null) {
            playController.setPageRef(this, StatisticUtil.SpecialPageId.zzlis.toString());
        }
    }
}
