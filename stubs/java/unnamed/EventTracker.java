// Stand-in for the analytics tracker, which no registry serves: logs each event and property.
package unnamed;

import android.util.Log;

public class EventTracker {

    private static final String TAG = "EventTracker";
    private static EventTracker instance;

    public static synchronized EventTracker getInstance() {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    public void logEvent(String event) {
        Log.i(TAG, "event: " + event);
    }

    public void setProperty(String property) {
        Log.i(TAG, "property: " + property);
    }
}
