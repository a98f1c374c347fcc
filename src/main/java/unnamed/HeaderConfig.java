package unnamed;

/**
 * Paging state a channel list's header and footer show: whether more pages can be loaded.
 */
public class HeaderConfig {

    private boolean hasMore;

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
