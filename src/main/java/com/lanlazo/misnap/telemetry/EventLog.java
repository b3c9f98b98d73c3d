/*
 * Keeps one process-wide, in-memory list of named events, each stamped with the milliseconds
 * elapsed since the log was created, and turns that list into a JSON array. getInstance creates
 * the log on first use, record appends an event, and toJson emits one single-key object per event
 * in insertion order.
 */
package com.lanlazo.misnap.telemetry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventLog {
    final class Event {
        long timestamp;
        String name;
        int value;
        String text;

        Event(String name, long timestamp, int value) {
            // log the milliseconds delta
            this.timestamp = timestamp;
            this.name = name;
            this.value = value;

            text = "";
        }

        @Override
        public final String toString() {
            // Seconds come from integer division, e.g. 2500 ms prints as "2s"; text replaces the
            // value only when it is not empty.
            return name + " at " + (timestamp / 1000) + "s of value " + (text.equals("") ? value : text) + "; ";
        }
    }

    private final int defaultCode = -1;
    private final String defaultTag = "";

    public List<Event> events;
    public long startTime;

    private EventLog() {
        events = new ArrayList<Event>();
        // Every timestamp is relative to this moment, which is fixed on the first getInstance
        // call.
        startTime = System.currentTimeMillis();
    }

    public static EventLog instance = null;

    /**
     * Synchronized so concurrent first calls cannot create two logs with different start times.
     */
    public static synchronized EventLog getInstance() {
        if (instance == null) instance = new EventLog();
        return instance;
    }

    void record(final String name, int code) {
        // For example, a log started at 1000 ms that records at 3500 ms stores 2500.
        events.add(new Event(name, System.currentTimeMillis() - startTime, code));
    }

    public JSONArray toJson() {
        JSONArray o = new JSONArray();
        for (Event e : events) {
            JSONObject json = new JSONObject();
            JSONArray data = new JSONArray();
            try {
                // Code -1 marks a text-only event: "x" with empty text gives {"x":[2500]}, while
                // code 5 gives {"x":[2500,5]}.
                if (e.value == defaultCode) {
                    // there's no code; this log exists only to record a string
                    if (e.text.equals(defaultTag)) {
                        // just add the timestamp, and there's no text to add
                        data.put(e.timestamp);
                        json.put(e.name, data);
                    } else {
                        data.put(e.timestamp);
                        data.put(e.text);
                        json.put(e.name, data);
                    }
                } else {
                    // they DO have a code, although they may ALSO have an associated string
                    data.put(e.timestamp);
                    // When a code is present, any text is left out of the JSON.
                    data.put(e.value);
                    json.put(e.name, data);
                }
            } catch (JSONException j) { j.printStackTrace(); }
            // The object is appended even if a put failed, so the array always has one entry per
            // event.
            o.put(json);
        }
        return o;
    }
}
