package unnamed;

import android.view.KeyEvent;

/**
 * Offered the back key before the host activity handles it; true when it was consumed.
 */
public interface BackKeyListener {
    boolean onBackKeyEvent(KeyEvent event);
}
