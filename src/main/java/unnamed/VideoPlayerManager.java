/*
 * Drives one shared SDK player for controller-based playback and routes its events to whichever
 * PlayerControllerCallback is on top of ControllerStack. prepare either adopts a preloaded player
 * for the same URL or builds a new one through createPlayer, and release tears the current one
 * down. The event handler built in the constructor checks which player sent each message before
 * acting on it. The singleton also listens for network changes: on disconnect it pauses playback
 * and notifies the top listener. It keeps a short history of how far recent videos were watched.
 */
package unnamed;

import android.graphics.Point;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.ivideo.IResizeTextureView;
import com.video.videosdk.MediaPlayerCommon;
import com.video.videosdk.MediaPlayerSDKIfeng;

import java.util.ArrayList;

public class VideoPlayerManager implements NetworkListener {

    public static String logTag = "IVideoPlayer";
    public static IResizeTextureView resizeTextureView;
    public int playPosition;
    /**
     * Reset to 0 whenever createPlayer builds a player.
     */
    public int bufferState;
    public MediaPlayerSDKIfeng player;
    /**
     * A player prepared in advance for preloadUrl. prepare adopts it as the current player when
     * asked for that same URL, then clears both fields.
     */
    private MediaPlayerSDKIfeng preloadPlayer;
    private String preloadUrl;
    private Surface surface = null;
    /**
     * Set when a seek message arrives, and cleared once the next progress message has reported
     * onSeekComplete, so each seek is reported only once.
     */
    private boolean seeking = false;
    /**
     * The constructor sets this only on Wi-Fi, onConnected sets it, and onDisconnected clears it.
     * The disconnect pause happens only while this is true.
     */
    private boolean networkAvailable = false;
    /**
     * A zero in either dimension means the size is not known yet. createPlayer and release both
     * reset the size to zero.
     */
    public int videoWidth = 0;//播放的视频的宽高
    public int videoHeight = 0;
    /**
     * Empty means no video is loaded. release returns early on empty, and recordLastVideo skips
     * it.
     */
    public String currentUrl = "";
    public int lastError = -1;
    /**
     * Parallel lists: index i of recentPositions holds the watched percentage for index i of
     * recentUrls. Only recordLastVideo changes them, keeping at most maxRecentCount pairs with the
     * oldest first.
     */
    private ArrayList<String> recentUrls = new ArrayList<>();
    private ArrayList<Long> recentPositions = new ArrayList<>();
    private final int maxRecentCount = 3;
    private Handler eventHandler;
    /**
     * Set when the preload player reports its analysis-head message, and cleared by
     * updateVideoSize.
     */
    private boolean preloaded = false;
    private static VideoPlayerManager instance;

    /**
     * Creates the instance lazily on the first call. The constructor builds a no-argument Handler,
     * so the first call must run on a thread with a Looper; SDK events are then handled on that
     * thread.
     */
    public static VideoPlayerManager getInstance() {

        if (instance == null) {

            instance = new VideoPlayerManager();
        }

        return instance;
    }

    /**
     * Returns null until updateVideoSize has filled in both dimensions. For example, 1280 by 0
     * still yields null.
     */
    public Point getVideoSize() {

        if (videoWidth != 0 && videoHeight != 0) {

            return new Point(videoWidth, videoHeight);
        }

        return null;
    }

    public int getPlayPosition() {

        return playPosition;
    }

