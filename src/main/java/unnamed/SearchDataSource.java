package unnamed;

import android.content.Context;

/**
 * The results of the search detail page: the list adapter for the search type and the page
 * requests for the current keyword, as SearchResultController makes them (it also picks the
 * statistics page id from the type).
 */
public class SearchDataSource extends SearchResultController {

    private String keyword;

    public SearchDataSource(Context context, int type, String pageId) {
        super(context, type, null);
    }

    public AbstractListAdapter createAdapter() {
        return getAdapter();
    }

    /**
     * The keyword of the next page requests.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Asks for one page of results for query (the keyword set last when query is empty); the
     * answer goes to callback.
     */
    public void requestPage(String query, int page, int pageSize, RequestCallback callback) {
        load(query == null || query.length() == 0 ? keyword : query, page, pageSize, callback);
    }
}
