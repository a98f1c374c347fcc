/*
 * Callback given to download receivers, reporting success and a Context.
 */
package unnamed;

import android.content.Context;

public interface UpgradeListener {
    void onFinished(boolean success, Context context);
}
