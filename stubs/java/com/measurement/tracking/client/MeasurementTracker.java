// Stand-in for the analytics SDK's tracker (proprietary, not served): records what it is given, sends nothing.
package com.measurement.tracking.client;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public final class MeasurementTracker {
    private static MeasurementTracker instance;

    public String section;

    private final List<String> records = new ArrayList<String>();
    private final Map<Integer, String> variables = new HashMap<Integer, String>();
    private final Map<Integer, String> properties = new HashMap<Integer, String>();

    public static synchronized MeasurementTracker getInstance(Activity activity) {
        return getInstance();
    }

    public static synchronized MeasurementTracker getInstance() {
        if (instance == null) {
            instance = new MeasurementTracker();
        }
        return instance;
    }

    private synchronized void record(String entry) {
        records.add(entry);
    }

    /** Everything recorded so far, oldest first. */
    public synchronized List<String> getRecords() {
        return new ArrayList<String>(records);
    }

    public void start(Activity activity) {
        record("start " + activity.getClass().getName());
    }

    public void flush() {
        record("flush");
    }

    public void configure(String rsid, String server) {
        record("configure " + rsid + " " + server);
    }

    public void initialize() {
        record("initialize");
    }

    public synchronized void setVariable(int index, String value) {
        variables.put(index, value);
    }

    public synchronized void setProperty(int index, String value) {
        properties.put(index, value);
    }

    public synchronized void applyVariables() {
        record("variables " + variables + " properties " + properties);
    }

    public void completeSetup() {
        record("setup complete");
    }

    public void trackEvent(String event) {
        record("event " + event);
    }

    public void trackPage(String page) {
        record("page " + page + (section != null ? " section " + section : ""));
    }

    public void trackAction(String action, Hashtable<String, Object> params) {
        record("action " + action + " " + params);
    }
}
