/*
 * Defines the contract a player controller implements to receive playback, seek, error, network
 * and size events, and to report its URL, state, lock flag and screen type.
 */
package unnamed;

public interface PlayerControllerCallback {

    String getUrl();

    int getState();

    void onVideoSizeReady();

    void onSeekComplete();

    void onCompleteAll(boolean shouldFinish);

    void onComplete();

    void onError(int what, int extra);

    void onNetworkTypeChanged(int networkType);

    void onRelease();

    void onPause();

    void onStart();

    void onPrepared();

    void onPlaying();

    void onProgressUpdate();

    boolean isLocked();

    void onReset();

    int getScreenType();
}
