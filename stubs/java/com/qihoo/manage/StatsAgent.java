// Stand-in for the stats SDK's event agent: records each event (name + attributes) in memory and in the log,
// where a run or a test reads them back through getEvents().
package com.qihoo.manage;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StatsAgent {

    private static final String TAG = "StatsAgent";

    /** One recorded event. */
    public static final class Event {
        public final String name;
        public final Map<String, String> params;

        Event(String name, Map<String, String> params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + params;
        }
    }

    private static final List<Event> events = new ArrayList<>();

    private StatsAgent() {
    }

    public static void onEvent(String eventId, Map<String, String> attributes) {
        Map<String, String> copy = attributes == null
                ? new HashMap<String, String>() : new HashMap<String, String>(attributes);
        Event event = new Event(eventId, Collections.unmodifiableMap(copy));
        synchronized (events) {
            events.add(event);
        }
        Log.i(TAG, event.toString());
    }

    /** The page resumed last (class name), as PageTracker saw it. */
    public static String getCurrentPage() {
        return PageTracker.currentPage;
    }

    /** The page resumed before the current one. */
    public static String getPreviousPage() {
        return PageTracker.previousPage;
    }

    /** Every event recorded so far, oldest first. */
    public static List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** The recorded events with this name, oldest first. */
    public static List<Event> getEvents(String eventId) {
        List<Event> found = new ArrayList<>();
        for (Event event : getEvents()) {
            if (event.name.equals(eventId)) {
                found.add(event);
            }
        }
        return found;
    }

    public static void clearEvents() {
        synchronized (events) {
            events.clear();
        }
    }
}
