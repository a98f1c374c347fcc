package unnamed;

/**
 * Hears how an ImageRequest ends. onLoadFinish runs on the loading thread right after the answer
 * is parsed, and may reject it by setting the result to null; onLoadSuccess and onLoadFail then
 * run on the main thread.
 */
public interface RequestCallback<Result> {

    void onLoadFinish(ImageRequest<?, ?, Result> request);

    void onLoadSuccess(ImageRequest<?, ?, Result> request);

    void onLoadFail(ImageRequest<?, ?, Result> request);
}
