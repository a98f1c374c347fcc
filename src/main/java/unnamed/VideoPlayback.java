package unnamed;

import android.media.MediaPlayer;

/**
 * The playback of a page's live video and what the page hears of it.
 */
public class VideoPlayback {

    /**
     * Told how the page's video plays: started, paused, stopped, finished, or switched to full
     * screen.
     */
    public interface ShareListener {
        void onVideoStart();

        void onVideoPause();

        void onVideoStop();

        void onCompletion(MediaPlayer mp);

        void onVideoFullScreen();
    }
}
