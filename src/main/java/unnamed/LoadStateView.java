package unnamed;

/**
 * The state view of a paged list page: it shows that a load runs (its content and retry states
 * are those of {@link LoadableView}).
 */
public interface LoadStateView {

    void showLoading();
}
