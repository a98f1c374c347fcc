package unnamed;

import com.tortemex.news2.IfengNewsApp;

/**
 * Runs a BaseRequest on the app's request queue (never from the cache) and tells the Callback the
 * parsed answer, or the (possibly null) result of a failed request.
 */
public class RequestExecutor {

    public interface Callback {
        void onSuccess(Object data);

        void onFailure(Object data);
    }

    private static final RequestExecutor instance = new RequestExecutor();

    public static RequestExecutor getInstance() {
        return instance;
    }

    public <T> void execute(BaseRequest<T> request, final Callback callback) {
        ImageRequest<String, RequestCallback<T>, T> task = new ImageRequest<>(request.getUrl(),
                new RequestCallback<T>() {
                    @Override
                    public void onLoadFinish(ImageRequest<?, ?, T> task) {
                    }

                    @Override
                    public void onLoadSuccess(ImageRequest<?, ?, T> task) {
                        if (callback != null) {
                            callback.onSuccess(task.getResult());
                        }
                    }

                    @Override
                    public void onLoadFail(ImageRequest<?, ?, T> task) {
                        if (callback != null) {
                            callback.onFailure(task.getResult());
                        }
                    }
                }, request.getResultClass(), request.getParser(), 257);
        task.setCacheable(false);
        IfengNewsApp.getHttpManager().addRequest(task);
    }
}
