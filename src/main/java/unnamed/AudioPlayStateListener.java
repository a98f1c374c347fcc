package unnamed;

/**
 * Told by AudioPlayController how playback of a programme's audio list goes.
 */
public interface AudioPlayStateListener {

    void onLoading(int position);

    void onPlaying(int position);

    void onPaused(int position, boolean manualStop);

    void onPlayCompleted(boolean complete);

    /**
     * The last item of the loaded page finished; the next page should be loaded.
     */
    void onLoadNextPage();

    void onPlayingResourceChanged(String programId, String resourceId);
}
