package unnamed;

import android.view.View;

/**
 * Loads a paged list one page at a time for a list view. A subclass starts the request for a
 * page and reports back through onPageLoaded / onPageFailed; the listener (the list) hears when a
 * page starts, arrives or fails. A click on the fail view tries the page again.
 */
public abstract class LoadAdapter<T> {

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 16;

    private Listener listener;
    private int state = STATE_IDLE;
    private int loadedPages;
    private int loadedCount;
    private boolean hasMore = true;
    private int retries;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setFailView(View failView) {
        if (failView != null) {
            failView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadNext();
                }
            });
        }
    }

    public int getState() {
        return state;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /** Starts loading the next page; false when the request could not be started. */
    public boolean loadNext() {
        if (state == STATE_LOADING) {
            return true;
        }
        if (!hasMore()) {
            return false;
        }
        state = STATE_LOADING;
        if (listener != null) {
            listener.onLoadStart(loadedPages + 1, retries);
        }
        boolean started = requestPage(loadedPages + 1);
        if (!started) {
            state = STATE_IDLE;
        }
        return started;
    }

    /** Starts the request for the given page (counted from 1). */
    protected abstract boolean requestPage(int page);

    /** A page arrived: count items of it, total items of the list, and whether pages remain. */
    protected void onPageLoaded(T data, int count, int totalCount, boolean more) {
        state = STATE_IDLE;
        retries = 0;
        loadedPages++;
        loadedCount += count;
        hasMore = more;
        if (listener != null) {
            listener.onLoadComplete(loadedCount, totalCount, data);
        }
    }

    protected void onPageFailed() {
        state = STATE_IDLE;
        retries++;
        if (listener != null) {
            listener.onLoadFail(loadedPages + 1, retries);
        }
    }

    public interface Listener {
        void onLoadStart(int state, int remaining);

        void onLoadComplete(int state, int itemCount, Object data);

        void onLoadFail(int state, int retry);
    }
}
