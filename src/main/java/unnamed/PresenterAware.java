package unnamed;

import java.lang.ref.WeakReference;

/**
 * A renderer that is handed, weakly, the presenter (ChannelListener) of the list it draws for.
 */
public interface PresenterAware {

    void setPresenterRef(WeakReference<ChannelListener> presenterRef);
}
