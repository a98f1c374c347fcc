/*
 * Links the album screen to AudioPlayService. AudioItems become AudioRsource entries in
 * resourceList, which the shared AudioDetailItem also references. That data reaches the service
 * either inside start intents or through the bound service's playlist calls. Until bindAndRegister
 * leads to onServiceConnected setting playService, the playlist calls do nothing and the status
 * getters return defaults. Player events come back two ways, broadcasts decoded by statusReceiver
 * and direct calls to playListener. Both reach the UI through the OnAudioItemListener, and
 * playListener may ask the user before replying to the service.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.AudioData;
import com.tortemex.news2.bean.AudioDetailItem;
import com.tortemex.news2.bean.AudioFileItem;
import com.tortemex.news2.bean.AudioProgramInfo;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.bean.zhizhi.AlbumData;
import com.tortemex.news2.bean.zhizhi.AlbumDetailInfo;
import com.tortemex.news2.bean.zhizhi.AudioItem;
import com.tortemex.news2.service.AudioPlayService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 知知音频播放管理类
 */
public class AudioPlayManager {
    /**
     * Set only in onServiceConnected, so it is null until binding completes. onServiceDisconnected
     * does not clear it.
     */
    private AudioPlayService playService;
    /**
     * UI listener; may be null, and every use checks it first.
     */
    private OnAudioItemListener callback;

    /**
     * Sent whole in start intents. loadAlbum fills it and points both its audio list and recommend
     * list at resourceList.
     */
    private AudioDetailItem detailItem = new AudioDetailItem();
    /**
     * Shared by reference with detailItem, so clearing or adding here also changes what the next
     * start intent carries.
     */
    private ArrayList<AudioRsource> resourceList = new ArrayList<>();
    /**
     * Optional start point for startPlayCurrent. The id is sent only when non-empty, the position
     * only when not zero.
     */
    private String currentId;
    private long currentPosition = 0;
    /**
     * Added to play-start intents as given, even when null.
     */
    private String pageRef;
    private String sourceRef;

    /**
     * Held weakly; playListener checks it before showing dialogs.
     */
    private WeakReference<Context> contextRef;


    public AudioPlayManager(Context context, OnAudioItemListener callback) {
        this.callback = callback;
        contextRef = new WeakReference<Context>(context);
    }

    public void setPageRef(String ref) {
        this.pageRef = ref;
    }

    //使用UI层的DATA构建详情页面需要的数据
    public void loadAlbum(AlbumData data) {
        // Starts over, so loading another album replaces the list instead of extending it.
        resourceList.clear();
        appendAudioItems(data.getResourceList());
        // Only host, program id, title, poster and share URL are copied into the program info.
        AlbumDetailInfo detailInfo = data.getProgramInfo();

        AudioData audioData = new AudioData();
        AudioProgramInfo audioProgramInfo = new AudioProgramInfo();
        audioProgramInfo.setAuthor(detailInfo.getHost());
        audioProgramInfo.setProgramId(detailInfo.getProgramId());
        audioProgramInfo.setProgramName(detailInfo.getTitle());
        audioProgramInfo.setProgramImg(detailInfo.getPosterUrl());
        audioProgramInfo.setShareUrl(detailInfo.getShareUrl());
        audioData.setProgramInfo(audioProgramInfo);
        // The same list object serves as the audio list and the recommend list. getPageInfo later
        // sizes pages from the recommend list the player holds.
        audioData.setResourcelist(resourceList);

        detailItem.setAudioData(audioData);
        detailItem.setPageSum(data.getTotalPage());
        detailItem.setRecommendAudioList(resourceList);
    }

