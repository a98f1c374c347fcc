package unnamed;

import android.view.View;

/**
 * Hears the retry button of a failed load.
 */
public interface RetryListener {

    void onRetry(View v);
}
