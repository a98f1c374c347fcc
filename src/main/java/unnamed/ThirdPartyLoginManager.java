package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the user messages (login results, real-time user info, message counts) to the screens
 * registered as MessageReceiver, on the main thread. What arrives while no screen is registered
 * waits until deliverPendingMessages.
 */
public class ThirdPartyLoginManager {

    private static ThirdPartyLoginManager instance;

    private final List<MessageReceiver> receivers = new CopyOnWriteArrayList<MessageReceiver>();
    private final List<Object> pending = new ArrayList<Object>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized ThirdPartyLoginManager getInstance() {
        if (instance == null) {
            instance = new ThirdPartyLoginManager();
        }
        return instance;
    }

    public void register(MessageReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregister(MessageReceiver receiver) {
        receivers.remove(receiver);
    }

    public void post(final Object message) {
        if (message == null) {
            return;
        }
        if (receivers.isEmpty()) {
            synchronized (pending) {
                pending.add(message);
            }
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (MessageReceiver receiver : receivers) {
                    receiver.onMessage(message);
                }
            }
        });
    }

    public void deliverPendingMessages() {
        List<Object> messages;
        synchronized (pending) {
            if (pending.isEmpty() || receivers.isEmpty()) {
                return;
            }
            messages = new ArrayList<Object>(pending);
            pending.clear();
        }
        for (Object message : messages) {
            post(message);
        }
    }

    /**
     * Drops the messages still waiting, e.g. when another user logs in.
     */
    public void reset() {
        synchronized (pending) {
            pending.clear();
        }
    }

    /**
     * Forgets the receivers and the waiting messages.
     */
    public void release() {
        receivers.clear();
        reset();
    }
}
