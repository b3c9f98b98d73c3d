// Stand-in for the Wearable data layer's key/value map (Google Play services is absent on this host).
package com.google.android.gms.wearable;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only strings, booleans and lists of DataMaps can be put here, whereas the Play services DataMap
 * also holds numbers, byte arrays, assets and nested DataMaps.
 */
public class DataMap {
    private final Map<String, Object> values = new LinkedHashMap<String, Object>();

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public boolean getBoolean(String key) {
        Object value = values.get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    public void putDataMapArrayList(String key, ArrayList<DataMap> value) {
        values.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public ArrayList<DataMap> getDataMapArrayList(String key) {
        Object value = values.get(key);
        return value instanceof ArrayList ? (ArrayList<DataMap>) value : null;
    }

    public int size() {
        return values.size();
    }

    public void putAll(DataMap other) {
        values.putAll(other.values);
    }

    /** Nested maps become Bundles, lists of maps become lists of Bundles. */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                bundle.putString(entry.getKey(), (String) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof ArrayList) {
                ArrayList<Bundle> list = new ArrayList<Bundle>();
                for (Object item : (ArrayList<?>) value) {
                    list.add(((DataMap) item).toBundle());
                }
                bundle.putParcelableArrayList(entry.getKey(), list);
            }
        }
        // Entries of any other type, which only fromBundle can bring in, match no branch above and
        // are left out of the bundle.
        return bundle;
    }

    public static DataMap fromBundle(Bundle bundle) {
        DataMap map = new DataMap();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof ArrayList) {
                ArrayList<DataMap> list = new ArrayList<DataMap>();
                for (Object item : (ArrayList<?>) value) {
                    list.add(fromBundle((Bundle) item));
                }
                value = list;
            }
            map.values.put(key, value);
        }
        return map;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
