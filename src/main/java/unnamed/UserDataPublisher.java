package unnamed;

import com.tortemex.news2.IfengNewsApp;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fetches user data for a manager (through the app's request queue, never from the cache) and
 * hands each answer to the manager's listeners and to the message receivers
 * (ThirdPartyLoginManager).
 */
abstract class UserDataPublisher {

    private final List<OnDataReceivedListener> listeners = new CopyOnWriteArrayList<OnDataReceivedListener>();

    public void addListener(OnDataReceivedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(OnDataReceivedListener listener) {
        listeners.remove(listener);
    }

    protected <T> void fetch(String url, Class<T> resultClass, ResponseParser<T> parser) {
        ImageRequest<String, RequestCallback<T>, T> request = new ImageRequest<>(url, new RequestCallback<T>() {
            @Override
            public void onLoadFinish(ImageRequest<?, ?, T> request) {
            }

            @Override
            public void onLoadSuccess(ImageRequest<?, ?, T> request) {
                deliver(request.getResult());
            }

            @Override
            public void onLoadFail(ImageRequest<?, ?, T> request) {
            }
        }, resultClass, parser, 257);
        request.setCacheable(false);
        IfengNewsApp.getHttpManager().addRequest(request);
    }

    protected void deliver(Object message) {
        if (message == null) {
            return;
        }
        for (OnDataReceivedListener listener : listeners) {
            listener.onDataReceived(message);
        }
        ThirdPartyLoginManager.getInstance().post(message);
    }
}
