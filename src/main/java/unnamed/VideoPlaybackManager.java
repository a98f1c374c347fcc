package unnamed;

import android.widget.VideoView;

/**
 * The video player currently shared by the live pages: the one that plays registers itself, and
 * stop and release act on it. The stopped flag marks that the pages asked for all playing to end;
 * registering a player for a new video clears it.
 */
public class VideoPlaybackManager {

    private static final VideoPlaybackManager instance = new VideoPlaybackManager();

    private VideoView current;
    private boolean stopped;

    public static VideoPlaybackManager getInstance() {
        return instance;
    }

    public synchronized void setCurrent(VideoView player) {
        current = player;
        stopped = false;
    }

    public synchronized void setStopped(boolean stopped) {
        this.stopped = stopped;
    }

    public synchronized void stop() {
        if (current != null && current.isPlaying()) {
            current.pause();
        }
    }

    public synchronized void release() {
        if (current != null) {
            current.stopPlayback();
            current = null;
        }
    }
}
