/*
 * Shows the download list for one mode, chosen by the "flag" extra and defaulting to "video", and
 * lets the user pause, resume, open or delete the entries. The DownloadManager loads the entries
 * into downloadList asynchronously, and the activity's handler then refreshes the list or shows
 * the empty view. Each row registers a change listener on its DownloadInfo, and the adapter's own
 * handler rebinds only the affected row on the thread that created the adapter. A Timer polls
 * storage space every five seconds through the same activity handler. Edit mode adds a check box
 * per row, tracked in checkedMap and checkedCount, so the selected rows can be cancelled in one
 * batch.
 */
package com.tortemex.news2.download;

import unnamed.ChannelItemBinder;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.AppBaseActivity;
import com.tortemex.news2.activity.FMDetailActivity;
import com.tortemex.news2.activity.PlayVideoActivity;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.util.PhotoModeUtil;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.DownloadProgress;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.tortemex.news2.zhizhi.ZhiZhiDetailActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.DownloadFileUtils;
import unnamed.DownloadChangeListener;
import unnamed.DownloadManager;
import unnamed.DocIdChecker;
import unnamed.DialogUtil;
import unnamed.ImageUrlUtil;
import unnamed.NetworkUtils;
import unnamed.ImageRequest;
import unnamed.SwipeGestureDetector;
import unnamed.FlingListener2;
import unnamed.AppConfig;

/**
 * 缓存管理页面
 */
