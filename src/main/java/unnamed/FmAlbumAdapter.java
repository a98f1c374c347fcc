/*
 * Binds each episode of an FM album into a list row: play-state icon, thumbnail, title, date, play
 * count and duration. Each row also gets either a buy button priced from the program, or a cache
 * button and label showing download state. Taps go to one of four places: the purchase helper, a
 * network-checked download, the registered ItemClickListener for playback, or the detail activity.
 * The download reports progress back to its row through the shared Handler. programDetail, set
 * through setProgramDetail, supplies the fallback thumbnail and the price. When the host context
 * is FmAlbumActivity, it reloads album data, stores purchase results and receives the detail
 * screen's result.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.FMDetailActivity;
import com.tortemex.news2.activity.FmAlbumActivity;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.AudioFileItem;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.bean.PurchaseResult;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.download.DownloadInfo;
import com.tortemex.news2.fragment.FmFragment;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.NetWorkImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;

/**
 * FM专辑adapter
 *
 */
public class FmAlbumAdapter extends ListAdapter2<AudioRsource> {

    /**
     * Receives the resource of a row whose play-state area is tapped; while null, those taps do
     * nothing.
     */
    private ItemClickListener itemClickListener;
    /**
     * Program-level detail shared by all rows. It gives the fallback thumbnail and the purchase
     * price, and it is passed to the purchase helper. setProgramDetail must have been called
     * before a row that needs either value is bound.
     */
    private AudioDetailItem programDetail;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that created
     * the adapter. Every download listener posts its row updates here, each under its own token.
     */
    private Handler handler = new Handler();

    /**
     * 列表元素点击播放回调
     */
    public static interface ItemClickListener {
        /**
         * Called with the tapped row's resource when its play-state area is clicked.
         */
        public void onItemClick(AudioRsource resource);
    }

    /**
     * Only passes the context up; the inherited context field then hosts toasts, dialogs,
     * purchases and activity starts.
     */
    public FmAlbumAdapter(Context context) {
        super(context);
    }

    public void setProgramDetail(AudioDetailItem programDetail) {
        this.programDetail = programDetail;
    }

    /**
     * 设置点击回调
     *
     * @param listener
     */
    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    protected int getLayoutId(int position) {
        // Every row uses the same layout, whatever the position.
        return R.layout.fm_album_list_item_layout;
    }

    @Override
    protected void bindView(int position, View v) {
        // A recycled row carries its ViewHolder as tag, so view lookups run only the first time a
        // row view is bound.
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder == null) {
            holder = new ViewHolder(v);
            v.setTag(holder);
        }

        final AudioRsource audioRsource = this.getItem(position);

        // 设置播放状态
        updatePlayState(holder.playStateIcon, audioRsource.isPlaying());

        // 根据AudioFileResource获取下载状态
        final AudioFileItem audioFileResource = audioRsource.getAudioFileResource();
        // Recorded on every bind, as null when the episode has no file, so late download callbacks
        // can tell whether this row still shows their episode.
        holder.boundFilePath = audioFileResource != null ? audioFileResource.getFilePath() : null;

        // 加载图片
        String url = audioRsource.getAudioThumbnail();
        ImageLoadUtil.setNightMode(context, holder.thumbnail);

        // An episode without its own thumbnail falls back to the program thumbnail.
        if (TextUtils.isEmpty(url)) {
            url = programDetail.getProgramThumbnail();
        }

        holder.thumbnail.setImageUrl(url);

        // 设置标题
        holder.title.setText(audioRsource.getResourceTitle());

        // 设置日期
        holder.createDate.setText(audioRsource.getAudioCreateTime());

        // 设置播放次数
        holder.playNum.setText(audioRsource.getListenNumShow());

        String length = TimeFormatUtil.formatDuration(audioRsource.getAudioDuration());
        holder.length.setText(length);

