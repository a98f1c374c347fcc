/*
 * Owns at most one VideoPlayerView and a queue of VideoInfo entries. playList releases any old
 * player, builds a new one with the stored callback and ratio type, then takes the first entry and
 * prepares and starts it. playNextVideo takes the next entry and switches the same player to it.
 * playingVideoInfo follows the entry last taken and drives saving and restoring progress through
 * the recent-video list in VideoUtils. Listeners, ratio type and the replay and toast flags are
 * read only when a player or controller is built, so they must be set before playList or
 * playNextVideo to take effect.
 */
package com.tortemex.news2.ivideo;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.widget.BaseMediaController;

import java.util.Iterator;
import java.util.LinkedList;

import unnamed.RenderHandlerCallback;
import unnamed.VideoPlayerView;
import unnamed.VideoUtils;
import unnamed.NetworkUtils;

/**
 * 视频播放器容器，使用{@link #setOnStateChangedListener(VideoPlayerView.PlayerCallback)}设置播放器状态回调，
 * {@link #setOnControllerListener(BaseMediaController.OnVideoControllerListener)}设置控制器状态回调
 */
public class MediaPlayerFrameLayout extends FrameLayout {

    private static final String LOG_TAG = MediaPlayerFrameLayout.class.getSimpleName();
    /**
     * Null before the first playList and after resetPlayer; every method that uses it checks for
     * null first.
     */
    private VideoPlayerView player;
    private VideoInfo originVideoInfo;
    private VideoInfo playingVideoInfo; // 用于保存播放进度等其它

    /**
     * Handed to a player only when playList builds one; setting it later does not reach the
     * current player.
     */
    private VideoPlayerView.PlayerCallback stateListener;
    private int ratioType;
    private boolean showReplay;
    /**
     * Used only by playList; playNextVideo always builds its controller with the toast flag false.
     */
    private boolean showToast;
    private BaseMediaController.OnVideoControllerListener controllerListener;

    /**
     * Starts at -1 and is only stored and returned in this class.
     */
    private int position = -1;
    /**
     * Consumed from the front. setAllVideos keeps the caller's list itself, so pollFirst also
     * removes entries from that list.
     */
    private LinkedList<VideoInfo> allVideos = new LinkedList<>();
    private RenderHandlerCallback renderHandlerCallback;

    public MediaPlayerFrameLayout(Context context) {
        super(context);
    }

    public MediaPlayerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MediaPlayerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnControllerListener(BaseMediaController.OnVideoControllerListener listener) {
        controllerListener = listener;
    }

