package unnamed;

import android.content.Intent;
import android.view.KeyEvent;

/**
 * What a host activity hands on to the fragment it shows: a new intent, a refresh, and key
 * events (true when the fragment consumed the key).
 */
public interface FragmentCallbacks {

    void handleIntent(Intent intent);

    void refresh();

    boolean handleKeyEvent(KeyEvent event);
}
