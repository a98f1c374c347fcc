package unnamed;

import android.view.View;

/**
 * Told when a row of an audio list is tapped: the view, the row's position and the kind of tap.
 */
public interface OnAudioItemClickListener {

    <T extends View> void onItemClick(T view, int position, int type);
}