    /**
     * Converts one item and appends it. A free flag of 1 maps to publish status 7, and any other
     * value maps to 1. The title fills both program name and title, and the resource id fills both
     * id and resourceId.
     */
    public void addAudioItem(AudioItem entry) {
        //这里需要较多的数据转换操作
        AudioRsource resource = new AudioRsource();
        resource.setProgramContent(entry.getContent());
        resource.setId(entry.getResourceId());
        resource.setCreateTime(entry.getCreateTime());
        resource.setHasPurchased(entry.getIsBuy());
        resource.setPublishStatus(entry.getFree() == 1 ? 7 : 1);
        resource.setProgramID(entry.getProgramId());
        resource.setProgramName(entry.getTitle());
        resource.setImage(entry.getChannelPoster()); //取节目
        resource.setBigImageUrlStr(entry.getPosterUrl()); //取视频
        resource.setShareUrl(entry.getShareUrl());
        resource.setTitle(entry.getTitle());
        resource.setDuration(entry.getDuration());
        resource.setChecked(entry.isChecked());
        resource.setCached(entry.isCached());
        resource.setIsCachePause(entry.isCachePause());
        resource.setIsCaching(entry.isCaching());
        resource.setIsPlaying(entry.isPlaying());
        resource.setResourceId(entry.getResourceId());

        // Each resource gets exactly one file entry, whose path is the item's video URL.
        ArrayList<AudioFileItem> fileList = new ArrayList<>();
        AudioFileItem fileItem = new AudioFileItem();
        fileItem.setFilePath(entry.getVideoUrl());
        fileList.add(fileItem);
        resource.setAudiolist(fileList);

        resourceList.add(resource);
    }

    /**
     * Replaces the list only when there are items, so null or empty input leaves the current list
     * untouched.
     */
    public void addAudioItems(ArrayList<AudioItem> items) {
        if (items != null && items.size() > 0) {
            resourceList.clear();
            for (AudioItem item : items) {
                addAudioItem(item);
            }
        }

    }

    /**
     * Appends without clearing; null adds nothing.
     */
    public void appendAudioItems(ArrayList<AudioItem> items) {
        if (items != null) {
            for (AudioItem item : items) {
                addAudioItem(item);
            }
        }
    }

    /**
     * Hands the whole resourceList to the service as its list. Does nothing before binding.
     */
    public void setPlaylist() {
        if (playService != null) {
            playService.setAudioList(resourceList);
        }
    }

    /**
     * Passes the full current resourceList, not only items added since the last call, to the
     * service's append call. Does nothing before binding.
     */
    public void appendPlaylist() {
        if (playService != null) {
            playService.appendAudioList(resourceList);
        }
    }

    public void setSourceRef(String ref) {
        this.sourceRef = ref;
    }

    public void setCurrentId(String id) {
        this.currentId = id;
    }

    public void setCurrentPosition(long position) {
        this.currentPosition = position;
    }

    //获取列表的页码信息
    public int[] getPageInfo(int indent) {
        // Returns {current index, page count, page size}, taken from the list the bound player
        // holds rather than resourceList. Page count is size / indent + 1 with integer division,
        // so 25 items with indent 10 give 3, and 20 items also give 3. indent must not be zero.
        // Without a service, player, detail or non-empty list it returns {-1, -1, 0}.
        int[] pageInfo = new int[3];
        if (playService != null) {
            AudioPlayer player = playService.getPlayer();
            if (player != null) {
                AudioDetailItem item = player.getAudioDetail();
                if (item != null) {
                    ArrayList<AudioRsource> list = item.getRecommendAudioList();
                    if (list != null && list.size() > 0) {
                        pageInfo[0] = player.getCurrentIndex();
                        pageInfo[1] = list.size() / indent + 1;
                        pageInfo[2] = indent;
                        return pageInfo;
                    }
                }
            }
        }
        pageInfo[2] = 0;
        pageInfo[0] = pageInfo[1] = -1;
        return pageInfo;
    }

    /**
     * Binds with auto-create and registers for the two player broadcasts. Each call needs a
     * matching unbindAndUnregister on the same context.
     */
    public void bindAndRegister(Context context) {
        context.bindService(AudioPlayService.buildIntent(101), this.serviceConnection, Context.BIND_AUTO_CREATE);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_player_status_changed_ina");
        filter.addAction("action_player_audio_info_ina");
        context.registerReceiver(this.statusReceiver, filter);
    }

    /**
     * The outer listener is cleared first so the service stops calling into this object. Android's
     * unbindService and unregisterReceiver throw IllegalArgumentException if this context was not
     * bound and registered.
     */
    public void unbindAndUnregister(Context context) {
        if (this.playService != null) {
            this.playService.setOuterListener(null);
        }
        context.unbindService(this.serviceConnection);
        context.unregisterReceiver(this.statusReceiver);
    }

