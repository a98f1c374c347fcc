package unnamed;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.AudioRsource;
import com.tortemex.news2.bean.zhizhi.AlbumData;
import com.tortemex.news2.bean.zhizhi.AudioItem;
import com.tortemex.news2.service.AudioPlayService;

import java.util.ArrayList;
import java.util.List;

/**
 * 知知专辑的音频播放：整个应用只有一个播放器，各页面的控制器绑定上去就能控制它、收到它的状态。
 * 给定专辑、要播的节目和起始位置后开始播放；一集播完自动播下一集，本页播完时请页面加载下一页。
 * 播放状态：0 未播放，1 缓冲中，2 播放中，3 暂停。
 */
public class AudioPlayController {

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;

    /** The one player of the app, shared by every controller. */
    private static final Engine ENGINE = new Engine();

    private final AudioPlayStateListener stateListener;
    private String playingId;
    private long startPosition;
    private AlbumData albumData;
    private String programId;
    private String platform;
    private String pageRef;

    public AudioPlayController(Context context, AudioPlayStateListener listener) {
        this.stateListener = listener;
    }

    /** Starts hearing the player; the page is told the current state at once. */
    public void bindService(Context context) {
        ENGINE.attach(this);
    }

    public void unbindService(Context context) {
        ENGINE.detach(this);
    }

    /** The page playback is counted to. */
    public void setPageRef(Context context, String ref) {
        this.pageRef = ref;
        ENGINE.pageRef = ref;
    }

    public void setPlatform(Context context, String platform) {
        this.platform = platform;
    }

