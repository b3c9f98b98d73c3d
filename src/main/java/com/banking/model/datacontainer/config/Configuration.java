/*
 * Holds a flat list of key/value Entry elements bound by Simple XML and turns them into a string
 * lookup map on demand.
 */
package com.banking.model.datacontainer.config;

import java.util.ArrayList;
import java.util.HashMap;

import org.simpleframework.xml.ElementList;

public class Configuration {

    @ElementList(inline = true, name = "Configuration")
    private ArrayList<Entry> mEntries;

    public Configuration() {
        // Starting with an empty list means a directly constructed instance returns an empty list
        // and an empty map rather than null.
        mEntries = new ArrayList<Entry>();
    }

    public ArrayList<Entry> getEntries() {
        return mEntries;
    }

    public void clear() {
        mEntries.clear();
    }

    /**
     * A duplicate key keeps the last value: entries a=1, b=2, a=3 give {a=3, b=2}.
     */
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();
        for (Entry entry : mEntries) {
            map.put(entry.getKey(), entry.getValue());
        }

        return map;
    }
}
