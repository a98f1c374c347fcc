/*
 * Keeps process-wide registries of player controller callbacks, each held through a weak
 * reference. The stack is last-in-first-out, so peekListener and popListener act on the most
 * recently pushed listener. setPendingListener replaces the pending list's contents with a single
 * entry.
 */
package unnamed;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

public class ControllerStack {
    public static List<WeakReference<PlayerControllerCallback>> pendingListeners = new LinkedList<>();
    public static LinkedList<WeakReference<PlayerControllerCallback>> listenerStack = new LinkedList<>();

    public static void pushListener(PlayerControllerCallback listener) {
        listenerStack.push(new WeakReference<>(listener));
    }

    public static PlayerControllerCallback popListener() {

        // If the listener was garbage collected, its reference is still popped but the method
        // returns null.
        return listenerStack.size() == 0 ? null : listenerStack.pop().get();
    }

    public static PlayerControllerCallback peekListener() {

        return listenerStack.size() == 0 ? null : listenerStack.getFirst().get();
    }

    public static void stopAll(boolean shouldFinish) {
        PlayerControllerCallback listener;
        // The loop stops at the first null. That happens when the stack is empty or when a
        // collected listener is popped, so any entries below a collected one stay on the stack.
        while (((listener = ControllerStack.popListener()) != null)) {
            listener.onCompleteAll(shouldFinish);
        }
    }

    public static void setPendingListener(PlayerControllerCallback listener) {
        // Screen types 3 and 2 leave the pending list untouched.
        if (listener.getScreenType() != 3 && listener.getScreenType() != 2) {
            pendingListeners.clear();
            pendingListeners.add(new WeakReference<>(listener));
        }
    }

    public static void clearPending() {

        pendingListeners.clear();
    }
}
