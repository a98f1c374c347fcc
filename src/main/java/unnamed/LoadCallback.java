package unnamed;

import com.jaltavia.loader.OffLineLoadContext;

/**
 * Progress of an offline download (OfflineLoadTask), posted on the main thread: a channel starts,
 * a channel is done, everything is done, or nothing was loaded.
 */
public interface LoadCallback {

    void onChannelStart(OffLineLoadContext context);

    void onChannelLoaded(OffLineLoadContext context);

    void onLoadComplete(OffLineLoadContext context);

    void onLoadEmpty(OffLineLoadContext context);
}
