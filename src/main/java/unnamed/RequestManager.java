package unnamed;

import com.jaltavia.loader.Request;

/**
 * The app's request pool (IfengNewsApp.getHttpManager()): every load task goes in here as a JSON
 * request on the data manager's queue, and its RequestCallback hears how it ended.
 */
public class RequestManager {

    private final DataManager dataManager;

    public RequestManager(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public <Result> void addRequest(final ImageRequest<?, ?, Result> task) {
        JsonRequest<Result> request = new JsonRequest<Result>(task, new Request.Listener<Result>() {
            @Override
            public void onSuccess(ImageRequest<?, ?, Result> request) {
                Object callback = task.getTarget();
                if (callback instanceof RequestCallback) {
                    // onLoadFinish may have rejected the answer by clearing the result.
                    if (task.getResult() != null) {
                        ((RequestCallback<Result>) callback).onLoadSuccess(task);
                    } else {
                        ((RequestCallback<Result>) callback).onLoadFail(task);
                    }
                }
            }

            @Override
            public void onFail(ImageRequest<?, ?, Result> request) {
                Object callback = task.getTarget();
                if (callback instanceof RequestCallback) {
                    ((RequestCallback<Result>) callback).onLoadFail(task);
                }
            }
        });
        request.setTag(task.getTag());
        dataManager.add(request);
    }

    /**
     * The stored answer for this url is dropped, so its next load comes from the network.
     */
    public void loadUrl(String url) {
        if (url != null) {
            dataManager.getCacheManager().invalidate(url);
        }
    }

    public void cancelAll() {
        dataManager.cancelAll();
    }
}
