package unnamed;

import java.util.ArrayList;

/**
 * An animation that StateSelector starts for a view state: start, cancel and end it, and hear
 * when it starts, ends or is cancelled.
 */
abstract class StateAnimation {

    interface Listener {
        void onAnimationStart(StateAnimation who);

        void onAnimationEnd(StateAnimation who);

        void onAnimationCancel(StateAnimation who);
    }

    static class ListenerAdapter implements Listener {
        @Override
        public void onAnimationStart(StateAnimation who) {
        }

        @Override
        public void onAnimationEnd(StateAnimation who) {
        }

        @Override
        public void onAnimationCancel(StateAnimation who) {
        }
    }

    private final ArrayList<Listener> listeners = new ArrayList<Listener>();

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public abstract void start();

    public abstract void cancel();

    public abstract void end();

    protected void dispatchStart() {
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            listener.onAnimationStart(this);
        }
    }

    protected void dispatchEnd() {
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            listener.onAnimationEnd(this);
        }
    }

    protected void dispatchCancel() {
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            listener.onAnimationCancel(this);
        }
    }
}
