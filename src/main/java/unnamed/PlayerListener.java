package unnamed;

/**
 * Told by the album player how playback goes: which programme and resource now play, whether the
 * playing item must be bought, that the play list should be shown, and loading, playing and
 * pausing of the item at an index.
 */
public interface PlayerListener {

    void onPlayingChanged(String playingProgramId, String playingResourceId);

    void onPurchaseChanged(boolean needPurchase);

    void onPlaylistRequested();

    void onLoading(int idx);

    void onPlayed(int idx);

    void onPaused(int idx, boolean requestByUser);
}