        // 根据是否可以购买设置购买按钮和缓存按钮的可见性
        if (audioRsource.couldBePurchased()) {
            // 展示购买按钮
            holder.buyButton.setVisibility(View.VISIBLE);
            // The price comes from the program info, not from the episode, and is divided by 100
            // as a float: a final price of 150 shows as "1.5凤凰币".
            float price = programDetail.getAudioData().getProgramInfo().getResourceFinalPrice();
            holder.buyButton.setText((price / 100) + "凤凰币");
            // 隐藏缓存按钮和状态
            holder.cacheButton.setVisibility(View.GONE);
            holder.cacheState.setVisibility(View.GONE);
        } else {
            // 隐藏购买按钮
            holder.buyButton.setVisibility(View.GONE);
            // 展示缓存按钮
            if (audioFileResource != null) {
                // Looks up any existing download for this file path, so a recycled row shows that
                // download's state rather than the previous row's.
                DownloadInfo downloadInfo = DownloadManager.getInstance()
                        .getDownloadInfo(audioFileResource.getFilePath());
                updateDownloadState(downloadInfo, holder.cacheState, holder.cacheButton);
            } else {
                // With no file resource there is nothing to look up, so the plain cache button is
                // shown.
                holder.cacheButton.setVisibility(View.VISIBLE);
                holder.cacheState.setVisibility(View.GONE);
            }
        }

