package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tortemex.news2.bean.zhizhi.AlbumData;
import com.tortemex.news2.bean.zhizhi.AudioItem;

/**
 * 知知节目详情页对播放器的控制：把专辑交给播放器、播放或切换节目、上一集下一集、
 * 播放/暂停；播放器换了节目、需要购买或需要播放列表时告诉页面。
 * getService 给出播放服务，从它取得正在用的播放器。
 */
public class PlayerController {

    private final PlayerListener playerListener;
    private final StateRelay relay = new StateRelay();
    private final AudioPlayController audioPlayer;
    private final Service service;
    private AlbumData albumData;
    private String playingId;
    private long startPosition;
    private String programId;
    private String platform;
    private String refPage;

    public PlayerController(Context context, PlayerListener listener) {
        this.playerListener = listener;
        this.audioPlayer = new AudioPlayController(context, relay);
        this.service = new Service();
    }

    /**
     * Tells the page how the player's item goes (loading, playing, paused: its place in the album) while
     * the player holds the album the page has loaded.
     */
    private class StateRelay implements AudioPlayStateListener {
        private boolean pagesAlbum() {
            return playerListener != null && albumData != null && albumData.getProgramInfo() != null
                    && TextUtils.equals(albumData.getProgramInfo().getProgramId(), AudioPlayController.engine().programId);
        }

        public void onLoading(int position) {
            if (pagesAlbum()) {
                playerListener.onLoading(position);
            }
        }

        public void onPlaying(int position) {
            if (pagesAlbum()) {
                playerListener.onPlayed(position);
            }
        }

        public void onPaused(int position, boolean manualStop) {
            if (pagesAlbum()) {
                playerListener.onPaused(position, manualStop);
            }
        }

        // the end of the list and a change of item reach the page through the player (onPlaylistEnded, onResourceChanged)
        public void onPlayCompleted(boolean complete) {
        }

        public void onLoadNextPage() {
        }

        public void onPlayingResourceChanged(String programId, String resourceId) {
        }
    }

    /**
     * Starts hearing the player; a page opened with nothing to play asks for the playlist. As a
     * bound player answers once the binding connects, the page hears this on a later pass of the
     * main loop, after it has read its intent.
     */
    public void attach(Context context) {
        AudioPlayController.engine().attach(this);
        audioPlayer.bindService(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AudioItem current = AudioPlayController.engine().currentItem();
                if (current != null && playerListener != null) {
                    playerListener.onPlayingChanged(AudioPlayController.engine().programId, current.getId());
                } else if (playerListener != null) {
                    playerListener.onPlaylistRequested();
                }
            }
        });
    }

    /** Stops hearing the player; playback itself goes on. */
    public void release(Context context) {
        AudioPlayController.engine().detach(this);
        audioPlayer.unbindService(context);
    }

    public Service getService() {
        return service;
    }

    public void setAlbumData(AlbumData albumData) {
        this.albumData = albumData;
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

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public void setRefPage(String refPage) {
        this.refPage = refPage;
    }

    /** The page that playback is counted to. */
    public void reportPage(Context context, String page) {
        this.refPage = page;
        audioPlayer.setPageRef(context, page);
    }

    /** Hands the album's items to the player as its playlist without starting anything. */
    public void load() {
        if (albumData != null) {
            AudioPlayController.engine().setPlaylist(programId != null ? programId : AudioPlayController.engine().programId,
                    platform, albumData.getResourceList());
        }
    }

    /** Plays the album from the chosen item and position, as set before. */
    public void bindActivity(Context context) {
        audioPlayer.setPageRef(context, refPage);
        audioPlayer.setPlatform(context, platform);
        audioPlayer.setPlayingId(playingId);
        audioPlayer.setStartPosition(startPosition);
        audioPlayer.setAlbumData(albumData);
        audioPlayer.setProgramId(programId);
        audioPlayer.startPlay(context);
    }

    public void playItem(Context context, String resourceId, int previousIndex) {
        AudioPlayController.engine().playAsked(AudioPlayController.engine().indexOrFirst(resourceId), 0);
    }

    public void playNext(Context context, int index) {
        AudioPlayController.engine().playAsked(index, 0);
    }

    public void playPrevious(Context context, int index) {
        AudioPlayController.engine().playAsked(index, 0);
    }

    /** Pauses or resumes; pausedByUser marks a pause the user asked for. */
    public void togglePlay(Context context, boolean pausedByUser) {
        audioPlayer.playOrPause(context, pausedByUser);
    }

    /** The page shows the item's video instead: the audio pauses. */
    public void switchVideoAudio(Context context) {
        if (audioPlayer.getPlayState() == AudioPlayController.STATE_PLAYING) {
            audioPlayer.playOrPause(context, false);
        }
    }

    /** Milliseconds played of the current item. */
    public int getCurrentPosition() {
        int state = audioPlayer.getPlayState();
        if (audioPlayer.getMediaPlayer() != null
                && (state == AudioPlayController.STATE_PLAYING || state == AudioPlayController.STATE_PAUSED)) {
            return audioPlayer.getMediaPlayer().getCurrentPosition();
        }
        return 0;
    }

    /** Where the playing item stands in pages of pageSize; see AudioPlayController.getPagePosition. */
    public int[] getProgressPositions(int pageSize) {
        return audioPlayer.getPagePosition(pageSize);
    }

    void onResourceChanged(String programId, String resourceId) {
        if (playerListener == null) {
            return;
        }
        // an item of the album the page holds reaches it through the relay or onLocked: a reload would list it twice
        if (!relay.pagesAlbum()) {
            playerListener.onPlayingChanged(programId, resourceId);
        }
        AudioItem item = AudioPlayController.engine().currentItem();
        if (item != null) {
            playerListener.onPurchaseChanged(item.getFree() == 1 && item.getIsBuy() == 0);
        }
    }

    /**
     * The item at the index must be bought before it plays (the player left it unplayed): the page
     * shows it as its own, not playing, with its purchase prompt.
     */
    void onLocked(int index) {
        if (relay.pagesAlbum()) {
            playerListener.onLoading(index);
            playerListener.onPaused(index, false);
        }
    }

    void onPlaylistEnded() {
        if (playerListener != null) {
            playerListener.onPlaylistRequested();
        }
    }

    /** The playback service of the page: it gives the player in use. */
    public class Service {
        public AudioPlayController getAudioPlayer() {
            return audioPlayer;
        }
    }
}
