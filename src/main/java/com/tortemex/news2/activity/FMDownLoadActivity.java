/*
 * Shows one program's audio list page by page, so the user can tick items and queue them for
 * download, and keeps a badge with the number of this program's downloads still running. Page
 * requests go out through loadMore and loadPage. The results come back in onLoadFinish,
 * onLoadSuccess and onLoadFail, which cache each page's list in resourcesByPage under its page
 * number. Row clicks and the check-all control fill selectedResources, and the download control
 * turns that set into DownloadInfo tasks and sets the result code that finish returns.
 * loadDownloadList rebuilds the badge list downloadInfos, and per-download callbacks shrink it,
 * always on the UI thread.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tortemex.news2.IfengListLoadableActivity;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.download.DownloadInfo;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.IfengTop;
import com.tortemex.news2.widget.LoadableViewWrapper;
import unnamed.LoadableView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.FlingListener2;
import unnamed.AppConfig;
import unnamed.ImageRequest;
import unnamed.DialogUtil;
import unnamed.DownloadManager;
import unnamed.DownloadCallback;
import unnamed.SwipeGestureDetector;
import unnamed.ListBaseAdapter;
import unnamed.NetworkUtils;
import unnamed.UserAccountStore;
import unnamed.RetryListener;
import unnamed.ToastHelper;
import unnamed.UrlBuilder;
import unnamed.ApiUrls;

public class FMDownLoadActivity extends IfengListLoadableActivity<AudioDetailItem> implements View.OnClickListener, FlingListener2 {
    // 按页码缓存的音频列表
    private SparseArray<List<AudioRsource>> resourcesByPage = new SparseArray<List<AudioRsource>>();
    /**
     * Program whose audio is listed; it is sent as pid in page URLs and used to keep only this
     * program's downloads in the badge count.
     */
    private String programId;
    /**
     * Rows handed to the adapter; a page-1 success clears it, and findFirstVisibleGroup indexes it
     * by list position.
     */
    ArrayList<AudioRsource> resources = new ArrayList<AudioRsource>();
    private ChannelList channelList;
    private AudioAdapter adapter;
    private CheckBox checkAllBox;
    private View checkAllLayout;
    private TextView checkedCountText;
    /**
     * Items ticked for download; being a set, ticking the same item twice keeps one entry, and
     * downloadSelected empties it after queueing.
     */
    private Set<AudioRsource> selectedResources = new HashSet<AudioRsource>();
    /**
     * Used only to delay the badge reload after downloads are queued.
     */
    private Handler handler = new Handler();
    /**
     * Result of the latest page-1 load; supplies program metadata and a fallback thumbnail when
     * downloads are built, and is null until that load succeeds.
     */
    private AudioDetailItem audioDetail;
    private SwipeGestureDetector gestureHelper;
    private TextView rightText;
    private TextView rightTextNum;
    private IfengTop topBar;
    private LoadableViewWrapper loadStateView;

    @Override
    public LoadableView getLoadCallback() {
        return loadStateView;
    }

    /**
     * Result code reported by finish; stays -1 until downloadSelected switches it to
     * RESULT_CODE_ADDED.
     */
    private int resultCodeToReturn = -1;
    /**
     * Downloads of this program still running; its size is shown in rightTextNum.
     */
    private List<DownloadInfo> downloadInfos = new ArrayList<DownloadInfo>();

    public static int REQUEST_CODE = 100;//打开批量下载界面的时候使用
    public static int RESULT_CODE_ADDED = 200;//此结果码表示有新增的下载任务

    /**
     * Activity callers launch it for a result under REQUEST_CODE with a slide-in transition, so
     * they can learn through RESULT_CODE_ADDED that downloads were added; any other context starts
     * it plainly and gets no result.
     */
    public static void start(Context context, String programId, String refPage) {
        Intent intent = new Intent(context, FMDownLoadActivity.class);
        intent.putExtra("program_id", programId);
        intent.putExtra("ifeng.page.attribute.ref", refPage);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
            ((Activity) context).overridePendingTransition(
                    R.anim.in_from_right,
                    R.anim.out_to_left);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up its views by id.
        setContentView(R.layout.activity_fm_download);
        initViews();
    }

    @Override
    public void initExtras() {
        super.initExtras();
        programId = getIntent().getStringExtra("program_id");
        // A missing or empty program id falls back to a fixed default id.
        if (TextUtils.isEmpty(programId)) {
            programId = "93928";
        }
    }

    private void initViews() {
        topBar = (IfengTop) findViewById(R.id.download_top);
        rightText = (TextView) topBar.findViewById(R.id.right_txt);
        rightText.setVisibility(View.VISIBLE);
        rightTextNum = (TextView) topBar.findViewById(R.id.right_txt_num);

        loadStateView = (LoadableViewWrapper) findViewById(R.id.load_state_view);
        // Retry reloads from page 1.
        loadStateView.setOnRetryListener(new RetryListener() {
            @Override
            public void onRetry(View v) {
                loadMore(1, 20);
            }
        });

        channelList = (ChannelList) findViewById(R.id.download_list);
        // The list takes the page loader from the base class, and pull-to-refresh is disabled
        // here.
        channelList.bindPageLoader(getPageLoader());
        channelList.setTriggerMode(0);
        channelList.setPullRefreshEnable(false);
        adapter = new AudioAdapter(this);
        adapter.setItems(resources);
        channelList.setAdapter(adapter);

        checkAllBox = (CheckBox) findViewById(R.id.check_box_check_all);
        checkAllLayout = findViewById(R.id.layout_check_all);
        checkAllLayout.setOnClickListener(this);

        checkedCountText = (TextView) findViewById(R.id.txt_checked_count);
        checkedCountText.setOnClickListener(this);

        // The swipe detector gets the first look at every touch in dispatchTouchEvent.
        gestureHelper = SwipeGestureDetector.newSwipeDetector(this);

        // The badge count is loaded at once, apart from the audio pages.
        loadDownloadList();
    }

    /**
     * Asks the download manager for audio downloads and rebuilds downloadInfos and the badge on
     * the UI thread: entries flagged "1" are dropped, the rest go through filterDownloads, and the
     * badge shows the remaining count or hides at zero.
     */
    private void loadDownloadList() {
        DownloadManager.getInstance().loadDownloads("audio", false, false ,new DownloadManager.ListCallback() {
            @Override
            public void onListLoaded(final List<DownloadInfo> downloads) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The callback may arrive while the page is closing; then nothing is
                        // touched.
                        if (!isFinishing()) {

                            ArrayList<DownloadInfo> audioDownloads = new ArrayList<DownloadInfo>();

                            // A null list is treated as empty, so the badge ends hidden.
                            if (downloads != null) {
                                for (DownloadInfo download : downloads) {
                                    String flag = download.getFlag();
                                    if (!TextUtils.isEmpty(flag)) {
                                        if ("1".equals(flag)) {
                                            continue;
                                        }
                                    }
                                    audioDownloads.add(download);
                                }
                            }

                            downloadInfos = filterDownloads(audioDownloads);
                            int num = downloadInfos.size();
                            if (num > 0) {
                                rightTextNum.setVisibility(View.VISIBLE);
                                rightTextNum.setText(String.valueOf(num));
                            } else {
                                rightTextNum.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Removes in place every download that belongs to another program or is already finished,
     * canceled or paused, and returns the same list. Each kept download gets a callback: once it
     * reaches one of those states, its entry is dropped from downloadInfos by key and the badge is
     * refreshed. Example: three downloads of this program with one paused give a badge of 2, and
     * when one of the other two finishes it drops to 1.
     */
    private List<DownloadInfo> filterDownloads(List<DownloadInfo> downloads) {
        Iterator<DownloadInfo> iterator = downloads.iterator();
        while (iterator.hasNext()) {
            DownloadInfo download = iterator.next();
            if (programId.equals(download.getProgramId())
                    && !download.isFinished()
                    && !download.isCanceled() && !download.isPaused()) {

                // 监听下载状态, 确保已完成、已暂停或已取消者不再计入
                DownloadManager.getInstance().registerCallback(download, new DownloadCallback.Stub() {
                    @Override
                    public void onStateChanged(final DownloadInfo d) throws RemoteException {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Other state changes, such as progress, leave the count alone.
                                if (d.isCanceled() || d.isPaused() || d.isFinished()) {
                                    Iterator<DownloadInfo> iterator = downloadInfos.iterator();
                                    while (iterator.hasNext()) {
                                        DownloadInfo modelDownload = iterator.next();
                                        // Matching is by key rather than by identity; list entries
                                        // whose key is null are never removed here.
                                        if (modelDownload.getKey() != null && modelDownload.getKey().equals(d.getKey())) {
                                            iterator.remove();
                                        }
                                    }
                                    int size = downloadInfos.size();
                                    if (size > 0) {
                                        rightTextNum.setVisibility(View.VISIBLE);
                                        rightTextNum.setText(String.valueOf(size));
                                    } else {
                                        rightTextNum.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
                    }
                });

            } else {
                iterator.remove();
            }
        }

        return downloads;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_check_all:
                toggleCheckAll();
                break;
            case R.id.txt_checked_count:
                onDownloadClick();
        }
    }

    /**
     * An empty selection only shows a message, and no network shows an error toast. A non-Wi-Fi
     * connection asks first, and only the positive button queues. Wi-Fi queues at once.
     */
    private void onDownloadClick() {

        if (selectedResources.isEmpty()) {
            showMessage("请选择要下载的音频。");
        } else {

            if (!NetworkUtils.isNetworkConnected()) {
                ToastHelper.getInstance(this).show(
                        R.drawable.toast_slice_wrong,
                        R.string.network_err_title,
                        R.string.network_err_message);
            } else if (!NetworkUtils.isWifi()) {
                DialogUtil.showUpdateDialog(this,
                        "确定下载么？",
                        "您当前使用的是2g/3g/4g网络,是否继续下载？",
                        "是",
                        "否",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                downloadSelected();
                            }
                        },
                        null);
            } else {
                downloadSelected();
            }
        }
    }

    /**
     * Builds one DownloadInfo per selected item, with its file path as URL, and starts it. It then
     * reports the count, clears the selection and redraws the rows, whose checked state depends on
     * the now empty selection. The result code is set first, so finish reports RESULT_CODE_ADDED
     * even if the user leaves right away.
     */
    private void downloadSelected() {

        resultCodeToReturn = RESULT_CODE_ADDED;

        Iterator<AudioRsource> iterator = selectedResources.iterator();
        while (iterator.hasNext()) {
            AudioRsource audio = iterator.next();
            DownloadInfo download = new DownloadInfo();
            download.setUrl(audio.getAudioFileResource().getFilePath());
            download.setTitle(audio.getResourceTitle());
            download.setType("audio");
            String thumb = audio.getAudioThumbnail();
            // Items without their own thumbnail fall back to the program thumbnail once page 1 has
            // loaded.
            if (TextUtils.isEmpty(thumb) && audioDetail != null) {
                thumb = audioDetail.getProgramThumbnail();
            }
            download.setThumbnail(thumb);
            download.setDuration(audio.getDuration());
            download.setCreateTime(audio.getCreateTime());
            download.setId(audio.getId());
            // The item id is stored both as id and as resource id.
            download.setResourceId(audio.getId());

            if (audioDetail != null) {
                download.setProgramId(audioDetail.getProgramId());
                download.setProgramName(audioDetail.getProgramName());
                download.setProgramDescription(audioDetail.getProgramInfoDescription());
                download.setSubscribedCount(audioDetail.getProgramSubscribedCount());
                download.setProgramThumbnail(audioDetail.getProgramThumbnail());
            }

            DownloadManager.getInstance().startDownload(download);
        }
        showMessage("已将" + selectedResources.size() + "条音频添加到下载列表。");

        selectedResources.clear();
        adapter.notifyDataSetChanged();

        // 添加下载任务后重新加载下载列表
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDownloadList();
            }
        }, 300);
    }

    /**
     * Finds which loaded page holds the first visible row. The item at that list position is
     * matched by id against each cached page in ascending page order, and the first page
     * containing it wins. An out-of-range position, or an item found in no page, gives page 1.
     * Example: with pages 1 and 2 cached at 20 items each and first visible position 25, if
     * resources.get(25) has an id from page 2's list, the result is 2.
     */
    private int findFirstVisibleGroup() {
        //找到列表中的第一个item
        int start = channelList.getFirstVisiblePosition();
        if (start < 0 || start >= resources.size()) {
            return 1;
        }
        //找到这个item对应的就是哪一页
        AudioRsource currentAudio = resources.get(start);
        int groupCount = resourcesByPage.size();
        int group = 1;
        boolean found = false;
        for (int i = 0; i < groupCount; i++) {
            int key = resourcesByPage.keyAt(i);
            List<AudioRsource> audios = resourcesByPage.get(key);
            if (audios == null) {
                continue;
            }
            Iterator<AudioRsource> iterator = audios.iterator();
            while (iterator.hasNext()) {
                AudioRsource audio = iterator.next();
                if (currentAudio.getId().equals(audio.getId())) {
                    group = key;
                    found = true;
                    break;
                }
            }
            if (found) {
                break;
            }
        }
        return group;
    }

    /**
     * Check-all acts only on the page under the first visible row. When the box is unchecked, it
     * adds that page's downloadable, not yet downloaded items to the selection and keeps earlier
     * ticks; otherwise it clears the whole selection. The box is then set from the outcome, so a
     * page with nothing selectable leaves it unchecked.
     */
    private void toggleCheckAll() {
        // 未选中全部
        if (!checkAllBox.isChecked()) {
            //获取当前浏览列表位置的组号
            int firstVisibleGroup = findFirstVisibleGroup();
            //全选这一组的音频
            List<AudioRsource> audios = resourcesByPage.get(firstVisibleGroup);
            if (audios != null && !audios.isEmpty()) {
                Iterator<AudioRsource> iterator = audios.iterator();
                while (iterator.hasNext()) {
                    AudioRsource audio = iterator.next();
                    if (audio.couldDownload() && !isDownloaded(audio)) {
                        selectedResources.add(audio);
                    }
                }
            }

        } else {
            // 已经选中全部, 重置选项
            selectedResources.clear();
        }

        if (selectedResources.isEmpty()) {
            checkAllBox.setChecked(false);
        } else {
            checkAllBox.setChecked(true);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * An item counts as downloaded when the manager has a task for its file path that is not
     * canceled, so running and paused tasks count too; items without a file path never count.
     */
    private boolean isDownloaded(AudioRsource audio) {

        if (audio == null
                || audio.getAudioFileResource() == null
                || TextUtils.isEmpty(audio.getAudioFileResource().getFilePath())) {
            return false;
        }

        DownloadInfo di = DownloadManager.getInstance().getDownloadInfo(audio.getAudioFileResource().getFilePath());
        if (di != null && !di.isCanceled()) {
            return true;
        }

        return false;
    }

    /**
     * Requests one page, adding the user's uid and token when present. The request names this
     * activity as its listener, so the answer comes back through onLoadFinish and then
     * onLoadSuccess or onLoadFail.
     */
    private void loadPage(int page, int cacheType) {
        String url = buildPageUrl(
                page,
                programId,
                UserAccountStore.getInstance().getString("uid"),
                UserAccountStore.getInstance().getString("token"));

        ImageRequest request = new ImageRequest<>(
                UrlBuilder.build(url),
                this,
                getItemClass(),
                ApiUrls.audioDetailParser(),
                cacheType,
                true);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    /**
     * Appends the query to the base detail URL. A negative page becomes 0, and loginid and token
     * are left out when empty. Example: page -1, id "7" and no login give the base followed by
     * &page=0&pid=7&pageSize=20.
     */
    private String buildPageUrl(int page, String id, String uid, String token) {
        StringBuilder builder = new StringBuilder(AppConfig.AUDIO_DETAIL_URL);
        page = page < 0 ? 0 : page;
        builder.append("&page=").append(page);
        builder.append("&pid=").append(id);
        if (!TextUtils.isEmpty(uid)) {
            builder.append("&loginid=").append(uid);
        }
        if (!TextUtils.isEmpty(token)) {
            builder.append("&token=").append(token);
        }
        builder.append("&pageSize=20");
        return builder.toString();
    }

    public Class<AudioDetailItem> getItemClass() {
        return AudioDetailItem.class;
    }

    /**
     * Only action code 2 is handled, as a back press; every other code is ignored.
     */
    @Override
    public void onAction(int action) {
        if (action == 2) {
            onBackPressed();
        }
    }

    /**
     * Returns true when the swipe detector consumes the event, and the views then never see it;
     * otherwise the event is dispatched normally and that result is returned. An
     * IllegalArgumentException during dispatch is swallowed and reported as not handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return !((gestureHelper == null || !gestureHelper.onTouchEvent(ev)) && !super.dispatchTouchEvent(ev));
        } catch (IllegalArgumentException exception) {
            return false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Page 1 on the first load uses one cache mode and every other request uses another; the
     * request is sent and false is always returned.
     */
    @Override
    public boolean loadMore(int page, int percentLoaded) {
        int reqCache;

        if (page == 1 && firstLoad3) {
            reqCache = 258;
        } else {
            reqCache = 259;
        }

        loadPage(page, reqCache);
        return false;
    }

    /**
     * Reads the page back from the page parameter that buildPageUrl wrote into the request URL. A
     * missing or unparsable value falls back to 1, because Integer.parseInt throws on null or
     * non-numbers and the exception is caught.
     */
    private int getPageNumber(ImageRequest<?, ?, AudioDetailItem> request) {
        int page = 1;
        try {
            String spage = Uri.parse(request.getUrl().toString()).getQueryParameter("page");
            page = Integer.parseInt(spage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return page;
    }

    @Override
    public void onLoadFinish(ImageRequest<?, ?, AudioDetailItem> request) {
        AudioDetailItem item = request.getResult();
        // A result with no audio list, or an empty one, is replaced by null before the base class
        // sees it, so an empty page is handled like a page without data.
        if (item == null
                || item.getRecommendAudioList() == null
                || item.getRecommendAudioList().isEmpty()) {
            request.setResult(null);
        }

        super.onLoadFinish(request);
    }

    @Override
    public void onLoadSuccess(ImageRequest<?, ?, AudioDetailItem> request) {
        if (!isFinishing()) {

            int page = getPageNumber(request);
            // Page 1 or below starts over: rows are cleared and the program details are kept for
            // building downloads.
            if (page <= 1) {
                loadStateView.showContent();
                resources.clear();
                audioDetail = request.getResult();
            }

            // The page's list is cached under its number for check-all.
            resourcesByPage.append(page, request.getResult().getRecommendAudioList());
            super.onLoadSuccess(request);
        }
    }

    @Override
    public void onLoadFail(ImageRequest<?, ?, AudioDetailItem> request) {
        if (!isFinishing()) {

            // Only a failed first page replaces the content with the error view; a later page
            // failing leaves loaded rows visible.
            if (getPageNumber(request) == 1) {
                loadStateView.showError();
            }

            super.onLoadFail(request);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The back transition is set after finish so that it replaces the default closing
        // animation.
        finish();
        // 添加返回动画
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

    }

    @Override
    public void finish() {
        // The result is set here so every way of closing, back included, reports whether downloads
        // were added.
        setResult(resultCodeToReturn);
        super.finish();
    }

    @Override
    public void onDestroy() {
        // The downloads still counted get their own callbacks back, so the download service no
        // longer holds this page.
        for (DownloadInfo download : downloadInfos) {
            download.syncState();
        }
        super.onDestroy();
    }

    /**
     * Rows of a title and a checkbox, whose checked state is derived from selectedResources on
     * every bind.
     */
    class AudioAdapter extends ListBaseAdapter<AudioRsource> {

        public AudioAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId(int position) {
            return R.layout.item_fm_batch;
        }

        @Override
        protected void bindView(final int position, View view) {

            // Reused row views carry their holder as tag; a new view gets one built and attached.
            ViewHolder holder = (ViewHolder) view.getTag();

            if (holder == null) {
                holder = new ViewHolder();
                bindViewHolder(holder, view);
            }

            final AudioRsource rsource = (AudioRsource) getItem(position);

            holder.titleView.setText(rsource.getTitle());

            //是否下载
            boolean isDownloaded = FMDownLoadActivity.this.isDownloaded(rsource);
            //是否可以下载
            boolean couldDownloaded = rsource.couldDownload();
            //设置CheckBox的状态
            if (!isDownloaded && couldDownloaded) {
                holder.checkBox.setEnabled(true);
                //选择下载的条目
                if (selectedResources.contains(rsource)) {
                    holder.checkBox.setChecked(true);
                } else {
                    holder.checkBox.setChecked(false);
                }
            } else {
                holder.checkBox.setEnabled(false);
                holder.checkBox.setChecked(false);
            }


            final CheckBox checkBox = holder.checkBox;

            // The whole row takes the click and checks the item's state again at click time, since
            // a download may have started after the row was bound. A selectable item toggles its
            // membership, and an unselectable one is removed from the selection.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //是否下载
                    boolean isDownloaded = FMDownLoadActivity.this.isDownloaded(rsource);
                    //是否可以下载
                    boolean couldDownloaded = rsource.couldDownload();
                    if (!isDownloaded && couldDownloaded) {
                        checkBox.setEnabled(true);

                        if (!selectedResources.contains(rsource)) {
                            selectedResources.add(rsource);
                            checkBox.setChecked(true);
                        } else {
                            selectedResources.remove(rsource);
                            checkBox.setChecked(false);
                        }

                        // Unticking the last item also unchecks check-all, so the next check-all
                        // click selects again instead of clearing.
                        if (selectedResources.isEmpty() && checkAllBox.isChecked()) {
                            checkAllBox.setChecked(false);
                        }

                    } else {
                        checkBox.setEnabled(false);
                        selectedResources.remove(rsource);
                    }

                }
            });
        }
    }

    /**
     * Cached row views, filled and attached as the row's tag by bindViewHolder.
     */
    static class ViewHolder {
        TextView titleView;
        CheckBox checkBox;

        private ViewHolder() {
        }
    }

    private void bindViewHolder(ViewHolder holder, View convertView) {
        holder.titleView = (TextView) convertView.findViewById(R.id.txt_fm_title);
        holder.checkBox = (CheckBox) convertView.findViewById(R.id.fm_item_checked);

        convertView.setTag(holder);
    }

}
