package unnamed;

import android.text.TextUtils;

import com.tortemex.news2.bean.event.EventTempBean;

import java.util.LinkedList;

/**
 * Keeps the latest user events of this run (channel pulls, shares, comments...), newest last, so
 * the event configurations can be matched against what the user did.
 */
public class EventRecorder {

    private static final int MAX_EVENTS = 50;

    private static final EventRecorder instance = new EventRecorder();

    private final LinkedList<EventTempBean> events = new LinkedList<EventTempBean>();

    public static EventRecorder getInstance() {
        return instance;
    }

    public static void record(EventTempBean event) {
        if (event != null && !TextUtils.isEmpty(event.getEventType())) {
            instance.add(event);
        }
    }

    /**
     * A plain event name, recorded without a position.
     */
    public void record(String event) {
        if (!TextUtils.isEmpty(event)) {
            add(new EventTempBean(null, event));
        }
    }

    private synchronized void add(EventTempBean event) {
        events.addLast(event);
        while (events.size() > MAX_EVENTS) {
            events.removeFirst();
        }
    }
}
