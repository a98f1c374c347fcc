package unnamed;

/**
 * The state view of a paged list page: it shows that a load runs, that it failed and may be
 * retried, or the loaded content.
 */
public interface LoadStateView {

    void showLoading();

    void showRetry();

    void showNormal();
}