    /**
     * Sends only the page reference, under the same extra key startPlayCurrent uses.
     */
    public void sendPageRef(Context context, String ref) {
        Intent intent = AudioPlayService.buildIntent(116);
        intent.putExtra("key_page_ref", ref);
        context.startService(intent);
    }

    public void startPlayCurrent(Context context) {
        if (detailItem != null) {
            Intent intent = AudioPlayService.buildIntent(101, detailItem);
            if (!TextUtils.isEmpty(this.currentId)) {
                intent.putExtra("key_play_current_id", this.currentId);
            }
            if (this.currentPosition != 0L) {
                intent.putExtra("key_play_current_position", this.currentPosition);
            }
            intent.putExtra("key_page_ref", this.pageRef);
            context.startService(intent);
        }
    }

    /**
     * Reports onItemStateChanged(index, false) before asking the service. An index of -1 skips
     * that report but still sends the request.
     */
    public void startPlayFromId(Context context, String id, int index) {
        if (this.callback != null && index != -1) {
            this.callback.onItemStateChanged(index, false);
        }

        context.startService(AudioPlayService.buildIntent(108, id));
    }

    /**
     * Same order as startPlayFromId but without the -1 check, so the index is always reported.
     */
    public void sendPlayAction(Context context, int index) {
        if (this.callback != null) {
            this.callback.onItemStateChanged(index, false);
        }
        context.startService(AudioPlayService.buildIntent(105));
    }

    /**
     * Reports the index with false and then sends the service its code, with no extras.
     */
    public void sendPauseAction(Context context, int index) {
        if (this.callback != null) {
            this.callback.onItemStateChanged(index, false);
        }

        context.startService(AudioPlayService.buildIntent(106));
    }

    /**
     * True sends the same code and detailItem as startPlayCurrent, but without id, position or
     * page reference. False sends a bare code.
     */
    public void togglePlay(Context context, boolean playOrPause) {
        Intent intent;
        if (playOrPause) {
            intent = AudioPlayService.buildIntent(101, detailItem);
        } else {
            intent = AudioPlayService.buildIntent(103);
        }
        context.startService(intent);
    }

    /**
     * The intent comes from the service's builder and is launched with startActivity, not
     * startService.
     */
    public void openPlayerActivity(Context context) {
        context.startActivity(AudioPlayService.buildIntent(104));
    }

    public void sendActionWithId(Context context, String id) {
        context.startService(AudioPlayService.buildIntent(115, id));
    }

    public AudioPlayService getPlayService() {
        return this.playService;
    }

    /**
     * 0 when unbound or when the service has no player.
     */
    public int getPlaybackStatus() {
        return playService != null && playService.getPlayer() != null
                ? playService.getPlayer().getPlayStatus() : 0;
    }

