package unnamed;

import android.view.View;

/**
 * Told of a click on a list row. A list reports either the row's view and position, or, when it
 * keeps a selection (a play list), also the position that was selected before (-1 for none);
 * each listener takes the form its list reports.
 */
public interface ItemClickListener {

    default void onItemClick(View view, int position) {
    }

    default <T extends View> void onItemClick(T view, int position, int positionPrevious) {
    }
}
