package unnamed;

/**
 * Asked by a PageLoader to load one page of a paged list; answers whether the load started.
 */
public interface RangeCheck<Content> {
    boolean loadMore(int page, int pageSize);
}
