package unnamed;

import java.lang.ref.WeakReference;

/**
 * A channel list item that reports to the channel: it is handed the channel's listener, held
 * weakly so the item does not keep the screen alive.
 */
public interface CallbackAware {

    void setListener(WeakReference<ChannelListener> listener);
}
