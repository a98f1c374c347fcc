package unnamed;

import android.os.Handler;

import com.jaltavia.loader.Request;

/**
 * The queue a Request runs in: it takes requests, lets finished ones go, and delivers their
 * answers on its handler's thread.
 */
public interface Dispatcher {

    void add(Request<?> request);

    void remove(Request<?> request);

    Handler getHandler();
}
