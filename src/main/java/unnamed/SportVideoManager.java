package unnamed;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.tortemex.news2.widget.VideoItemMediaController;

/**
 * Plays the live video of a sports match in the page's big video area: a VideoView with the
 * app's media controller, laid over the area, moved with the page (setLayoutOffset), shrunk away
 * (minimize) and turned (setOrientation). The page's listener hears start, pause, stop, end and
 * full screen. Whether mobile data may be used for video is asked once per app run.
 */
public class SportVideoManager {

    /**
     * The user allowed playing over mobile data in this run of the app.
     */
    public static boolean allowMobilePlay = false;

    private final Activity activity;
    private final RelativeLayout wrapper;
    private VideoView videoView;
    private VideoItemMediaController mediaController;
    private VideoPlayback.ShareListener listener;

    public SportVideoManager(Activity activity, RelativeLayout wrapper) {
        this.activity = activity;
        this.wrapper = wrapper;
    }

    public void setPlayerListener(VideoPlayback.ShareListener listener) {
        this.listener = listener;
    }

    public VideoItemMediaController getMediaController() {
        return mediaController;
    }

    public boolean isPlaying() {
        return videoView != null && videoView.isPlaying();
    }

    private void ensurePlayer() {
        if (videoView != null) {
            return;
        }
        videoView = new VideoView(activity);
        wrapper.addView(videoView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mediaController = new VideoItemMediaController(activity);
        wrapper.addView(mediaController, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mediaController.setMediaPlayer(videoView);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                videoView.start();
                if (listener != null) {
                    listener.onVideoStart();
                }
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (listener != null) {
                    listener.onCompletion(mp);
                }
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (listener != null) {
                    listener.onVideoStop();
                }
                return true;
            }
        });
    }

    /**
     * Plays videoPath in the video area; anchor is the list item that asked for it.
     */
    public void play(String videoPath, View anchor, String title, String videoId) {
        if (videoPath == null || videoPath.length() == 0) {
            return;
        }
        ensurePlayer();
        wrapper.setVisibility(View.VISIBLE);
        mediaController.setTitle(title);
        VideoPlaybackManager.getInstance().setCurrent(videoView);
        videoView.setVideoURI(Uri.parse(videoPath));
    }

    /**
     * Stops the video and hides the video area.
     */
    public void minimize() {
        if (videoView != null) {
            videoView.pause();
            if (listener != null) {
                listener.onVideoPause();
            }
        }
        wrapper.setVisibility(View.GONE);
    }

    /**
     * Moves the video area by the given offset, e.g. when the page above it scrolls.
     */
    public void setLayoutOffset(int x, int y) {
        wrapper.setTranslationX(x);
        wrapper.setTranslationY(y);
    }

    /**
     * 1 turns the page to portrait, anything else to landscape (full screen).
     */
    public void setOrientation(int orientation) {
        if (orientation == 1) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            if (listener != null) {
                listener.onVideoFullScreen();
            }
        }
    }
}
