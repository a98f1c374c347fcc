/*
 * Fans each ActionListener call out to every registered listener in registration order, so one
 * group can stand in for one listener.
 */
package unnamed;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class ListenerGroup implements ActionListener {
    private List<ActionListener> listeners = new ArrayList<ActionListener>();

    public void addListener(ActionListener listener) {
        // Duplicates are judged by equals and ignored. Removing a listener that is absent does
        // nothing.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }


    public void removeListener(ActionListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void refresh() {
        for (ActionListener listener : listeners)
            listener.refresh();
    }

    @Override
    public void onIntent(Intent intent) {
        for (ActionListener listener : listeners)
            listener.onIntent(intent);
    }
}
