/*
 * Queues audio downloads for one album and relays their progress. addDownload and addDownloads
 * turn each AudioItem and its album into a DownloadInfo, held in both selectedDownloads and
 * allDownloads. startDownload checks the network, hands the selected batch to the shared
 * DownloadManager and then clears that batch. allDownloads outlives each batch, so listeners,
 * findDownload and removeDownload still reach earlier entries. refreshDownloads rebuilds
 * pendingDownloads from the manager's stored audio records, and static helpers read a URL's saved
 * state or turn stored records back into AudioItem or AlbumDetailInfo.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.zhizhi.AlbumDetailInfo;
import com.tortemex.news2.bean.zhizhi.AudioItem;
import com.tortemex.news2.download.DownloadInfo;
import com.tortemex.news2.download.DownloadTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AudioDownloadManager {

    /**
     * Held weakly so a pending dialog or delayed refresh does not keep an Activity reachable.
     * isContextGone reads it before list updates.
     */
    private WeakReference<Context> contextRef;
    /**
     * Matched against each stored record's videoUrl in filterAlbumDownloads, because addDownload
     * stores the item's program id in that field.
     */
    private String albumId;

    /**
     * This album's running downloads from the last refresh. Entries leave once their state turns
     * paused, failed or finished.
     */
    private List<DownloadInfo> pendingDownloads = new ArrayList<>();
    /**
     * The batch waiting for startDownload. It is emptied after being handed to DownloadManager.
     */
    private List<DownloadInfo> selectedDownloads = new ArrayList<>();
    /**
     * Every item added through this instance, kept after its batch starts so listeners and lookups
     * still find it. It shrinks only through removeDownload.
     */
    private List<DownloadInfo> allDownloads = new ArrayList<>();

    private DownloadCallback2 callback;

    /**
     * Gives the saved record's state code for a URL. It falls back to the STATE_EXCEPTION ordinal
     * when the URL is empty, no record exists or the record is in an exception state. An empty URL
     * never reaches DownloadManager.
     */
    public static int getDownloadStatus(String url) {
        int status = 0;
        if (!TextUtils.isEmpty(url)) {
            DownloadInfo savedInfo = DownloadManager.getInstance().getDownloadInfo(url);
            if (savedInfo != null) {
                if (!savedInfo.isException()) {
                    status = savedInfo.getState();
                } else {
                    status = DownloadTask.Status.STATE_EXCEPTION.ordinal();
                }
            } else {
                status = DownloadTask.Status.STATE_EXCEPTION.ordinal();
            }
        } else {
            status = DownloadTask.Status.STATE_EXCEPTION.ordinal();
        }
        return status;
    }

    /**
     * A null item is treated like an unknown URL and yields STATE_EXCEPTION.
     */
    public static int getItemStatus(AudioItem item) {
        if (item != null) {
            return getDownloadStatus(item.getVideoUrl());
        }
        return DownloadTask.Status.STATE_EXCEPTION.ordinal();
    }

    /**
     * Reads back the fields addDownload packed: videoUrl holds the program id, resumeKey the album
     * poster, label and subtitle the host poster and host, coverUrl the album name (used as
     * title), and tempName the platform.
     */
    public static AlbumDetailInfo toAlbumDetail(DownloadInfo downloadInfo) {
        AlbumDetailInfo item = new AlbumDetailInfo();
        item.setProgramId(downloadInfo.getVideoUrl());
        item.setPosterUrl(downloadInfo.getResumeKey());
        item.setHostPoster(downloadInfo.getLabel());
        item.setHost(downloadInfo.getSubtitle());
        item.setTitle(downloadInfo.getCoverUrl());
        item.setPlatform(downloadInfo.getTempName());
        return item;
    }

    /**
     * Reverses addDownload's packing. For example, author goes back to create time, extra to
     * update time, localDir to content, sourceTag to resource id, remark to the H5 description URL
     * and note to the share URL.
     */
    public static AudioItem toAudioItem(DownloadInfo downloadInfo) {
        AudioItem item = new AudioItem();
        item.setId(downloadInfo.getSourceId());
        item.setTitle(downloadInfo.getTitle());
        item.setCreateTime(downloadInfo.getAuthor());
        item.setUpdateTime(downloadInfo.getExtra());
        item.setContent(downloadInfo.getLocalDir());
        item.setVideoUrl(downloadInfo.getUrl());
        item.setPlatform(downloadInfo.getTempName());
        item.setResourceId(downloadInfo.getSourceTag());
        item.setProgramId(downloadInfo.getVideoUrl());
        item.setPosterUrl(downloadInfo.getThumbnail());
        item.setDescH5Url(downloadInfo.getRemark());
        item.setShareUrl(downloadInfo.getNote());
        return item;
    }

    /**
     * Keeps only records whose tempName is "1". addDownload ends by writing the item's platform
     * into tempName, so this selects items saved with platform "1". A null list yields an empty
     * list, never null.
     */
    public static ArrayList<AudioItem> toAudioItems(List<DownloadInfo> downloadInfos) {
        ArrayList<AudioItem> audioItems = new ArrayList<>();
        if (downloadInfos != null) {
            for (DownloadInfo info : downloadInfos) {
                if (!TextUtils.isEmpty(info.getTempName())
                        && "1".equals(info.getTempName())) {
                    audioItems.add(toAudioItem(info));
                }
            }
        }
        return audioItems;
    }

    public AudioDownloadManager(Context context, String albumId, DownloadCallback2 callback) {
        contextRef = new WeakReference<>(context);
        this.albumId = albumId;
        this.callback = callback;

        selectedDownloads.clear();
        allDownloads.clear();
    }

    /**
     * Packs one item and its album into a DownloadInfo, reusing generic fields for album data.
     * videoUrl carries the program id that filterAlbumDownloads compares to albumId, and flag
     * "audio" is the string refreshDownloads passes to loadDownloads. Nothing starts here; the
     * record waits in selectedDownloads.
     */
    public void addDownload(AudioItem audioItem, AlbumDetailInfo albumItem) {
        DownloadInfo downloadItemBean = new DownloadInfo();
        downloadItemBean.setRemark(audioItem.getDescH5Url());
        downloadItemBean.setUrl(audioItem.getVideoUrl());
        downloadItemBean.setTempName("1"); //保存专辑类型
        downloadItemBean.setTitle(audioItem.getTitle());
        downloadItemBean.setFlag("audio");//保存类型
        downloadItemBean.setThumbnail(audioItem.getPosterUrl());//保存专辑的图

        downloadItemBean.setPublishTime(audioItem.getDuration());//保存时长字段
        downloadItemBean.setAuthor(audioItem.getCreateTime());//保存时间
        downloadItemBean.setVideoUrl(audioItem.getProgramId());//保存专辑的id
        downloadItemBean.setCoverUrl(audioItem.getAlbumName());
        downloadItemBean.setLocalDir(audioItem.getContent());
        downloadItemBean.setResumeKey(albumItem.getPosterUrl()); //专辑的大图 放回
        downloadItemBean.setIdentifier(audioItem.getId());

        // Replaces the "1" set above, so the stored tempName ends up as the item's platform, which
        // toAudioItems and toAlbumDetail read back.
        downloadItemBean.setTempName(audioItem.getPlatform());
        //放音频的ID
        downloadItemBean.setSourceTag(audioItem.getResourceId());
        downloadItemBean.setSourceId(audioItem.getId());
        downloadItemBean.setExtra(audioItem.getUpdateTime());
        downloadItemBean.setLabel(albumItem.getHostPoster());
        downloadItemBean.setSubtitle(albumItem.getHost());
        downloadItemBean.setNote(audioItem.getShareUrl());
        // Added to both lists: the batch list is cleared when downloads start, the full list is
        // not.
        selectedDownloads.add(downloadItemBean);
        allDownloads.add(downloadItemBean);
    }

    /**
     * Null or empty input adds nothing. Every item is paired with the same album info.
     */
    public void addDownloads(List<AudioItem> audioItems, AlbumDetailInfo albumItem) {
        if (audioItems != null && audioItems.size() > 0) {
            for (AudioItem item : audioItems) {
                addDownload(item, albumItem);
            }
        }
    }

    /**
     * Chooses by connection. With none it shows an error toast. On Wi-Fi it starts at once. On
     * mobile data it asks first; yes starts and no does nothing. A connection that is neither
     * Wi-Fi nor mobile starts nothing.
     */
    public void startDownload() {
        if (!NetworkUtils.isNetworkConnected()) {
            PromptToast.getInstance(contextRef.get()).showStoreRes(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
        } else if (NetworkUtils.isWifi()) {
            beginDownloads();
        } else if (NetworkUtils.isMobileNetwork()) {
            DialogUtil.showUpdateDialog(contextRef.get()
                    , "确定下载么？"
                    , "您当前使用的是2g/3g/4g网络,是否继续下载？"
                    , "是"
                    , "否"
                    , /*------------ 确定 ------------*/
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            beginDownloads();
                        }
                    }, /*------------ 取消 ------------*/
                    null);
        }

    }

    /**
     * Listeners go on first and cover every record in allDownloads, including earlier batches,
     * before this batch is started.
     */
    private void beginDownloads() {
        observeDownloads();
        for (DownloadInfo bean : this.selectedDownloads) {
            DownloadManager.getInstance().startDownload(bean);
        }
        // Reported before the batch list is cleared, so the count is the number just started.
        if (this.callback != null) {
            this.callback.onStartDownloads(this.selectedDownloads.size());
        }
        this.selectedDownloads.clear();
        // Refreshes pendingDownloads 300 ms later. new Handler() binds to the calling thread's
        // Looper, so this must run on a thread that has one.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                refreshDownloads();
            }
        }, 300);
    }

    /**
     * True when the context was collected, or is an Activity that is finishing. Any other live
     * context counts as present.
     */
    private boolean isContextGone() {
        Context context = contextRef.get();
        if (context == null) {
            return true;
        } else if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads the manager's stored audio records asynchronously and keeps this album's active ones
     * in pendingDownloads. The result is dropped once the context is gone.
     */
    public void refreshDownloads() {
        DownloadManager.getInstance().loadDownloads("audio", false, false,
                new DownloadManager.ListCallback() {


                    public void onListLoaded(List<DownloadInfo> downloadInfos) {
                        if (isContextGone()) {
                            return;
                        }
                        AudioDownloadManager.this.pendingDownloads = filterAlbumDownloads(downloadInfos);
                        if (AudioDownloadManager.this.pendingDownloads.size() > 0) {
                            if (AudioDownloadManager.this.callback != null) {
                            }
                        } else {
                            if (AudioDownloadManager.this.callback != null) {
                            }
                        }

                    }
                });
    }


    /**
     * Removes records from the passed list itself, then returns that same list. It drops records
     * of other albums and those paused, failed or finished. Each survivor gets a state callback
     * that later removes its URL from pendingDownloads when it pauses, fails or finishes.
     * downloadInfos and albumId must not be null.
     */
    private List<DownloadInfo> filterAlbumDownloads(List<DownloadInfo> downloadInfos) {
        Iterator<DownloadInfo> iterator = downloadInfos.iterator();
        if (iterator != null) {
            while (iterator.hasNext()) {
                DownloadInfo downloadInfo = iterator.next();
                if (!this.albumId.equals(downloadInfo.getVideoUrl())
                        || downloadInfo.isPaused()
                        || downloadInfo.isException()
                        || downloadInfo.isFinished()
                        ) {
                    iterator.remove();
                } else {
                    DownloadManager.getInstance().registerCallback(downloadInfo, new DownloadCallback.Stub() {
                        @Override
                        public void onStateChanged(DownloadInfo info) throws RemoteException {
                            if (info.isException()
                                    || info.isFinished()
                                    || info.isPaused()) {
                                // Matches by URL and removes every match. Entries with a null URL
                                // are kept.
                                Iterator<DownloadInfo> iterator = AudioDownloadManager.this.pendingDownloads.iterator();

                                while (iterator.hasNext()) {
                                    DownloadInfo downloadItem = iterator.next();
                                    if (downloadItem.getUrl() != null && downloadItem.getUrl().equals(info.getUrl())) {
                                        iterator.remove();
                                    }
                                }

                                if (AudioDownloadManager.this.pendingDownloads.size() > 0) {
                                    if (AudioDownloadManager.this.callback != null) {
                                    }
                                } else {
                                    if (AudioDownloadManager.this.callback != null) {
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
        return downloadInfos;
    }

    /**
     * Returns the first entry in allDownloads with this URL, or null. url must not be null.
     */
    public DownloadInfo findDownload(String url) {
        for (DownloadInfo bean : this.allDownloads) {
            if (url.equals(bean.getUrl())) {
                return bean;
            }
        }
        return null;
    }

    public void resumeDownload(DownloadInfo bean) {
        // A null record is ignored.
        if (bean != null) {
            DownloadManager.getInstance().resumeDownload(bean);
        }
    }

    public void pauseDownload(DownloadInfo bean) {
        // A null record is ignored.
        if (bean != null) {
            DownloadManager.getInstance().pauseDownload(bean);
        }
    }

    /**
     * Finds the last entry whose URL matches and removes only that one. It then reports whether
     * any entries remain, with the new size. Three entries with one match report (true, 2); one
     * matching entry reports (false, 0). url must not be null.
     */
    public void removeDownload(String url) {
        int index = -1;
        for (int i = 0; i < this.allDownloads.size(); i++) {
            if (url.equals(this.allDownloads.get(i).getUrl())) {
                index = i;
            }
        }
        if (index != -1) {
            this.allDownloads.remove(index);
        }
        int count = this.allDownloads.size();
        if (count > 0) {
            this.callback.onListChanged(true, count);
        } else {
            this.callback.onListChanged(false, count);
        }
    }

    /**
     * Counts allDownloads, which keeps started items until removeDownload drops them.
     */
    public int getDownloadCount() {
        return this.allDownloads.size();
    }

    /**
     * Replaces the listener on each record in allDownloads. A null or failed state reports
     * cancellation using the record's own URL, since info may be null. Downloading reports
     * progress. Finishing reports finished and then removes the record. Any other state reports
     * nothing.
     */
    private void observeDownloads() {
        for (DownloadInfo bean : this.allDownloads) {
            bean.setListener(new DownloadChangeListener() {

                public void onChange(DownloadInfo info) {
                    if (info == null || info.isException()) {
                        if (AudioDownloadManager.this.callback != null) {
                            AudioDownloadManager.this.callback.onDownloadCancelled(bean.getUrl());
                        }
                    } else if (info.isDownloading()) {
                        if (AudioDownloadManager.this.callback != null) {
                            AudioDownloadManager.this.callback.onDownloading(info.getUrl());
                        }
                    } else if (info.isFinished()) {
                        if (AudioDownloadManager.this.callback != null) {
                            AudioDownloadManager.this.callback.onDownloadFinished(info.getUrl());
                            // Removing also fires onListChanged with the reduced count.
                            AudioDownloadManager.this.removeDownload(info.getUrl());
                        }
                    }
                }
            });
        }
    }


}
