package unnamed;

/**
 * Told when the play button of a row is tapped: the row's position and the action
 * ("zz.detail.ZZ_PLAY_NEW" or "zz.detail.ZZ_PLAY_OR_PAUSE").
 */
public interface OnPlayActionListener {

    void onPlayAction(int position, String action);
}
