package unnamed;

/**
 * Callbacks of the user credit requests (UserCreditManager).
 */
public class CreditHelper {

    /**
     * onSuccess when the credit was granted, onFailure when the request failed, onIncomplete when
     * the server answered without granting it (already granted, or not due yet).
     */
    public interface Callback<T> {
        void onSuccess(T result);

        void onFailure(T result);

        void onIncomplete(T result);
    }
}