    public void setPlayingId(String playingId) {
        this.playingId = playingId;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    public void setAlbumData(AlbumData albumData) {
        this.albumData = albumData;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    /** Plays the album set here, from the chosen item and position. */
    public void startPlay(Context context) {
        if (albumData == null) {
            return;
        }
        ENGINE.play(programId, platform, albumData.getResourceList(), playingId, (int) startPosition);
    }

    /** Plays another item of the album already playing. */
    public void playResource(Context context, String resourceId, int index) {
        ENGINE.playAsked(ENGINE.indexOrFirst(resourceId), 0);
    }

    /** Pauses a playing item, or plays a paused one. */
    public void playOrPause(Context context, boolean manual) {
        ENGINE.toggle(manual);
    }

    public int getPlayState() {
        return ENGINE.state;
    }

    public MediaPlayer getMediaPlayer() {
        return ENGINE.mediaPlayer;
    }

    /** The item playing now, as a resource (what the pages read of it: ids, title, share address, picture), or null. */
    public AudioRsource getRsource() {
        AudioItem item = ENGINE.currentItem();
        if (item == null) {
            return null;
        }
        AudioRsource rsource = new AudioRsource();
        rsource.setId(item.getId());
        rsource.setProgramID(item.getProgramId());
        rsource.setDuration(item.getDuration());
        rsource.setResourceId(item.getResourceId());
        rsource.setTitle(item.getTitle());
        rsource.setResourceTitle(item.getTitle());
        rsource.setShareUrl(item.getShareUrl());
        rsource.setPlayBigImageUrlString(item.getPosterUrl());
        return rsource;
    }

    public void seekTo(int position) {
        if (ENGINE.mediaPlayer != null && (ENGINE.state == STATE_PLAYING || ENGINE.state == STATE_PAUSED)) {
            ENGINE.mediaPlayer.seekTo(position);
        }
    }

    /**
     * Where the playing item stands in pages of pageSize: its index in its page, the page number
     * (from 1), and how many items the player holds.
     */
    public int[] getPagePosition(int pageSize) {
        int index = ENGINE.currentIndex;
        if (index < 0 || pageSize <= 0) {
            return new int[]{-1, -1, 0};
        }
        return new int[]{index % pageSize, index / pageSize + 1, ENGINE.items.size()};
    }

    /**
     * The player notification's buttons while this player's album plays (AudioPlayService's codes): 103
     * plays or pauses, 105 and 106 play the next and the previous item; 104 (close) pauses and is left to
     * the service, which takes the notification away. False for the other codes.
     */
    public static boolean command(int action) {
        switch (action) {
            case 103:
                ENGINE.toggle(true);
                return true;
            case 105:
            case 106:
                ENGINE.playIndex(ENGINE.currentIndex + (action == 105 ? 1 : -1), 0);
                return true;
            case 104:
                if (ENGINE.state == STATE_PLAYING) {
                    ENGINE.mediaPlayer.pause();
                    ENGINE.pausedByUser = true;
                    ENGINE.state = STATE_PAUSED;
                    ENGINE.notifyControllers();
                }
                return false;
            default:
                return false;
        }
    }

    /** Shows the item of this player in the player's notification, as it plays now. */
    public static void showNotification(Context context) {
        AudioItem item = ENGINE.currentItem();
        if (item != null) {
            AudioNotificationManager.getInstance(context).showNotification(context, item.getPosterUrl(), item.getChannelPoster(),
                    item.getTitle(), item.getAlbumName(), ENGINE.state, 0, ENGINE.currentIndex + 1 < ENGINE.items.size(),
                    ENGINE.currentIndex > 0);
        }
    }

    private void notifyState(int index) {
        if (stateListener == null) {
            return;
        }
        switch (ENGINE.state) {
            case STATE_LOADING:
                stateListener.onLoading(index);
                break;
            case STATE_PLAYING:
                stateListener.onPlaying(index);
                break;
            case STATE_PAUSED:
                stateListener.onPaused(index, ENGINE.pausedByUser);
                break;
            default:
                break;
        }
    }

    /** The shared player. All its work runs on the main thread. */
    static class Engine implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener {

        private final List<AudioPlayController> controllers = new ArrayList<AudioPlayController>();
        private final List<PlayerController> players = new ArrayList<PlayerController>();
        private final Handler handler = new Handler(Looper.getMainLooper());
        final List<AudioItem> items = new ArrayList<AudioItem>();
        MediaPlayer mediaPlayer;
        int state = STATE_IDLE;
        private boolean pageStarted;
        int currentIndex = -1;
        boolean pausedByUser;
        String programId;
        String platform;
        String pageRef;
        private int pendingSeek;

        void attach(final AudioPlayController controller) {
            if (!controllers.contains(controller)) {
                controllers.add(controller);
            }
            controller.notifyState(currentIndex);
            // As a bound player answers once the binding connects (a later pass of the main
            // loop): the page hears which item the player holds, and loads its list from there.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (controllers.contains(controller) && controller.stateListener != null) {
                        AudioItem item = currentItem();
                        controller.stateListener.onPlayingResourceChanged(programId, item != null ? item.getId() : null);
                    }
                }
            });
        }

        void detach(AudioPlayController controller) {
            controllers.remove(controller);
        }

        void attach(PlayerController player) {
            if (!players.contains(player)) {
                players.add(player);
            }
        }

        void detach(PlayerController player) {
            players.remove(player);
        }

        AudioItem currentItem() {
            return currentIndex >= 0 && currentIndex < items.size() ? items.get(currentIndex) : null;
        }

        /** Takes the album's items as the playlist, keeping the playing item where it is. */
        void setPlaylist(String programId, String platform, List<AudioItem> list) {
            AudioItem playing = currentItem();
            boolean sameProgram = programId != null && programId.equals(this.programId);
            this.programId = programId;
            this.platform = platform;
            if (list == null) {
                return;
            }
            if (sameProgram) {
                // Pages of the same album are added to the end; items already held stay.
                for (AudioItem item : list) {
                    if (indexOf(item.getId()) < 0) {
                        items.add(item);
                    }
                }
            } else {
                items.clear();
                items.addAll(list);
            }
            currentIndex = playing == null ? -1 : indexOf(playing.getId());
        }

        void play(String programId, String platform, List<AudioItem> list, String playingId, int startPosition) {
            setPlaylist(programId, platform, list);
            playAsked(indexOrFirst(playingId), startPosition);
        }

        /** Plays the item the page asked for (the album's start, a row tapped, its previous or next). */
        void playAsked(int index, int startPosition) {
            // the page asking knows what it plays: only the player's own moves (next item, other
            // pages) are told as a change of item, which a page holding another album answers by reloading its list
            pageStarted = true;
            try {
                playIndex(index, startPosition);
            } finally {
                pageStarted = false;
            }
        }

        int indexOf(String id) {
            for (int i = 0; i < items.size(); i++) {
                if (!TextUtils.isEmpty(id) && id.equals(items.get(i).getId())) {
                    return i;
                }
            }
            return -1;
        }

        /** The place of the item of that id, or the first's. */
        int indexOrFirst(String id) {
            return Math.max(indexOf(id), 0);
        }

        void playById(String id, int startPosition) {
            playIndex(indexOrFirst(id), startPosition);
        }

        void playIndex(int index, int startPosition) {
            if (index < 0 || index >= items.size()) {
                return;
            }
            AudioItem item = items.get(index);
            String url = item.getVideoUrl();
            boolean changed = index != currentIndex;
            currentIndex = index;
            pausedByUser = false;
            if (changed && !pageStarted) {
                for (PlayerController player : new ArrayList<PlayerController>(players)) {
                    player.onResourceChanged(programId, item.getId());
                }
                for (AudioPlayController controller : new ArrayList<AudioPlayController>(controllers)) {
                    if (controller.stateListener != null) {
                        controller.stateListener.onPlayingResourceChanged(programId, item.getId());
                    }
                }
            }
            // a locked item (free 1, not bought) must be bought before it plays, as the pages' rule has it
            if (TextUtils.isEmpty(url) || (item.getFree() == 1 && item.getIsBuy() == 0)) {
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                }
                setState(STATE_IDLE);
                // every page is told, the one that asked for it too
                for (PlayerController player : new ArrayList<PlayerController>(players)) {
                    player.onLocked(index);
                }
                return;
            }
            try {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setOnPreparedListener(this);
                    mediaPlayer.setOnCompletionListener(this);
                    mediaPlayer.setOnErrorListener(this);
                } else {
                    mediaPlayer.reset();
                }
                pendingSeek = Math.max(0, startPosition);
                mediaPlayer.setDataSource(url);
                setState(STATE_LOADING);
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                setState(STATE_IDLE);
            }
        }

        void toggle(boolean manual) {
            if (mediaPlayer == null) {
                if (currentIndex >= 0) {
                    playIndex(currentIndex, 0);
                }
                return;
            }
            if (state == STATE_PLAYING) {
                mediaPlayer.pause();
                pausedByUser = manual;
                setState(STATE_PAUSED);
            } else if (state == STATE_PAUSED) {
                mediaPlayer.start();
                setState(STATE_PLAYING);
            } else if (state == STATE_IDLE && currentIndex >= 0) {
                playIndex(currentIndex, 0);
            }
        }

        void setState(int newState) {
            state = newState;
            notifyControllers();
            // the play service shows the item in the player's notification, whose tap opens this album's page (play type 1)
            if (currentItem() != null) {
                IfengNewsApp.getInstance().startService(AudioPlayService.buildIntent(115, "1"));
            }
        }

        void notifyControllers() {
            for (AudioPlayController controller : new ArrayList<AudioPlayController>(controllers)) {
                controller.notifyState(currentIndex);
            }
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (pendingSeek > 0) {
                mp.seekTo(pendingSeek);
                pendingSeek = 0;
            }
            mp.start();
            setState(STATE_PLAYING);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (currentIndex + 1 < items.size()) {
                playIndex(currentIndex + 1, 0);
                return;
            }
            setState(STATE_IDLE);
            for (AudioPlayController controller : new ArrayList<AudioPlayController>(controllers)) {
                if (controller.stateListener != null) {
                    controller.stateListener.onPlayCompleted(true);
                    controller.stateListener.onLoadNextPage();
                }
            }
            for (PlayerController player : new ArrayList<PlayerController>(players)) {
                player.onPlaylistEnded();
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    setState(STATE_IDLE);
                }
            });
            return true;
        }
    }

    static Engine engine() {
        return ENGINE;
    }
}