    public void setOnStateChangedListener(VideoPlayerView.PlayerCallback stateListener) {
        this.stateListener = stateListener;
    }

    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        } else {
            return false;
        }
    }

    /**
     * Returns -1 when no player exists, the same as getDuration.
     */
    public long getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        } else {
            return -1;
        }
    }

    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        } else {
            return -1;
        }
    }

    public void startPlayer() {
        if (player != null) {
            Log.d(LOG_TAG, "startPlayer");
            player.start();
        }
    }

    /**
     * Looks up the playing entry's saved record by guid and seeks only when its saved time is
     * above 0. saveProgress is what writes that record.
     */
    public void seekToSavedPosition() {
        if (player != null) {
            if (playingVideoInfo != null) {
                VideoInfo recentInfo = VideoUtils.findRecentVideo(playingVideoInfo.getGuid());
                if (recentInfo != null && recentInfo.getSeekTime() > 0) {
                    player.seekTo(recentInfo.getSeekTime());
                }
            }
        }
    }

    public void pausePlayer() {
        if (player != null) {
            Log.d(LOG_TAG, "pausePlayer");
            player.pause();
        }
    }

    public void resetPlayer() {
        // Cleared even when there is no player, so saveProgress and seekToSavedPosition do nothing
        // afterwards.
        playingVideoInfo = null;
        if (player != null) {
            Log.d("CustomMediaPlayer", "resetMediaPlayerLayout");
            // The callback and controller are detached before release, and the field is nulled so
            // later calls become no-ops.
            player.setPlayerCallback((VideoPlayerView.PlayerCallback) null);
            player.setMediaController((BaseMediaController) null);
            player.release();
            player = null;
        }
        // The render callback is reset whether or not a player existed.
        if (renderHandlerCallback != null) {
            renderHandlerCallback.resetAndUpdateRenderHandler();
        }
    }

    public void playList(LinkedList<VideoInfo> listVideoInfo) {
        // Any existing player is released, and a new one bound to this layout takes its place.
        if (player != null) {
            player.release();
        }
        setAllVideos(listVideoInfo);
        player = new VideoPlayerView(getContext(), this);
        player.setPlayerCallback(stateListener);
        player.setScreenOnWhilePlaying(true);
        player.setRatioType(ratioType);
        // Removes the head of the queue, so hasNextVideo then reflects only what remains. With an
        // empty list, the new player is left unprepared and playingVideoInfo keeps its old value.
        VideoInfo videoInfo = allVideos.pollFirst();
        if (videoInfo != null) {
            playingVideoInfo = videoInfo;
            // The controller may be null; the player then gets null and no listener is attached.
            BaseMediaController controller = VideoUtils.createVideoController(getContext(), videoInfo, true, showReplay, showToast);
            if (controller != null) {
                controller.setOnVideoControllerListener(controllerListener);
            }
            player.setMediaController(controller);
            String videoUrl = videoInfo.getUrl();
            player.prepare(videoUrl, VideoUtils.buildVideoParams(videoInfo));
            player.start();
        }
    }

    public void resumePlayer() {
        if (player != null) {
            player.retryPrepare();
        }
    }

    public boolean isPlayerActive() {
        // True only when a player exists and reports full screen.
        if (player != null) {
            return player.isFullScreen();
        } else {
            return false;
        }
    }

    public void togglePlayback() {
        if (player != null) {
            BaseMediaController controller = player.getMediaController();
            // When the controller reports playing, togglePlaying is called. Otherwise, including
            // when there is no controller, the player leaves full screen.
            if (controller != null && controller.isPlaying()) {
                controller.togglePlaying();
            } else {
                player.exitFullScreen();
            }
        }
    }

    public boolean hasNextVideo() {
        // Only peeks at the head; a null at the head also counts as no next video.
        return allVideos.peekFirst() != null;
    }

    public void playNextVideo() {
        // Needs a player already built by playList and reuses it through switchVideo. Does nothing
        // when the queue is empty.
        if (player != null) {
            VideoInfo video = allVideos.pollFirst();
            if (video != null) {
                playingVideoInfo = video;
                BaseMediaController controller = VideoUtils.createVideoController(getContext(), video, true, showReplay, false);
                if (controller != null) {
                    controller.setOnVideoControllerListener(controllerListener);
                }
                player.setMediaController(controller);
                player.switchVideo(video.getUrl(), VideoUtils.buildVideoParams(video));
            }
        }
    }

    public void removeQueuedAds() {
        // Drops queued ads of the same kind as the one playing, from the front of the queue up to
        // the first other entry; nulls are dropped too. For example, playing a video_pre_ad with
        // queue [pre, pre, main, pre] leaves [main, pre]. If the playing entry is neither ad type,
        // the loop walks the queue without removing anything.
        if (playingVideoInfo != null) {
            Iterator<VideoInfo> itr = allVideos.iterator();
            while (itr.hasNext()) {
                VideoInfo videoInfo = itr.next();
                if ("video_pre_ad".equals(playingVideoInfo.getVideoType())) {
                    if (videoInfo == null || "video_pre_ad".equals(videoInfo.getVideoType())) {
                        itr.remove();
                    } else {
                        break;
                    }
                } else if ("video_after_ad".equals(playingVideoInfo.getVideoType())) {
                    if (videoInfo == null || "video_after_ad".equals(videoInfo.getVideoType())) {
                        itr.remove();
                    } else {
                        break;
                    }
                }
            }
        }
    }

    public void saveProgress() {
        // Completed entries are skipped. Otherwise the current position becomes the seek time, and
        // the entry goes into the recent list for seekToSavedPosition.
        if (player != null && playingVideoInfo != null && !playingVideoInfo.isComplete()) {
            playingVideoInfo.setSeekTime(player.getCurrentPosition());
            VideoUtils.addRecentVideo(playingVideoInfo);
        }
    }

    public void saveVideoInfo() {
        // Removes the playing entry from the recent list; does nothing when there is no player.
        if (player != null && playingVideoInfo != null) {
            VideoUtils.removeRecentVideo(playingVideoInfo);
        }
    }

    public void setComplete(boolean complete) {
        // Marking the entry complete makes later saveProgress calls skip it.
        if (playingVideoInfo != null) {
            playingVideoInfo.setComplete(complete);
        }
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setShowReplay(boolean showReplay) {
        this.showReplay = showReplay;
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    public RenderHandlerCallback getMediaPlayerRenderHandlerCallback() {
        return renderHandlerCallback;
    }

    public void setMediaPlayerRenderHandlerCallback(RenderHandlerCallback renderHandlerCallback) {
        this.renderHandlerCallback = renderHandlerCallback;
    }

    public VideoInfo getPlayingVideoInfo() {
        return playingVideoInfo;
    }

    public LinkedList<VideoInfo> getAllVideos() {
        return allVideos;
    }

    public void setAllVideos(LinkedList<VideoInfo> allVideos) {
        this.allVideos = allVideos;
    }

    public VideoInfo getOriginVideoInfo() {
        return originVideoInfo;
    }

    public void setOriginVideoInfo(VideoInfo originVideoInfo) {
        this.originVideoInfo = originVideoInfo;
    }

    public void startRenderHandler() {
        if (renderHandlerCallback != null) {
            renderHandlerCallback.startAndUpdateRenderHandler();
        }
    }

    public void playListWithReplay(LinkedList<VideoInfo> listVideoInfo) {
        // The toast flag follows whether the network is mobile. Both flags stay set in the fields,
        // so later playList calls reuse them too.
        boolean showToast = NetworkUtils.isMobileNetwork();
        setShowReplay(true);
        setShowToast(showToast);
        playList(listVideoInfo);
    }

    public void setRatioType(int ratioType) {
        // Applied only when playList builds the next player; the current player keeps its ratio.
        this.ratioType = ratioType;
    }
}
