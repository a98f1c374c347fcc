package unnamed;

/**
 * A view that shows one of three states of a load: loading, the content, or an error with a
 * way to retry.
 */
public interface LoadableView {

    void showLoading();

    void showContent();

    void showError();
}