    /**
     * On connect it keeps the service, attaches playListener and syncs the UI with what the
     * service already holds. With a detail item and a current resource, it reports the event and
     * sets visibility from couldBePurchased(); otherwise it asks the UI to reset. A null binder,
     * or one without a service, changes nothing.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName name, IBinder service) {
            AudioPlayService.PlayServiceBinder binder = (AudioPlayService.PlayServiceBinder) service;
            if (binder != null && binder.getService() != null) {

                playService = binder.getService();
                playService.setOuterListener(playListener);

                AudioDetailItem detailItem = playService.getDetailItem();
                AudioRsource audioRsource = null;
                if (playService.getPlayer() != null) {
                    audioRsource = playService.getPlayer().getCurrentResource();
                }

                if (detailItem != null
                        && audioRsource != null
                        && callback != null) {
                    callback.onEventReport(audioRsource.getProgramID(),
                            audioRsource.getResourceId(),
                            audioRsource.getPlayBigImageUrlString());
                    if (audioRsource.couldBePurchased()) {
                        callback.onVisibilityChanged(true);
                    } else {
                        callback.onVisibilityChanged(false);
                    }
                } else if (callback != null) {
                    callback.onReset();
                }
            }
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Decodes both broadcasts by the status extra, defaulting to 0, and passes the position extra
     * (default 0) on as the item index. Status 0 acts only on the status-changed action. 1
     * selects, 2 removes, 3 and 4 both report false, 5 sets visibility true, and other values are
     * ignored.
     */
    private BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                int action_num = intent.getIntExtra("key_play_status", 0);
                int id = intent.getIntExtra("key_play_current_position", 0);
                switch (action_num) {
                    case 0:
                        if ("action_player_status_changed_ina".equals(action) && AudioPlayManager.this.callback != null) {
                            AudioPlayManager.this.callback.onItemStateChanged(id, true);
                        }
                        break;
                    case 1:
                        if (AudioPlayManager.this.callback != null) {
                            AudioPlayManager.this.callback.onItemSelected(id);
                        }
                        break;
                    case 2:
                        if (AudioPlayManager.this.callback != null) {
                            AudioPlayManager.this.callback.onItemRemoved(id);
                        }
                        break;
                    case 3:
                        if (AudioPlayManager.this.callback != null) {
                            AudioPlayManager.this.callback.onItemStateChanged(id, false);
                        }
                        break;
                    case 4:
                        if (AudioPlayManager.this.callback != null) {
                            AudioPlayManager.this.callback.onItemStateChanged(id, false);
                        }
                        break;
                    case 5:
                        if (AudioPlayManager.this.callback != null) {
                            AudioPlayManager.this.callback.onVisibilityChanged(true);
                        }
                        break;
                }
            }
        }
    };
    /**
     * Service-raised checks that need the user. Each returns early when the context is gone, and
     * otherwise confirmAndSend decides whether to ask.
     */
    private AudioPlayService.OuterListener playListener = new AudioPlayService.OuterListener() {
        @Override
        public void onCheckFlow(String videoId, int duration) {
            if (isContextGone()) {
                return;
            }
            // Only this check carries a duration, which ends up in the DialogPosition extra.
            confirmAndSend(110, videoId, duration);
        }

        @Override
        public void onCheckToast() {
            if (isContextGone()) {
                return;
            }
            confirmAndSend(112);
        }

        @Override
        public void onCheckLogin() {
            if (isContextGone()) {
                return;
            }
            confirmAndSend(113);
        }

        @Override
        public void onJumpToPlayConfirm(String videoId) {
            if (isContextGone()) {
                return;
            }
            confirmAndSend(114, videoId);
        }

        /**
         * 上下文是否已经被回收了
         */
        private boolean isContextGone() {
            Context context = AudioPlayManager.this.contextRef.get();
            if (context == null) {
                return true;
            } else if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return true;
                }
            }
            return false;
        }

        // The overloads fill a missing id with "" and a missing duration with 0.
        private void confirmAndSend(int action) {
            confirmAndSend(action, "");
        }

        private void confirmAndSend(final int action, final String id) {
            confirmAndSend(action, id, 0);
        }

        // Asks only on mobile data; on any other connection nothing is sent back to the service.
        // Yes resends the original code with its id and duration. No sends 111 with no extras.
        private void confirmAndSend(final int action, final String id, final int duration) {
            if (NetworkUtils.isMobileNetwork()) {
                Context context = AudioPlayManager.this.contextRef.get();
                DialogUtil.showUpdateDialog(context, context.getString(R.string.video_dialog_title)
                        , context.getString(R.string.video_dialog_play_or_not)
                        , context.getString(R.string.video_dialog_positive)
                        , context.getString(R.string.video_dialog_negative)
                        , /*------------ 确定 ------------*/
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                sendServiceAction(action, id, duration);
                            }
                        }, /*------------ 取消 ------------*/
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                sendServiceAction(111);
                            }
                        });
            }
        }

        private void sendServiceAction(int action) {
            sendServiceAction(action, "");
        }

        private void sendServiceAction(int action, String id) {
            sendServiceAction(action, id, 0);
        }

        // Extras depend on the code: 110 carries id and duration, 114 only the id, and any other
        // code none, so the values passed for those are dropped.
        private void sendServiceAction(int action, String id, int duration) {
            Intent intent = AudioPlayService.buildIntent(action);
            switch (action) {
                case 110:
                    intent.putExtra("DialogId", id);
                    intent.putExtra("DialogPosition", duration);
                    break;
                case 114:
                    intent.putExtra("DialogId", id);
                    break;
                default:
                    break;
            }
            AudioPlayManager.this.contextRef.get().startService(intent);
        }
    };


}
