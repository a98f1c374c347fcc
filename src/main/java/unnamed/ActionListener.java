package unnamed;

import android.content.Intent;

/**
 * Receives intents and refresh requests; ListenerGroup fans both out.
 */
public interface ActionListener {

    public void onIntent(Intent intent);

    public void refresh();

}