        // 购买按钮点击响应事件
        holder.buyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The purchase helper takes a list; here it holds only this episode.
                ArrayList<AudioRsource> purchaseList = new ArrayList<AudioRsource>();
                purchaseList.add(audioRsource);
                FmPurchaseHelper.PayCallbacks payCallbacks = new FmPurchaseHelper.PayCallbacks();
                payCallbacks.errorCallback = new FmPurchaseHelper.ErrorCodeCallback() {
                    @Override
                    public void onError(int errorCode) {
                        // Only error code 200 triggers a reload of album data, and only when the
                        // host is FmAlbumActivity; other codes are ignored here.
                        if (errorCode == 200) {
                            if (context instanceof FmAlbumActivity) {
                                ((FmAlbumActivity) context).loadAlbumData();
                            }
                        }
                    }
                };
                payCallbacks.resultCallback = new FmPurchaseHelper.PurchaseCallback() {
                    
                    @Override
                    public void onResult(PurchaseResult result) {
                        // Hands the purchase result to the album activity; with any other host the
                        // result is dropped.
                        if (context instanceof FmAlbumActivity) {
                            ((FmAlbumActivity) context).setPurchaseResult(result);
                        }
                    }
                };
                FmPurchaseHelper.purchaseAudio(context, payCallbacks, programDetail, purchaseList, true, "");
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Anonymous classes can only capture final locals, and holder was reassigned above, so the
        // download code refers to this copy.
        final ViewHolder finalHolder = holder;
        // 下载按钮点击响应事件。下载按钮点击回调
        holder.cacheButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Offline: a toast is shown and no download starts.
                if (!NetworkUtils.isNetworkConnected()) {
                    PromptToast.getInstance(context).showStoreRes(R.drawable.toast_slice_wrong, R.string.network_err_title,
                            R.string.network_err_message);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                } else if (!NetworkUtils.isWifi()) {
                    DialogUtil.showUpdateDialog(context, "确定下载么？", "您当前使用的是2g/3g/4g网络,是否继续下载？",
                            "是", "否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            download();
                        }
                    }, null);
                    NBSActionInstrumentation.onClickEventExit();
                    return;
                }
                // Connected over Wi-Fi: download at once.
                download();
                NBSActionInstrumentation.onClickEventExit();
            }

            // Shared by the immediate path and the dialog's confirm button. It counts and logs the
            // download, switches the row to its downloading label, builds a DownloadInfo and hands
            // it to the download manager.
            void download() {
                // 统计离线下载次数
                FmFragment.downloadCount++;
                new ActionStatistic.Builder()
                .addType(StatisticUtil.StatisticRecordAction.fmdload)
                .builder()
                .runStatistics();
                
                // The row shows the downloading label before the download exists. The listener
                // later corrects it, for example back to the cache button if the download reports
                // an exception.
                finalHolder.cacheState.setVisibility(View.VISIBLE);
                finalHolder.cacheButton.setVisibility(View.GONE);
                finalHolder.cacheState.setText(IfengNewsApp.getInstance().getString(R.string.tag_txt_downloading));

                DownloadInfo downloadInfo = new DownloadInfo();

                // The unsigned file path is kept as the description and acts as this download's
                // key in the listener; only the signed form becomes the URL.
                String uri = audioRsource.getAudioFileResource().getFilePath();
                downloadInfo.setDescription(uri);
                VideoStatInfo videoStatInfo = new VideoStatInfo();
                videoStatInfo.setMediaExtra(audioRsource.getDuration());
                uri = VideoUtils.signAudioUrl(uri, videoStatInfo);
                downloadInfo.setUrl(uri);
                downloadInfo.setTitle(audioRsource.getResourceTitle());
                downloadInfo.setFlag("audio");
                downloadInfo.setThumbnail(audioRsource.getAudioThumbnail());
                downloadInfo.setPublishTime(audioRsource.getDuration());
                downloadInfo.setAuthor(audioRsource.getCreateTime());
                downloadInfo.setIdentifier(audioRsource.getId());

                // Only when hosted by FmAlbumActivity are program fields copied in. The mapping is
                // id to videoUrl, name to coverUrl, description to localDir, subscriber count to
                // storageRoot and thumbnail to resumeKey. Other hosts leave these fields unset.
                if (context != null && context instanceof FmAlbumActivity) {
                    AudioDetailItem item = ((FmAlbumActivity)context).getAudioDetailItem();
                    if (item != null) {
                        downloadInfo.setVideoUrl(item.getProgramId());
                        downloadInfo.setCoverUrl(item.getProgramName());
                        downloadInfo.setLocalDir(item.getProgramInfoDescription());
                        downloadInfo.setStorageRoot(item.getProgramSubscribedCount());
                        downloadInfo.setResumeKey(item.getProgramThumbnail());
                    }
                }

                downloadInfo.setListener(new DownloadChangeListener() {

                    @Override
                    public void onChange(final DownloadInfo downloadInfo) {
                        // Null changes and changes for other files are dropped by comparing the
                        // description with this episode's file path.
                        if (downloadInfo == null || !audioRsource.getAudioFileResource().getFilePath().equals(downloadInfo.getDescription())) {
                            return;
                        }
                        
                        // One handler serves all rows, so this clears only this download's pending
                        // update and only its most recently posted change runs.
                        handler.removeCallbacksAndMessages(this);
                        // Posting at the current uptime queues the update on the handler's thread
                        // as soon as possible. The listener itself is the token that the removal
                        // above matches.
                        handler.postAtTime(new Runnable() {
                            
                            @Override
                            public void run() {
                                // The row may have been rebound, so it is updated only while it
                                // still shows the file path held in the description.
                                if (downloadInfo.getDescription().equals(finalHolder.boundFilePath)) {
                                    // A row whose cache views were not found is left alone.
                                    if (finalHolder.cacheState == null || finalHolder.cacheButton == null) {
                                        return;
                                    }
                                    // The host is treated as an Activity here; once it is
                                    // finishing, no view is touched.
                                    if (((Activity)context).isFinishing()) {
                                        return;
                                    }
                                    updateDownloadState(downloadInfo, finalHolder.cacheState, finalHolder.cacheButton);
                                }
                            }
                        }, this, SystemClock.uptimeMillis());
                    }
                });
                DownloadManager.getInstance().startDownload(downloadInfo);
            }
        });

        // 播放按钮点击响应事件
        holder.playStateLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Without a registered listener the play-state area does nothing.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(audioRsource);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // item点击响应事件
        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                Intent intent =
                        new Intent(context, FMDetailActivity.class);
                // The detail screen gets this episode's id as the playing id, its program id, and
                // the page source used for statistics.
                intent.putExtra("fm.detail.PLAYING_ID",
                        audioRsource.getId());
                intent.putExtra("fm.detail.PROGRAM_ID", audioRsource.getProgramID());
                // 统计数据页面来源
                intent.putExtra("ifeng.page.attribute.ref", StatisticUtil.SpecialPageId.fmlis.toString());
                // Inside FmAlbumActivity the detail screen is started for result with request code
                // 1002, so that activity receives the result; any other context just starts it.
                if (context instanceof FmAlbumActivity) {
                    ((FmAlbumActivity) context).startActivityForResult(intent, 1002);
                } else {
                    context.startActivity(intent);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * 更新下载状态
     * 
     * @param downloadInfo 下载信息
     * @param stateTextView 状态标签
     * @param button 按钮图片
     */
    private void updateDownloadState(DownloadInfo downloadInfo, TextView stateTextView, ImageView button) {
        // A missing download, or one in exception, shows the plain cache button again, and tapping
        // it starts a new download.
        if (downloadInfo == null || downloadInfo.isException()) {
            // 显示原始状态
            stateTextView.setVisibility(View.GONE);
            button.setVisibility(View.VISIBLE);
            return;
        }
        // Finished shows the downloaded label. Every other state, downloading or not, shows the
        // downloading label and hides the button.
        if (downloadInfo.isFinished()) {
            stateTextView.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);
            stateTextView.setText(IfengNewsApp.getInstance().getString(R.string.tag_txt_downloaded));
        } else if (downloadInfo.isDownloading()) {
            stateTextView.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);
            stateTextView.setText(IfengNewsApp.getInstance().getString(R.string.tag_txt_downloading));
        } else {
            stateTextView.setVisibility(View.VISIBLE);
            button.setVisibility(View.GONE);
            stateTextView.setText(IfengNewsApp.getInstance().getString(R.string.tag_txt_downloading));
        }
    }

    /**
     * 根据播放状态设置icon
     * 
     * @param iv
     * @param isPlaying
     */
    private void updatePlayState(ImageView iv, boolean isPlaying) {
        // isPlaying picks pause over play. AppConfig.isNightMode being true picks the night
        // drawables; false picks the day ones.
        if (isPlaying) {
            if (AppConfig.isNightMode) {
                iv.setImageResource(R.drawable.tag_album_state_pause_night);
            } else {
                iv.setImageResource(R.drawable.tag_album_state_pause_day);
            }
        } else {
            if (AppConfig.isNightMode) {
                iv.setImageResource(R.drawable.tag_album_state_play_night);
            } else {
                iv.setImageResource(R.drawable.tag_album_state_play_day);
            }
        }
    }

    /**
     * Caches a row's child views; one instance is stored as each row view's tag.
     */
    static class ViewHolder {
        private View playStateLayout;
        private NetWorkImageView thumbnail;
        private TextView title;
        private TextView createDate;
        // 播放状态图标，可点击播放或者暂停
        private ImageView playStateIcon;
        // 购买按钮
        private TextView buyButton;
        private TextView playNum;
        private TextView length;
        // 下载状态文字提示
        private TextView cacheState;
        // 下载按钮
        private ImageView cacheButton;
        // File path of the episode currently bound to this row
        private String boundFilePath;

        private ViewHolder(View v) {
            bindViews(v);
        }

        private void bindViews(View v) {
            // A null view leaves every field null.
            if (v != null) {
                this.playStateLayout = v.findViewById(R.id.layout_fm_play_state);
                this.thumbnail = (NetWorkImageView) v.findViewById(R.id.img_fm_thumbnail);
                this.playStateIcon = (ImageView) v.findViewById(R.id.img_fm_play_state);
                this.title = (TextView) v.findViewById(R.id.txt_title);
                this.createDate = (TextView) v.findViewById(R.id.txt_create_date);
                this.buyButton = (TextView) v.findViewById(R.id.fm_buy_btn);
                this.cacheState = (TextView) v.findViewById(R.id.txt_cache_state);
                this.cacheButton = (ImageView) v.findViewById(R.id.img_cache);
                this.playNum = (TextView) v.findViewById(R.id.txt_play_num);
                this.length = (TextView) v.findViewById(R.id.txt_fm_length);
            }
        }
    }
}
