/*
 * Embeds one SDK player in a view hierarchy: a black FrameLayout holding a TextureView and an
 * optional media controller is inserted as the parent's first child. The texture's surface is
 * handed to the player. The player's messages arrive on PlayerHandler and fan out to the
 * controller and a PlayerCallback. start, pause and release keep the keep-screen-on flag and audio
 * focus in step with playback. Full screen moves the root layout between the parent and the
 * activity's content view.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tortemex.news2.R;
import com.tortemex.news2.ivideo.CustomTextureView;
import com.tortemex.news2.service.AudioPlayService;
import com.tortemex.news2.widget.BaseMediaController;
import com.video.videosdk.MediaPlayerCommon;
import com.video.videosdk.MediaPlayerSDKIfeng;

import java.io.File;

public class VideoPlayerView implements TextureView.SurfaceTextureListener {

    private static final String TAG = VideoPlayerView.class.getSimpleName();

    private FrameLayout rootLayout;
    private ViewGroup parentView;
    private Context context;
    /**
     * switchVideo replaces this view; the player's surface comes from its SurfaceTexture
     * callbacks.
     */
    private CustomTextureView textureView;
    /**
     * Stored by onSurfaceTextureAvailable, replaced when a new texture arrives, and freed by
     * release.
     */
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    /**
     * Null only when neither the calling thread nor the main thread has a looper. release also
     * sets it to null.
     */
    private PlayerHandler eventHandler;
    private AudioManager.OnAudioFocusChangeListener audioFocusListener;
    private AudioManager audioManager;
    private PlayerCallback listener;
    private String url = "";
    private VideoStatInfo mediaInfo;
    /**
     * createPlayer assigns the same new object to both fields, but release sets only player to
     * null.
     */
    private MediaPlayerSDKIfeng player;
    private MediaPlayerSDKIfeng sdkPlayer;
    /**
     * Used only for portrait video, meaning width below height. The texture is always reset to 0
     * first, and this value is applied only when it is not 0.
     */
    private int ratioType = 0;
    // 10: embedded in the parent view, 11: full screen
    private int screenType = 10;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * true to keep the screen from dimming, false otherwise.
     */
    private boolean screenOnWhilePlaying;
    /**
     * The last state passed to updateWakeLock. It is combined with screenOnWhilePlaying to set
     * keep-screen-on.
     */
    private boolean playing;
    private BaseMediaController mediaController;

    public VideoPlayerView(Context context, ViewGroup parentView) {
        initView(context, parentView);
    }

    /**
     * The handler uses the calling thread's looper when there is one, otherwise the main looper.
     * The root layout goes in at index 0, beneath the parent's existing children. The player is
     * created last because createPlayer hands the already-built eventHandler to the SDK.
     */
    private void initView(Context context, ViewGroup parentView) {
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            eventHandler = new PlayerHandler(looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            eventHandler = new PlayerHandler(looper);
        } else {
            eventHandler = null;
        }

        this.context = context;
        rootLayout = new FrameLayout(this.context);
        rootLayout.setBackgroundColor(Color.BLACK);
        initTextureView();
        if (parentView != null) {
            this.parentView = parentView;
            this.parentView.addView(rootLayout, 0);
        }

        audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);

        player = createPlayer();
    }

    /**
     * Added at index 0, so a controller added later, including after switchVideo rebuilds this
     * view, stays drawn above the video.
     */
    private void initTextureView() {
        textureView = new CustomTextureView(context);
        textureView.setSurfaceTextureListener(VideoPlayerView.this);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT, Gravity.CENTER);
        rootLayout.addView(textureView, 0, layoutParams);
    }

    /**
     * Detaches the previous controller from this player and from the root layout before attaching
     * the new one. Passing null simply removes the current controller.
     */
    public void setMediaController(BaseMediaController mediaController) {
        if (this.mediaController != null) {
            this.mediaController.setPlayer(null);
            this.mediaController.setOnVideoControllerListener(null);
            rootLayout.removeView(this.mediaController);
        }
        this.mediaController = mediaController;
        if (this.mediaController != null) {
            this.mediaController.setPlayer(this);
            rootLayout.addView(this.mediaController);
        }
    }

    public BaseMediaController getMediaController() {
        return mediaController;
    }

    public void setRatioType(int ratioType) {
        this.ratioType = ratioType;
    }

    public int getRatioType() {
        return ratioType;
    }

    /**
     * Stores url and mediaInfo for retryPrepare before any check, then shows an error for no
     * network or an empty URL. Otherwise it sets the player's URL: a downloaded copy's path
     * replaces the URL, and an existing local file drops mediaInfo so it is never signed. Playback
     * is not started here.
     */
    public void prepare(String videoUrl, VideoStatInfo mediaInfo) {
        Log.d(TAG, "prepare.video url: " + videoUrl);
        url = videoUrl;
        this.mediaInfo = mediaInfo;
        if (!NetworkUtils.isNetworkConnected()) {
            PromptToast.getInstance(context).showStoreRes(R.drawable.toast_slice_wrong, R.string.network_err_title, R.string.network_err_message);
            if (mediaController != null) {
                mediaController.showError("");
            }
        } else if (TextUtils.isEmpty(videoUrl)) {
            new ToastHelper(context).showText("no url");
            if (mediaController != null) {
                mediaController.showError("");
            }
        } else {
            if (VideoUtils.isDownloaded(videoUrl) && !TextUtils.isEmpty(VideoUtils.getDownloadedFilePath(videoUrl))) {
                videoUrl = VideoUtils.getDownloadedFilePath(videoUrl);
            } else if (new File(videoUrl).exists()) {
                // Only the local parameter is cleared; the stored mediaInfo that retryPrepare
                // reuses keeps its value.
                mediaInfo = null;
            }
            if (mediaInfo != null && "1".equals(Uri.parse(videoUrl).getQueryParameter("ifsign"))) {
                player.ifengPlayerSetURLWithVideoAuth(VideoUtils.buildAuthParam(videoUrl, mediaInfo));
            } else {
                player.ifengPlayerSetURL(videoUrl);
            }
        }
    }

    public void retryPrepare() {
        Log.d(TAG, "retryPrepare");
        prepare(url, mediaInfo);
    }

    /**
     * Hands eventHandler to the SDK, so the new player's messages are handled by PlayerHandler.
     */
    private MediaPlayerSDKIfeng createPlayer() {
        sdkPlayer = new MediaPlayerSDKIfeng();
        sdkPlayer.setCallBackInfo(eventHandler);
        sdkPlayer.init(MediaPlayerCommon.MediaPlayerLogFlag.MEDIA_PLAYER_LOG_FLAG_UNKNOW);
        return sdkPlayer;
    }

    /**
     * Controls whether the texture view keeps the screen on while video
     * playback is in progress.
     *
     * @param screenOn Supply true to keep the screen on, false to allow it
     *                 to turn off.
     */
    public void setScreenOnWhilePlaying(boolean screenOn) {
        // Acts only when the value actually changes, then reapplies the keep-screen-on flag.
        if (this.screenOnWhilePlaying != screenOn) {
            if (screenOn && textureView == null) {
                Log.w(TAG, "setScreenOnWhilePlaying(true) is ineffective without a SurfaceHolder");
            }
            this.screenOnWhilePlaying = screenOn;
            updateKeepScreenOn();
        }
    }

    /**
     * Records the playing state and refreshes keep-screen-on. The wake-lock step runs only when a
     * lock exists; checking isHeld means it is acquired once when playing starts and released once
     * when it stops.
     */
    private void updateWakeLock(boolean playing) {
        if (wakeLock != null) {
            if (playing && !wakeLock.isHeld()) {
                wakeLock.acquire();
            } else if (!playing && wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
        this.playing = playing;
        updateKeepScreenOn();
    }

    private void updateKeepScreenOn() {
        if (textureView != null) {
            // The screen stays on only when both flags are true. For example, screenOnWhilePlaying
            // true with playing false lets the screen turn off.
            textureView.setKeepScreenOn(screenOnWhilePlaying && playing);
        }
    }

    /**
     * Releases any earlier texture, wraps the new one in a Surface, and gives that Surface to the
     * player. The previous Surface is released only after the player has the new one.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        if (this.surfaceTexture != null) {
            this.surfaceTexture.release();
            this.surfaceTexture = null;
        }
        this.surfaceTexture = surfaceTexture;
        Surface oldSurface = surface;
        surface = new Surface(this.surfaceTexture);
        player.ifengPlayerSetVideoSurface(surface);
        if (oldSurface != null) {
            oldSurface.release();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
        Log.d(TAG, "onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Log.d(TAG, "onSurfaceTextureDestroyed");
        // Returning true lets the TextureView release the texture itself. While this class still
        // holds one, it returns false, leaving the texture for onSurfaceTextureAvailable or
        // release to free.
        return this.surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * Requests transient focus on the music stream with the single cached listener, so
     * abandonAudioFocus later removes the same listener. It is called both from start and on the
     * start message.
     */
    private void requestAudioFocus() {
        if (audioManager != null) {
            audioFocusListener = getAudioFocusListener();
            audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }
    }

    private AudioManager.OnAudioFocusChangeListener getAudioFocusListener() {
        if (audioFocusListener == null) {
            audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                    // Any loss of focus, permanent or transient, pauses a running video. Regaining
                    // focus never resumes playback.
                    if (focusChange == AudioManager.AUDIOFOCUS_LOSS ||
                            focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                        if (isPlaying()) {
                            pause();
                        }
                    }
                }
            };
        }
        return audioFocusListener;
    }

    private void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(audioFocusListener);
        }
    }

    public boolean isFullScreen() {
        return screenType == 11;
    }

    /**
     * True only while the SDK reports the start status. A null player after release counts as not
     * playing.
     */
    public boolean isPlaying() {
        return player != null && player.getMeidaPlayStatus() == MediaPlayerCommon.MediaPlayerStatus.MEDIA_PLAYER_STATUS_START;

    }

    /**
     * Before starting the player, this marks playback as active for the screen flag, stops the
     * separate audio playback service, and takes audio focus. It does nothing once release has set
     * the player to null.
     */
    public void start() {
        if (player != null) {
            updateWakeLock(true);
            AudioPlayService.stopPlay();
            requestAudioFocus();
            player.ifengPlayerStart();
        }
    }

    public void pause() {
        if (player != null) {
            updateWakeLock(false);
            player.ifengPlayerPause();
        }
    }

    /**
     * Gives up the keep-screen-on state and audio focus, detaches the view, and clears the
     * callback. It then stops and releases the player; a release exception is logged and does not
     * interrupt the rest. Finally it frees the Surface and texture, drops queued handler messages,
     * and empties the root layout. player and eventHandler stay null afterwards.
     */
    public void release() {
        updateWakeLock(false);
        abandonAudioFocus();
        updateKeepScreenOn();
        if (parentView != null) {
            parentView.removeView(rootLayout);
        }
        listener = null;
        if (player != null) {
            player.ifengPlayerStop();
            try {
                player.ifengPlayerRelease();
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "ifengPlayerRelease error");
            }
            player = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (eventHandler != null) {
            // Removes every queued message and runnable, so no SDK message posted before the
            // release is handled after it.
            eventHandler.removeCallbacksAndMessages(null);
            eventHandler = null;
        }
        rootLayout.removeAllViews();
    }

    /**
     * Replaces the player instead of reusing it. The old one is detached from its surface and
     * released, a fresh player is built, and a new TextureView's surface callback will hand a
     * surface to it. The new URL is then prepared and started. The surface fields keep the old
     * objects until the new texture becomes available.
     */
    public void switchVideo(String videoUrl, VideoStatInfo mediaInfo) {
        player.ifengPlayerSetVideoSurface(null);
        player.ifengPlayerRelease();
        updateWakeLock(false);
        player = createPlayer();
        rootLayout.removeView(textureView);
        initTextureView();
        prepare(videoUrl, mediaInfo);
        start();
    }

    /**
     * 获取当前播放进度
     *
     * @return 获取当前播放进度
     */
    public long getCurrentPosition() {
        // Returns -1 after release, and 0 when the SDK throws IllegalStateException.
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
     *
     * @return 获取总时长
     */
    public long getDuration() {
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
     * 获取缓冲进度
     *
     * @return 获取缓冲进度
     */
    public double getBufferPercent() {
        // Unlike VideoPlayerManager.getBufferPercent, this returns the SDK value unscaled. It
        // gives -1 after release and 0 on IllegalStateException.
        if (this.player == null) {
            return -1;
        }
        double percent = 0;
        try {
            percent = this.player.ifengPlayerGetDownloadPercent();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return percent;
    }

    /**
     * Ignored once release has set the player to null.
     */
    public void seekTo(long millis) {
        Log.d(TAG, "seekToTime millis = " + millis);
        if (this.player != null) {
            this.player.ifengPlayerSeekToTime(millis);
        }
    }

    public void setVolume(float volume) {
        if (player != null) {
            player.ifengPlayersetVolume(volume);
        }
    }

    /**
     * Acts only in embedded mode. It applies full-screen window settings through VideoUtils,
     * forces landscape, moves the root layout from the parent into the activity's content view,
     * and then notifies the controller.
     */
    public void enterFullScreen() {
        if (screenType != 11) {
            VideoUtils.enterFullScreen(context);
            VideoUtils.getActivity(context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            //设置全屏
            ViewGroup decor = (ViewGroup) VideoUtils.getActivity(context).findViewById(android.R.id.content);
            parentView.removeView(rootLayout);
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            decor.addView(rootLayout, frameParams);
            screenType = 11;
            if (mediaController != null) {
                mediaController.onScreenModeChanged();
            }
        }
    }

    /**
     * The reverse of enterFullScreen, forcing portrait. It returns false with nothing changed when
     * already embedded. Unlike initView, it appends the root as the parent's last child instead of
     * inserting it at index 0.
     */
    public boolean exitFullScreen() {
        if (screenType == 11) {
            VideoUtils.exitFullScreen(context);
            VideoUtils.getActivity(context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            //设置非全屏
            ViewGroup decor = (ViewGroup) VideoUtils.getActivity(context).findViewById(android.R.id.content);
            decor.removeView(rootLayout);
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            parentView.addView(rootLayout, frameParams);
            screenType = 10;
            if (mediaController != null) {
                mediaController.onScreenModeChanged();
            }
            return true;
        }
        return false;
    }

    public void setPlayerCallback(PlayerCallback callback) {
        this.listener = callback;
    }

    /**
     * Handles SDK messages on the looper chosen in initView. The controller and the callback are
     * each reached only when set.
     */
    class PlayerHandler extends Handler {

        private PlayerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Retakes audio focus and sizes the texture. The ratio resets to 0; a portrait
                // video such as 720 by 1280 with a non-zero ratioType gets that ratio. The video
                // size is passed to the view before onPrepared goes to the controller and the
                // callback.
                case 2:
                    Log.d(TAG, "IFENG_PLAYER_START");
                    requestAudioFocus();
                    if (textureView != null && player != null) {
                        textureView.setRatioType(0);
                        if (player.ifengVideoWidth() < player.ifengVideoHeight() && ratioType != 0) {
                            textureView.setRatioType(ratioType);
                        }
                        textureView.setVideoSize(player.ifengVideoWidth(), player.ifengVideoHeight());
                    }
                    if (mediaController != null) {
                        mediaController.onPlayerPrepared();
                    }
                    if (listener != null) {
                        listener.onPrepared();
                    }
                    break;
                case 3:
                    Log.d(TAG, "IFENG_PLAYER_PAUSE");
                    if (listener != null) {
                        listener.onPaused();
                    }
                    break;
                case 5:
                    // Completion gives up audio focus, shows the controller's thumbnail, and
                    // releases the keep-screen-on state.
                    abandonAudioFocus();
                    Log.d(TAG, "IFENG_PLAYER_END");
                    if (mediaController != null) {
                        mediaController.showThumb();
                    }
                    if (listener != null) {
                        listener.onCompletion();
                    }
                    updateWakeLock(false);
                    break;
                case 8:
                    int errorCode = msg.arg1;
                    Log.d(TAG, "IFENG_PLAYER_ERROR errorCode: " + errorCode);
                    if (mediaController != null) {
                        // The controller shows the first error integer with a leading minus sign,
                        // so an arg1 of 5 is shown as -5.
                        mediaController.showError("-" + errorCode);
                    }
                    if (listener != null) {
                        listener.onError();
                    }
                    updateWakeLock(false);
                    break;
                case 4:
                    Log.d(TAG, "IFENG_PLAYER_SEEK");
                    break;
                // Passed on to the controller and the callback each time it arrives, with no
                // filtering.
                case 1:
                    if (mediaController != null) {
                        mediaController.onPlayStarted();
                    }
                    if (listener != null) {
                        listener.onPlaying();
                    }
                    break;
            }
        }
    }

    /**
     * Set through setPlayerCallback and cleared by release. PlayerHandler calls its methods on the
     * handler's looper thread.
     */
    public interface PlayerCallback {
        void onPrepared();

        void onPaused();

        void onPlaying();

        void onCompletion();

        void onError();
    }

}
