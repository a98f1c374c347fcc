package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the paging state of a list: which page came last, how many there are, and whether a
 * page is being loaded. Asks its RangeCheck for the next page and hands each loaded page to the
 * views bound to it. States: 256 a page arrived, 4096 the load failed.
 */
public class PageLoader<T> {

    /**
     * A view that shows the pages of this loader.
     */
    public interface PageListener {
        void onPageLoaded(int state, int page, int pageSum, Object data);

        void onPagesReset();
    }

    private final RangeCheck<T> checker;
    private final int pageSize;
    private final List<PageListener> listeners = new CopyOnWriteArrayList<PageListener>();
    private int page;
    private int pageSum;
    private boolean loading;
    private boolean lastPageEmpty;
    private boolean enabled = true;

    public PageLoader(RangeCheck<T> checker, int pageSize) {
        this.checker = checker;
        this.pageSize = pageSize;
    }

    public void addListener(PageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PageListener listener) {
        listeners.remove(listener);
    }

    public void reset() {
        page = 0;
        pageSum = 0;
        loading = false;
        lastPageEmpty = false;
        for (PageListener listener : listeners) {
            listener.onPagesReset();
        }
    }

    /**
     * Whether another page may be asked for: below the page count when the server gives one,
     * otherwise (0, or Integer.MAX_VALUE as the callers pass for none) until a page comes back empty.
     */
    public boolean hasMore() {
        if (pageSum > 0 && pageSum < Integer.MAX_VALUE) {
            return page < pageSum;
        }
        return !lastPageEmpty;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Marks a page request that the caller started itself as running, or as over.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Switches loading further pages on or off; while off, loadNextPage asks for nothing.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Tells whether a further page exists when the caller knows it better than the page count.
     */
    public void setHasMore(boolean hasMore) {
        pageSum = 0;
        lastPageEmpty = !hasMore;
    }

    public int getPage() {
        return page;
    }

    /**
     * Asks for the page after the last one, unless loading is off, one is loading or there is
     * none.
     */
    public boolean loadNextPage() {
        if (!enabled || loading || !hasMore()) {
            return false;
        }
        loading = true;
        checker.loadMore(page + 1, pageSize);
        return true;
    }

    public void dispatch(int state, int page, int pageSum, Object data) {
        loading = false;
        if (state == 256) {
            this.page = page;
            this.pageSum = pageSum;
            lastPageEmpty = data == null || (data instanceof List && ((List<?>) data).isEmpty());
        }
        for (PageListener listener : listeners) {
            listener.onPageLoaded(state, page, pageSum, data);
        }
    }
}
