package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's analytics hook: each event id is kept in order and written to the log.
 */
public class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    private final List<String> events = Collections.synchronizedList(new ArrayList<>());

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void track(Context context, String eventId) {
        events.add(eventId);
        LogUtils.d("EventTracker", eventId);
    }

    /** The events tracked so far, oldest first. */
    public List<String> getEvents() {
        return new ArrayList<>(events);
    }
}
