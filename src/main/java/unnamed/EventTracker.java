/*
 * One shared instance logs each event id under the tag "EventTracker"; nothing else is recorded or
 * sent.
 */
package unnamed;

import android.content.Context;

/**
 * The app's analytics hook: each event id is written to the log.
 */
public class EventTracker {

    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void track(Context context, String eventId) {
        LogUtils.d("EventTracker", eventId);
    }
}