public class CachingActivity extends AppBaseActivity implements AdapterView.OnItemClickListener,
        FlingListener2 {

    /**
     * Per-row cache of child views, stored as the row view's tag so findViewById runs only once
     * per inflated row.
     */
    static class ViewHolder {

        /**
         * Container of the edit-mode check box, shown or hidden by getView depending on
         * isEditing().
         */
        public RelativeLayout area;
        public CheckBox checkBox;

        private ViewHolder() {
        }

        /**
         * Returns the holder already tagged on source, or builds one from the download_item layout
         * ids and tags it; source must be a view inflated from that layout.
         */
        public static ViewHolder from(View source) {

            Object obj = source.getTag();
            ViewHolder holder = (ViewHolder) obj;

            if (null == holder) {
                holder = new ViewHolder();

                holder.title = (TextView) source.findViewById(R.id.video_left_title);
                holder.image = (GalleryListRecyclingImageView) source.findViewById(R.id.video_right_image);
                holder.imageWrapper = (FrameLayout) source.findViewById(R.id.channel_right_image_wrapper);

                holder.progress = (DownloadProgress) source.findViewById(R.id.video_progress);
                holder.progressText = (TextView) source.findViewById(R.id.video_progress_text);

                holder.stateImage = (ImageView) source.findViewById(R.id.cache_state);
                holder.stateText = (TextView) source.findViewById(R.id.cache_state_text);

                holder.area = (RelativeLayout) source.findViewById(R.id.video_area);
                holder.checkBox = (CheckBox) source.findViewById(R.id.video_check);
                holder.shadeWrapper = (LinearLayout) source.findViewById(R.id.cache_shade_wrapper);
                // Tagging here is what lets a recycled row skip the lookups on its next bind.
                source.setTag(holder);
            }
            return holder;
        }

        public TextView title;
        public GalleryListRecyclingImageView image;
        public FrameLayout imageWrapper;
        public DownloadProgress progress;
        public TextView progressText;
        public ImageView stateImage;
        public TextView stateText;
        public LinearLayout shadeWrapper;
    }

    /**
     * Adapter over downloadList; it reads the field on every call, so replacing the list must be
     * followed by notifyDataSetChanged.
     */
    class DownloadAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return downloadList.size();
        }

        /**
         * Returns the position itself rather than the DownloadInfo; onItemClick reads downloadList
         * by position instead.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one row: thumbnail, title, edit-mode check box and progress state, and then
         * attaches a change listener for live progress updates.
         */
        @Override
        @SuppressLint("ViewHolder")
        public View getView(final int position, View view, ViewGroup parent) {

            // Inflated with a null parent; a recycled view is reused as is and fully rebound
            // below.
            if (view == null) {
                view = LayoutInflater.from(CachingActivity.this).inflate(R.layout.download_item, null);
            }
            final DownloadInfo info = downloadList.get(position);

            final ViewHolder holder = ViewHolder.from(view);
            // Resets the image first, so a recycled row never keeps a previous item's thumbnail
            // while the new one loads.
            ChannelItemBinder.loadDefaultImage(holder.image);
            holder.title.setText(downloadList.get(position).getTitle());
            if (!TextUtils.isEmpty(info.getThumbnail())) {
                if (holder.imageWrapper.getVisibility() != View.VISIBLE) {
                    holder.imageWrapper.setVisibility(View.VISIBLE);
                }

                // When the photo mode is not VISIBLE_PATTERN, only thumbnails already in the image
                // cache are shown; otherwise a no-photo placeholder is used and nothing is
                // fetched.
                if (PhotoModeUtil.getPhotoMode(CachingActivity.this) != PhotoModeUtil.PhotoMode.VISIBLE_PATTERN &&
                        !ImageUrlUtil.isCached(info.getThumbnail())) {
                    holder.image.setImageResource(R.drawable.channel_list_new_default_normal_nophoto);
                } else {
                    // Queues an asynchronous fetch into holder.image through the app's shared HTTP
                    // manager.
                    ImageRequest request = new ImageRequest(info.getThumbnail(), holder.image, Bitmap.class,
                            258, CachingActivity.this);
                    IfengNewsApp.getHttpManager().addRequest(request);
                }
            } else {
                // Rows without a thumbnail get a placeholder that depends on the page mode, not on
                // the item's own flag.
                if ("audio".equals(mode)) {
                    holder.image.setImageResource(R.drawable.fm_download_default);
                } else {
                    holder.image.setImageResource(R.drawable.channel_list_new_default_normal);
                }
            }

            // Visibility is decided on every bind, so toggling edit mode only needs
            // notifyDataSetChanged.
            if (CachingActivity.this.isEditing()) {
                holder.area.setVisibility(View.VISIBLE);
                // An item with no entry in checkedMap counts as unchecked; the instanceof test
                // also covers a null lookup result.
                Object obj = checkedMap.get(info);
                boolean checked = false;
                if (obj instanceof Boolean) {
                    checked = (Boolean) obj;
                }
                holder.checkBox.setChecked(checked);
            } else {
                holder.area.setVisibility(View.GONE);
            }



            // Binds the current state right away; later changes arrive through the listener.
            bindItem(holder, info);
            // Each bind sets a new listener that captures this position and holder, so a download
            // reports to the row that was bound to it most recently.
            info.setListener(new DownloadChangeListener() {
                @Override
                public void onChange(DownloadInfo info) {
                    // Progress is forwarded only while the row's position lies between the first
                    // and last visible positions, which keeps off-screen downloads from posting
                    // messages.
                    if (position >= listView.getFirstVisiblePosition() && position <= listView.getLastVisiblePosition()) {
                        Message msg = Message.obtain();
                        UpdateMessage updateInfo = new UpdateMessage();
                        updateInfo.holder = holder;
                        updateInfo.info = info;
                        msg.obj = updateInfo;
                        handler.sendMessage(msg);
                    }
                }
            });

            return view;
        }

        /**
         * Sets the row's state from info in three cases (finished, failed, in progress), then
         * picks the state icon and text.
         */
        private void bindItem(ViewHolder holder, DownloadInfo info) {

            StringBuffer msg = new StringBuffer("");

            if (info.isFinished()) {

                holder.shadeWrapper.setVisibility(View.GONE);
                holder.stateImage.setVisibility(View.GONE);
                holder.stateText.setVisibility(View.GONE);

                // Sizes are bytes shown in megabytes to one decimal; for example 5,242,880 bytes
                // gives 5242880 / 1024 / 1024 = 5.0, shown as "5.0M".
                msg.append(String.format("%.1f", ((info.getSize() * 1.0) / 1024 / 1024))).append("M");
                holder.progressText.setText(msg.toString());

                holder.progress.setVisibility(View.GONE);
                holder.progressText.setTextSize(10f);
            } else if (info.isException()) {

                // A failed item hides the progress bar and shows a retry prompt in larger text;
                // tapping it goes to the resume path in onItemClick.
                holder.shadeWrapper.setVisibility(View.VISIBLE);
                holder.progress.setVisibility(View.GONE);
                holder.progressText.setText("点击重新缓存");
                holder.progressText.setTextSize(13f);
                int imgId = AppConfig.isNightMode ? R.drawable.cache_fail_night : R.drawable.cache_fail;

                holder.stateImage.setImageDrawable(getResources().getDrawable(imgId));
                holder.stateText.setText("缓存失败");
                holder.stateImage.setVisibility(View.VISIBLE);
                holder.stateText.setVisibility(View.VISIBLE);
            } else {

                holder.shadeWrapper.setVisibility(View.VISIBLE);
                holder.stateImage.setVisibility(View.VISIBLE);
                holder.stateText.setVisibility(View.VISIBLE);

                // Shows downloaded over total size; for example 1,048,576 of 4,194,304 bytes reads
                // "1.0M/4.0M".
                msg.append(String.format("%.1f", ((info.getDownloadSize() * 1.0) / 1024 / 1024))).append("M/")
                        .append(String.format("%.1f", ((info.getSize() * 1.0) / 1024 / 1024))).append("M");
                holder.progressText.setText(msg.toString());
                holder.progressText.setTextSize(10f);
                // Progress fraction; for the same example 1048576.0 / 4194304.0 = 0.25. The
                // division is done in doubles, so a total size of zero yields NaN or Infinity
                // rather than an exception.
                holder.progress.setProgress((info.getDownloadSize() * 1.0) / (info.getSize() * 1.0));
                holder.progress.setVisibility(View.VISIBLE);
                if (info.isDownloading()) {
                    int color = AppConfig.isNightMode ? R.color.main_red_night : R.color.cancel_txt_default;
                    holder.progress.setCurrentColor(getResources().getColor(color));
                } else {
                    holder.progress.resetColor();
                }
            }

            // Runs after the cases above, so for an item that also reports paused, downloading or
            // init it replaces the icon and text set there.
            if (info.isPaused()) {
                int drawable = AppConfig.isNightMode ? R.drawable.cache_pause : R.drawable.cache_pause;
                holder.stateImage.setImageDrawable(getResources().getDrawable(R.drawable.cache_pause));
                holder.stateText.setText("暂停中");
            } else if (info.isDownloading()) {
                int drawable = AppConfig.isNightMode ? R.drawable.caching : R.drawable.caching;
                holder.stateImage.setImageDrawable(getResources().getDrawable(R.drawable.caching));
                holder.stateText.setText("缓存中");
            } else if (info.isInit()) {
                int drawable = AppConfig.isNightMode ? R.drawable.caching : R.drawable.caching;
                holder.stateImage.setImageDrawable(getResources().getDrawable(R.drawable.caching));
                holder.stateText.setText("等待中");
            }
        }

        /**
         * Created with the adapter in initViews, so it handles messages on that thread and
         * bindItem touches the views there even when onChange fires elsewhere.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                UpdateMessage info = (UpdateMessage) msg.obj;
                // Updates arriving while appVisible is false are dropped; getView rebinds the
                // row later.
                if (appVisible) {
                    bindItem(info.holder, info.info);
                }
            }
        };
    }

    /**
     * Carries the row holder and its DownloadInfo from a change listener to the adapter's handler.
     */
    class UpdateMessage {
        public ViewHolder holder;
        public DownloadInfo info;

        private UpdateMessage() {
        }
    }

    /**
     * Message codes for the activity handler: refresh the list and empty view, or recompute the
     * storage bar.
     */
    private static final int MSG_CACHED_ALL = 1;
    private static final int MSG_CACHE_DISK_SPACE = 0;

    private RelativeLayout listLayout;
    private RelativeLayout emptyLayout;
    private ListView listView;

    private LinearLayout msgContainer;

    private View deleteButton;
    private IfengTop topBar;
    private TextView rightText;
    private TextView deleteCountText;

    private LoadableViewWrapper loadableWrapper;

    private List<DownloadInfo> downloadList = new ArrayList<DownloadInfo>();
    private DownloadAdapter adapter;
    private DownloadManager downloadManager;

    private boolean editing = false;
    /**
     * Selection per item while editing; updateEditMode replaces it with a new map on entry and
     * sets it to null on exit, so it is only valid during edit mode.
     */
    private HashMap<DownloadInfo, Boolean> checkedMap = new HashMap<DownloadInfo, Boolean>();
    /**
     * Number of selected rows shown on the delete label; updateCheckedCount changes it by one for
     * each toggle.
     */
    private int checkedCount = 0;

    private Timer timer;
    /**
     * Set by the storage check when the remaining space is below its threshold.
     */
    private boolean lowDisk = false;
    private DownloadProgress downloadProgress;

    private TextView diskCacheText;

    /**
     * Page mode, "audio" or "video", read from the intent in initData; statistics, placeholders
     * and the finish flags all depend on it.
     */
    private String mode;

    /**
     * Order matters: the theme is set before super.onCreate and setContentView so the layout is
     * inflated with it, and initViews runs before initData because initData writes into
     * emptyLayout and topBar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        if (AppConfig.isNightMode) {
            setTheme(R.style.nightTheme);
        } else {
            setTheme(R.style.dayTheme);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.cache_layout);

        // sendPageStatistic runs after initData because it needs mode to be set.
        initViews();
        initData();
        sendPageStatistic();
        swipeHelper = SwipeGestureDetector.newSwipeDetector(this);
    }

    /**
     * Stores the referring page from the intent in ref, which finish also reads, and reports a
     * page view for audio or video mode only.
     */
    private void sendPageStatistic() {

        ref = getIntent().getStringExtra("ifeng.page.attribute.ref");
        if ("audio".equals(mode)) {
            new PageStatistic.Builder()
                    .addID(StatisticUtil.SpecialPageId.fmdl.toString())
                    .addRef(ref)
                    .addType(StatisticUtil.StatisticPageType.fmpg)
                    .builder().runStatistics();
        } else if ("video".equals(mode)) {
            new PageStatistic.Builder()
                    .addID(StatisticUtil.SpecialPageId.cachepg.toString())
                    .addRef(ref)
                    .addType(StatisticUtil.StatisticPageType.other)
                    .builder().runStatistics();
        }
    }

    /**
     * Builds the list page in code, wraps it in a LoadableViewWrapper placed below the top bar,
     * and adds the empty view to the same container.
     */
    private void initViews() {

        // Inflated without a parent because it is attached later through loadableWrapper.
        listLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.video_list_layout, null);
        listView = (ListView) listLayout.findViewById(R.id.video_list);
        listView.setOnItemClickListener(this);

        deleteButton = listLayout.findViewById(R.id.delete_video);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });

        downloadProgress = (DownloadProgress) listLayout.findViewById(R.id.download_disk);
        diskCacheText = (TextView) listLayout.findViewById(R.id.disk_cache);
        deleteCountText = (TextView) listLayout.findViewById(R.id.delete_num);

        msgContainer = (LinearLayout) findViewById(R.id.msg_content);

        topBar = (IfengTop) findViewById(R.id.top);
        topBar.setAllContentClickListener(new IfengTop.AllContentClickListener() {

            @Override
            public void onTitleClick() {
            }

            @Override
            public void onRightClick() {
            }

            @Override
            public void onBackClick() {
                CachingActivity.this.finish();
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });

        rightText = (TextView) topBar.findViewById(R.id.right_txt);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit toggle does nothing while the list is empty.
                if (downloadList.size() != 0) {
                    toggleEditMode();
                }
            }
        });

        // The wrapper starts in its own loading state and shows the list only after MSG_CACHED_ALL
        // calls showContent.
        loadableWrapper = new LoadableViewWrapper(this, listLayout);
        loadableWrapper.setBackgroundResource(AppConfig.isNightMode ? R.color.main_night_bg_color : R.color.topic_list_bg_color);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.BELOW, R.id.top);
        msgContainer.addView(loadableWrapper, lp);

        int listDivider;
        if (AppConfig.isNightMode) {
            listDivider = R.color.channel_list_divider_night_color;
        } else {
            listDivider = R.color.light_gray;
        }

        listView.setDivider(new ColorDrawable(getResources().getColor(listDivider)));
        listView.setDividerHeight(1);
        listView.setFooterDividersEnabled(true);

        adapter = new DownloadAdapter();
        listView.setAdapter(adapter);

        // Added after the wrapper and left in its XML visibility; MSG_CACHED_ALL shows it when
        // there are no downloads.
        emptyLayout = (RelativeLayout)
                LayoutInflater.from(this).inflate(R.layout.download_video_empty_view, msgContainer, false);

        msgContainer.addView(emptyLayout);
    }

    /**
     * Reads the mode, sets the title and empty image, starts the asynchronous load and starts the
     * storage-space timer.
     */
    private void initData() {

        // A missing extra falls back to "video".
        mode = getIntent().getStringExtra("flag");
        if(mode == null){
           mode = "video";
        }

        if("audio".equals(mode)){
            if (AppConfig.isNightMode) {
                ((ImageView)emptyLayout.findViewById(R.id.cache_img))
                        .setImageDrawable(getResources().getDrawable(R.drawable.audio_no_cache_night));
            } else {
                ((ImageView)emptyLayout.findViewById(R.id.cache_img))
                        .setImageDrawable(getResources().getDrawable(R.drawable.audio_no_cache));
            }
            topBar.setTextContent("我的下载");
        }else{
            topBar.setTextContent("我的缓存");
        }

        downloadManager = DownloadManager.getInstance();
        // The callback does no UI work itself and only posts MSG_CACHED_ALL, so the refresh runs
        // on the handler's thread; it is ignored once the activity is finishing.
        downloadManager.loadDownloads(mode, true, false, new DownloadManager.ListCallback() {

            @Override
            public void onListLoaded(List<DownloadInfo> list) {
                if (!isFinishing()) {
                    // A null result keeps the current empty list, and the handler then shows the
                    // empty view.
                    if (list != null) {
                        downloadList = list;
                    }
                    handler.sendEmptyMessage(MSG_CACHED_ALL);
                }
            }
        });

        // Timer tasks run on a background thread, so the task only posts MSG_CACHE_DISK_SPACE; the
        // first check comes after 100 ms and then one every 5000 ms until onDestroy cancels the
        // timer.
        timer = new Timer();
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(MSG_CACHE_DISK_SPACE);
            }
        }, 100, 5000);
    }

    /**
     * Flips edit mode and rebinds all rows so their check boxes appear or disappear.
     */
    private void toggleEditMode() {

        updateEditMode();
        adapter.notifyDataSetChanged();
    }

    /**
     * Each branch handles the state being left, because editing is flipped only at the end.
     */
    private void updateEditMode() {
        if (!editing) {
            rightText.setText(getResources().getString(R.string.collection_finish));
            int color = AppConfig.isNightMode ? R.color.main_red_night : R.color.red;
            rightText.setTextColor(getResources().getColor(color));
            checkedMap = new HashMap<DownloadInfo, Boolean>();
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            // On leaving edit mode the button reverts to its edit label, or is hidden when nothing
            // remains to edit, for example after deleting every item.
            if (downloadList != null && !downloadList.isEmpty()) {
                rightText.setText(getResources().getString(R.string.collection_edit));
                int color = AppConfig.isNightMode ? R.color.channel_list_title_night_color : R.color.channel_list_title_color;
                rightText.setTextColor(getResources().getColor(color));
            } else {
                rightText.setVisibility(View.GONE);
            }

            deleteButton.setVisibility(View.INVISIBLE);
            checkedMap.clear();
            // Dropping the map is what makes deleteSelected a no-op outside edit mode.
            checkedMap = null;
            // Setting -1 and then counting one up leaves checkedCount at 0 and refreshes the label
            // to the plain delete text.
            checkedCount = -1;
            updateCheckedCount(true);
        }
        // Flipped last, after the branch for the old state has run.
        editing = !editing;
    }

    /**
     * Moves checkedCount up or down by one and rewrites the delete label; with 3 selected it reads
     * the delete string followed by "(3)", and at 0 or below it shows the plain string.
     */
    private void updateCheckedCount(boolean isAdd) {
        if (isAdd) {
            checkedCount++;
        } else {
            checkedCount--;
        }
        String deleteText = getResources().getString(R.string.collection_delete);
        String delTxt = checkedCount > 0 ? deleteText + "(" + checkedCount + ")" : deleteText;
        deleteCountText.setText(delTxt);
    }

    /**
     * Removes every checked item from downloadList, cancels those downloads as one batch, leaves
     * edit mode and refreshes the page.
     */
    private void deleteSelected() {

        if (checkedMap != null) {
            // Removal goes through the iterator because removing from the list during a for-each
            // loop would throw ConcurrentModificationException.
            Iterator<DownloadInfo> it = downloadList.iterator();
            StringBuilder builder = new StringBuilder();
            List<DownloadInfo> infoList = new ArrayList<DownloadInfo>();
            while (it.hasNext()) {
                DownloadInfo info = it.next();
                // The instanceof test rejects a missing entry before the unboxing call, so
                // unselected items are skipped without a NullPointerException.
                if (checkedMap.get(info) instanceof Boolean && checkedMap.get(info)) {
                    infoList.add(info);
                    it.remove();
                }
            }
            // Receives only the removed items; an empty list is passed when nothing was checked.
            downloadManager.cancelDownloads(infoList);
            updateEditMode();
            adapter.notifyDataSetChanged();
            // Posting MSG_CACHED_ALL brings up the empty view when the last item was deleted.
            handler.sendEmptyMessage(MSG_CACHED_ALL);
        }
    }

    public boolean isEditing() {
        return editing;
    }

    private long lastClickTime = 0;
    private String ref;

    /**
     * Handles taps: in edit mode it toggles the row's selection, otherwise it resumes, pauses or
     * opens the item depending on its state.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Debounce: taps less than 250 ms after the last accepted tap are dropped and do not move
        // lastClickTime; with taps at 1000, 1200 and 1300 ms, the 1200 tap is ignored and the 1300
        // tap is handled because 300 >= 250.
        long thisClick = System.currentTimeMillis();
        if(lastClickTime == 0){
            lastClickTime = thisClick;
        }else if(thisClick - lastClickTime < 250){
            return;
        }else{
            lastClickTime = thisClick;
        }

        Log.e("cache_", "CLICK" + position);

        final DownloadInfo info = downloadList.get(position);

        // checkedMap is non-null here because updateEditMode creates it on entering edit mode; the
        // check box and the count change together with the map.
        if (editing) {

            CheckBox check = (CheckBox) view.findViewById(R.id.video_check);

            Object obj = checkedMap.get(info);
            boolean isChecked = false;
            if (obj instanceof Boolean) {
                isChecked = (Boolean) obj;
            }
            checkedMap.put(info, !isChecked);
            check.setChecked(!isChecked);
            updateCheckedCount(!isChecked);
        } else {

            Log.e("cache_", "onItemClick" + info.getIdentifier());

            // Paused or failed items are resumed; for network types 2, 3 and 4 a confirmation
            // dialog comes first, and its negative button does nothing.
            if (info.isPaused() || info.isException()) {
                if (NetworkUtils.getNetworkType() == 2 || NetworkUtils.getNetworkType() == 3
                        || NetworkUtils.getNetworkType() == 4) {
                    DialogUtil.showUpdateDialog(this,
                            getResources().getString(R.string.video_dialog_title_download),
                            getResources().getString(R.string.video_dialog_play_or_not_download),
                            getResources().getString(R.string.video_dialog_positive),
                            getResources().getString(R.string.video_dialog_negative),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    downloadManager.resumeDownload(info);
                                    Log.e("cache_", "resume");
                                }
                            }, null);
                } else {
                    downloadManager.resumeDownload(info);
                    Log.e("cache_", "resume");
                }
            } else if (info.isDownloading() || info.isInit()) {
                downloadManager.pauseDownload(info);
                Log.e("cache_", "pause");
            } else if (info.isFinished()) {
                // Finished items open by their own flag, not the page mode; flags other than audio
                // and video do nothing.
                if("audio".equals(info.getFlag())){ //FM的缓存进入FM播放器
                    Intent intent=new Intent();
                    String vitamin = info.getTempName();
                    // A temp name of "1" opens the detail page with the item's video URL as
                    // program id and its source id as the playing id; other audio opens the detail
                    // page with a fixed cache program id.
                    if(!TextUtils.isEmpty(vitamin) && "1".equals(vitamin)){ // 知知节目的缓存进入知知详情页

                        intent.setClass(CachingActivity.this, ZhiZhiDetailActivity.class);

                        intent.putExtra("zz.detail.PROGRAM_ID", info.getVideoUrl());
                        intent.putExtra("zz.detail.PLAYING_ID", info.getSourceId());
                        intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.SpecialPageId.zzdl.toString());
                    }else{
                        intent.setClass(CachingActivity.this,FMDetailActivity.class);

                        intent.putExtra("fm.detail.PROGRAM_ID","id_cache_audio");
                        intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.SpecialPageId.fmdl.toString());
                    }
                    // Both audio targets receive the disc-cache flag.
                    intent.putExtra("fm.detail.DISC_CACHE", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
               }else if("video".equals(info.getFlag())){
                    Intent intent = new Intent(this, PlayVideoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    Bundle bundle = new Bundle();
                    // Plays the local file built from the stored directory and file name, started
                    // in a new task without animation.
                    File file = new File(info.getFilePath(), info.getFileName());
                    bundle.putString("normalUrl", file.getAbsolutePath());
                    bundle.putBoolean("iscached", true);
                    intent.putExtras(bundle);
                    Log.e("cache_", "play" + file.getAbsolutePath());
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Cancels the timer so no more disk checks are posted, and clears each item's listener so
     * later download progress no longer reaches this page's rows.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        timer = null;
        for (DownloadInfo info : downloadList) {
            info.setListener(null);
        }
    }

    /**
     * Main-thread handler for the two MSG_ codes, posted by the load callback, the timer and
     * deleteSelected.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // getStorageSpace returns total in data[0] and free in data[1]; the text divides
                // each by 1024 and labels it G, for example {32768, 8192} reads "总空间32.0G/剩余8.0G".
                case MSG_CACHE_DISK_SPACE:
                    double[] data = DownloadFileUtils.getStorageSpace();
                    if (data != null &&
                            diskCacheText != null && downloadProgress != null && data[0] != 0) {
                        StringBuffer totalTxt = new StringBuffer("");
                        totalTxt.append("总空间").append(String.format("%.1f", data[0] / 1024)).append("G")
                                .append("/").append("剩余").append(String.format("%.1f", data[1] / 1024)).append("G");
                        diskCacheText.setText(totalTxt.toString());
                        // Used fraction; for the example (32768 - 8192) / 32768 = 0.75.
                        downloadProgress.setProgress((data[0] - data[1]) / data[0]);
                        // Free space under 50 in the same units marks lowDisk and paints the bar
                        // in the warning color; otherwise the default color is restored.
                        if (data[1] < 50) {
                            lowDisk = true;
                            int red = AppConfig.isNightMode ? R.color.main_red_night : R.color.cancel_txt_default;
                            downloadProgress.setCurrentColor(getResources().getColor(red));
                        } else {
                            lowDisk = false;
                            downloadProgress.resetColor();
                        }
                    }
                    break;
                // Rebinds the rows, then shows either the empty view, hiding the list and the edit
                // button, or the loaded content.
                case MSG_CACHED_ALL:
                    adapter.notifyDataSetChanged();

                    if (downloadList == null || downloadList.isEmpty()) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        loadableWrapper.setVisibility(View.GONE);
                        rightText.setVisibility(View.GONE);
                    } else {
                       loadableWrapper.showContent();
                    }
                    break;
            }
        }
    };

    /**
     * Every exit goes through here, including back and swipe; it records which cache page closed
     * in static flags chosen by mode and by the ref read in sendPageStatistic, and applies the
     * leave animation.
     */
    @Override
    public void finish() {
        super.finish();
        if ("audio".equals(mode)) {
            // When audio mode was opened from the ys page type, two flags are set instead of
            // audioCacheClosed.
            if (StatisticUtil.StatisticPageType.ys.toString().equals(ref)) {
                StatisticUtil.ysAudioCacheClosed = true;
                DocIdChecker.audioCacheClosed = true;
            } else{
                StatisticUtil.audioCacheClosed = true;
            }
        } else if ("video".equals(mode)) {
            StatisticUtil.videoCacheClosed = true;
        }

        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
    }

    private SwipeGestureDetector swipeHelper;

    /**
     * Swipe callback; only direction id 2 closes the page through onBackPressed.
     */
    @Override
    public void onAction(int pDirectionId) {
        if (pDirectionId == 2) {
            onBackPressed();
        }
    }

    /**
     * Gives every touch to the swipe detector first, and a motion event that throws
     * IllegalArgumentException is swallowed and reported as not handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        try {
            // The short-circuit || means the views never receive an event the detector consumed.
            ret = swipeHelper.onTouchEvent(ev) || (super.dispatchTouchEvent(ev));
        } catch (IllegalArgumentException e) {
            return false;
        }
        return ret;
    }

    /**
     * Records the current page id and type for statistics before super.onResume; modes other than
     * audio and video leave them unchanged.
     */
    @Override
    protected void onResume() {
        if ("audio".equals(mode)) {
            StatisticUtil.currentPageId = StatisticUtil.SpecialPageId.fmdl.toString();
            StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.fmpg.toString();
        } else if ("video".equals(mode)) {
            StatisticUtil.currentPageId = StatisticUtil.SpecialPageId.cachepg.toString();
            StatisticUtil.currentPageType = StatisticUtil.StatisticPageType.other.toString();
        }
        super.onResume();
    }
}
