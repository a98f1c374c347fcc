package unnamed;

/**
 * Player state callbacks in start / pause / complete / error / release form, handed to a
 * MediaPlayerFrameLayout as its VideoPlayerView.PlayerCallback.
 */
public class PlayerStateHelper {

    public interface OnStateChangedListener extends VideoPlayerView.PlayerCallback {

        void onStart();

        void onPause();

        void onComplete();

        void onError();

        void onRelease();

        @Override
        default void onPrepared() {
        }

        @Override
        default void onPlaying() {
            onStart();
        }

        @Override
        default void onPaused() {
            onPause();
        }

        @Override
        default void onCompletion() {
            onComplete();
        }
    }
}
