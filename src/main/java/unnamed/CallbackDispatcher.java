/*
 * A single, eagerly created dispatcher connects a listener to a source by calling the source's
 * subscribe method, and it keeps no state of its own.
 */
package unnamed;

public class CallbackDispatcher {
    private static final CallbackDispatcher instance = new CallbackDispatcher();

    private CallbackDispatcher() {

    }

    public static CallbackDispatcher getInstance() {
        return instance;
    }

    public <T> void register(Source<T> source, Listener<T> callback) {
        source.subscribe(callback);
    }

    public interface Listener<T> {
        void onSuccess(T result);

        /**
         * An error arrives with the same type T as a success result.
         */
        void onFailure(T error);
    }

    public interface Source<T> {
        void subscribe(Listener<T> listener);
    }
}