    private VideoPlayerManager() {

        // At startup only Wi-Fi counts as available. Any other connection leaves the flag false
        // until onConnected fires.
        if (NetworkUtils.isWifi()) {
            networkAvailable = true;
        }

        // Each case checks isMyMessage on msg.obj, so messages from any other player object are
        // ignored. Only the analysis-head case also accepts messages from the preload player.
        eventHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {

                    // For the current player, this reads the size and tells the listener. For the
                    // preload player it only marks preloaded, so that prepare can replay
                    // updateVideoSize when it adopts that player.
                    case 2:
                        Log.d(logTag, "MEDIA_ANALYSIS_HEAD_RETURN");
                        if (player.isMyMessage(msg.obj)) {
                            Log.d(logTag, "MEDIA_ANALYSIS_HEAD_RETURN message invaid");
                            updateVideoSize();
                        } else if (preloadPlayer != null && preloadPlayer.isMyMessage(msg.obj)) {
                            preloaded = true;
                            Log.d(logTag, "pre load true");
                        }
                        break;
                    case 3:
                        Log.d(logTag, "IFENG_PLAYER_PAUSE");
                        break;
                    case 5:
                        Log.d(logTag, "IFENG_PLAYER_END");
                        // Completion is delivered only to the top listener of the stack.
                        if (player.isMyMessage(msg.obj) && ControllerStack.peekListener() != null) {
                            Log.d(logTag, "IFENG_PLAYER_END1111");
                            ControllerStack.peekListener().onComplete();
                        }
                        break;
                    case 4:
                        Log.d(logTag, "IFENG_PLAYER_SEEK");
                        // A seek message restarts playback and marks seeking, so the next progress
                        // message reports onSeekComplete.
                        if (player.isMyMessage(msg.obj)) {
                            seeking = true;
                            if (player != null) {
                                player.ifengPlayerStart();
                            }
                        }
                        break;
                    case 8:
                        Log.d(logTag, "IFENG_PLAYER_ERROR");
                        if (player.isMyMessage(msg.obj) && ControllerStack.peekListener() != null) {
                            // The SDK's two error integers are passed through unchanged.
                            ControllerStack.peekListener().onError(msg.arg1, msg.arg2);
                        }
                        break;
                    // Progress message. A pending seek is reported once before the regular
                    // progress update.
                    case 1:

                        if (player.isMyMessage(msg.obj)) {

                            if (seeking) {

                                if (ControllerStack.peekListener() != null) {
                                    Log.d(logTag, "IFENG_PLAYER_SEEK111111");
                                    ControllerStack.peekListener().onSeekComplete();
                                }
                                seeking = false;
                            }
                            if (ControllerStack.peekListener() != null) {
                                ControllerStack.peekListener().onProgressUpdate();
                            }
                        }
                        break;
                }
            }
        };
    }

    /**
     * Resets size and buffer state, registers this manager for network events, and returns an SDK
     * player wired to eventHandler with its URL set. exceptionLog 101 selects the no-log flag and
     * 102 the unknown flag; any other value skips init entirely.
     */
    private MediaPlayerSDKIfeng createPlayer(String url, VideoStatInfo videoStatInfo, int exceptionLog) {

        ReceiverManager.getInstance(IfengNewsApp.getInstance()).addNetworkListener(this);
        videoWidth = 0;
        videoHeight = 0;
        bufferState = 0;
        MediaPlayerSDKIfeng mediaPlayer;
        mediaPlayer = new MediaPlayerSDKIfeng();
        mediaPlayer.setCallBackInfo(eventHandler);
        if (exceptionLog == 101) {
            mediaPlayer.init(MediaPlayerCommon.MediaPlayerLogFlag.MEDIA_PLAYER_LOG_FLAG_NO_LOG);
        } else if (exceptionLog == 102) {
            mediaPlayer.init(MediaPlayerCommon.MediaPlayerLogFlag.MEDIA_PLAYER_LOG_FLAG_UNKNOW);
        }

        // The signed form is used only with a non-null videoStatInfo and ifsign=1. For example, a
        // URL ending in ?ifsign=1 takes the auth path, while ?ifsign=0 or no parameter sets the
        // URL as given.
        if (videoStatInfo != null && "1".equals(Uri.parse(url).getQueryParameter("ifsign"))) {
            mediaPlayer.ifengPlayerSetURLWithVideoAuth(VideoUtils.buildAuthParam(url, videoStatInfo));
        } else {
            mediaPlayer.ifengPlayerSetURL(url);
        }
        return mediaPlayer;
    }

    /**
     * An empty or null url returns before anything changes. Otherwise the current player is
     * released, currentUrl is set, and the player becomes either the preload player (when
     * preloadUrl matches and it exists) or a newly created one.
     */
    public void prepare(String url, VideoStatInfo videoStatInfo, int exceptionLog) {

        if (TextUtils.isEmpty(url)) {

            return;
        }
        Log.d(logTag, "HANDLER_PREPARE start" + System.currentTimeMillis());

        Log.d(logTag, "initPlayer：" + url);
        if (player != null) {
            player.ifengPlayerRelease();
        }
        if (TextUtils.isEmpty(url)) {
            Log.d(logTag, "prepare url is null,complete all");
            ControllerStack.stopAll(false);
        } else {
            currentUrl = url;
            if (url.equals(preloadUrl) && preloadPlayer != null) {
                preloadUrl = null;
                player = preloadPlayer;
                preloadPlayer = null;
                // The preload player's analysis-head message was consumed as a preload, so the
                // size update is replayed. Posting to eventHandler runs it on the handler's thread
                // after the current call returns.
                if (preloaded) {

                    eventHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(logTag, "pre load analysishead");
                            updateVideoSize();
                        }
                    });
                }
            } else {
                player = createPlayer(url, videoStatInfo, exceptionLog);
            }
        }

        Log.d(logTag, "HANDLER_PREPARE end" + System.currentTimeMillis());
    }

    /**
     * Does nothing while currentUrl is empty, so calling it again after a release has no effect.
     * Otherwise it unregisters the network listener, clears size, position, URL and seek state,
     * and releases the player. The player field still holds the released object.
     */
    public void release() {

        Log.d(logTag, "relase mediaplayer:" + currentUrl);
        if (TextUtils.isEmpty(currentUrl)) {
            return;
        }
        Log.d(logTag, "HANDLER_RELEASE start" + System.currentTimeMillis());
        ReceiverManager.getInstance(IfengNewsApp.getInstance()).removeNetworkListener(this);

        videoWidth = 0;
        videoHeight = 0;
        playPosition = 0;

        currentUrl = "";
        seeking = false;

        if (player != null) {
            player.ifengPlayerRelease();
        }
        Log.d(logTag, "HANDLER_RELEASE end" + System.currentTimeMillis());
    }

    /**
     * Requires a non-null player. A null surface detaches the current one. A valid surface is
     * attached after first detaching any previously set surface. An invalid non-null surface
     * changes nothing.
     */
    public void setSurface(Surface s) {

        Log.d(logTag, "HANDLER_SETDISPLAY start" + System.currentTimeMillis());
        if (s == null) {
            getInstance().player.ifengPlayerSetVideoSurface(null);
            surface = null;
        } else if (s.isValid()) {
            if (surface != null) {
                getInstance().player.ifengPlayerSetVideoSurface(null);
            }
            getInstance().player.ifengPlayerSetVideoSurface(s);
            surface = s;
        }
        Log.d(logTag, "HANDLER_SETDISPLAY end" + System.currentTimeMillis());
    }

    /**
     * 获取缓冲进度
     */
    public int getBufferPercent() {

        // The SDK value is multiplied by 100 and truncated, so 0.437 becomes 43. Returns 0 when
        // there is no player.
        return player != null ? (int) (player.ifengPlayerGetDownloadPercent() * 100) : 0;
    }

    /**
     * 获取当前播放进度
     */
    public long getCurrentPosition() {

        // Returns -1 when there is no player. Returns 0 when the SDK throws IllegalStateException,
        // so 0 can mean either the start of the video or a position that could not be read.
        if (player == null) {

            return -1;
        }
        long millis = 0;

        try {

            millis = player.ifengPlayerGetCurrentShowTime();
        } catch (IllegalStateException e) {

            e.printStackTrace();
        }
        return millis;
    }

    /**
     * 获取总时长
     */
    public long getDuration() {

        // Returns -1 without a player and 0 when the SDK throws IllegalStateException.
        // recordLastVideo treats any value of 0 or below as unknown.
        if (player == null) {

            return -1;
        }
        long duration = 0;

        try {

            duration = player.ifengPlayerGetVideoLength();
        } catch (IllegalStateException e) {

            e.printStackTrace();
        }
        return duration;
    }

    /**
     * Saves the watched percentage of the current video. It skips when there is no player or URL,
     * when the duration is not positive, or when duration minus position is 5000 or less. A URL
     * already in the list has its percentage overwritten; a new URL is appended.
     */
    public void recordLastVideo() {

        Log.d(logTag, "recordLastVideo");
        if (player == null ||
                TextUtils.isEmpty(currentUrl)) {
            return;
        }
        if (getDuration() <= 0) {

            return;
        }
        // Keeps only the part before the first question mark, so the same video with different
        // query parameters shares one entry.
        String url = currentUrl.split("\\?")[0];
        if (getDuration() - getCurrentPosition() <= 5000) {
            return;
        }
        for (int i = 0; i < recentUrls.size(); i++) {
            if (url.equals(recentUrls.get(i))) {

                // Integer percentage with truncation. For example, position 29999 of duration
                // 120000 gives 2999900 / 120000 = 24.
                recentPositions.set(i, (getCurrentPosition() * 100 / getDuration()));
                return;
            }
        }
        // Once three entries are held, the oldest pair is dropped from both lists together, which
        // keeps their indexes aligned.
        if (maxRecentCount <= recentUrls.size()) {

            recentUrls.remove(0);
            recentPositions.remove(0);
        }
        recentUrls.add(url);
        recentPositions.add((getCurrentPosition() * 100 / getDuration()));
    }

    public void setVolume(float volume) {
        if (player != null) {
            player.ifengPlayersetVolume(volume);
        }
    }

    @Override
    public void onConnected(NetworkInfo networkInfo) {

        networkAvailable = true;
    }

    /**
     * Pauses only if a connection was seen before and the player is in the start status, then
     * tells the top listener about the pause and the new network type. networkAvailable is cleared
     * in every case.
     */
    @Override
    public void onDisconnected(NetworkInfo info) {

        if (networkAvailable && player != null && player.getMeidaPlayStatus
                () == MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_START) {
            player.ifengPlayerPause();
            if (ControllerStack.peekListener() != null) {
                ControllerStack.peekListener().onPause();
                ControllerStack.peekListener().onNetworkTypeChanged(NetworkUtils.getNetworkType());
            }
        }
        networkAvailable = false;
    }

    @Override
    public void onChanged(NetworkInfo info) {

    }

    /**
     * Calls onVideoSizeReady every time. The size is read from the player, and onPrepared sent,
     * only while either dimension is still zero. preloaded is cleared at the end.
     */
    private void updateVideoSize() {
        if (ControllerStack.peekListener() != null) {
            ControllerStack.peekListener().onVideoSizeReady();
        }
        if (videoWidth == 0 || videoHeight == 0) {
            videoWidth = player.ifengVideoWidth();
            videoHeight = player.ifengVideoHeight();
            if (ControllerStack.peekListener() != null) {
                ControllerStack.peekListener().onPrepared();
            }
        }
        preloaded = false;
    }
}
