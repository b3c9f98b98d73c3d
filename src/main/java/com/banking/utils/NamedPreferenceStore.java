package com.banking.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;
import java.util.Iterator;
import java.util.Map;

/**
 * Wraps one private SharedPreferences file. Every write uses commit(), which writes synchronously
 * and blocks the caller.
 */
public final class NamedPreferenceStore {

    public NamedPreferenceStore(String prefName) {
        // The name is URL-encoded. preferenceFileExists encodes the same way, so the two must stay
        // in step.
        preferences = DeviceUtils.getContext().getSharedPreferences(DeviceUtils.urlEncode(prefName), Context.MODE_PRIVATE);
    }

    public SharedPreferences preferences;

    /**
     * This writes all entries of the provided Map to the preferences.
     * *
     *
     * @param valuesMap Key/Value Map
     */
    public synchronized void saveAll(Map<String, String> valuesMap) {
        // Set the preference back to the data device.
        final SharedPreferences.Editor editor = preferences.edit();

        // Every entry is written in one editor and one commit. An empty map commits no changes.
        for (final Iterator<String> iterator = valuesMap.keySet().iterator(); iterator.hasNext(); ) {
            final String key = iterator.next();

            editor.putString(key, valuesMap.get(key));
        }

        editor.commit();
    }

    public final String getString(String key) {
        // Returns null when the key is absent.
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        // Set the preference back to the device.
        final SharedPreferences.Editor edit = preferences.edit();
        edit.putString(key, value);
        edit.commit();
    }

    public boolean getBoolean(String key, boolean defaultvalue) {
        return preferences.getBoolean(key, defaultvalue);
    }

    public void putBoolean(String key, boolean value) {
        // Set the preference back to the data device.
        final SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public void putLong(String key, long value) {
        // Set the preference back to the data device.
        final SharedPreferences.Editor edit = preferences.edit();
        edit.putLong(key, value);
        edit.commit();
    }

    public long getLong(String key, long defaultvalue) {
        return preferences.getLong(key, defaultvalue);
    }

    /**
     * Returns if the key has been stored.
     * *
     *
     * @param key preference key
     * @return boolean
     */
    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public synchronized void clearAll() {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * *
     * Check to see if a given Preference File exists without creating the file
     * in case it does not exist.
     * *
     *
     * @param filename preference file name
     * @return boolean
     */
    public static boolean preferenceFileExists(String filename) {
        if (TextUtils.isEmpty(filename)) {
            return false;
        }

        String encodedFilename = DeviceUtils.urlEncode(filename);
        // shared_prefs sits beside the files directory. Checking the path directly avoids
        // getSharedPreferences, which would create the file.
        String directoryWithSlash = DeviceUtils.getContext().getFilesDir().getParentFile().getPath() + "/shared_prefs/";

        return fileExists(directoryWithSlash, encodedFilename);
    }

    /**
     * *
     * Determine if the given filename exists in the supplied directory.
     * *
     *
     * @param directory directory path ending with a slash
     * @param filename  file name without the ".xml" extension
     * @return boolean
     */
    public static boolean fileExists(String directory, String filename) {
        // SharedPreferences files carry an ".xml" extension, so it is appended here.
        final String path = directory + filename + ".xml";
        final File file = new File(path);

        return file.exists();
    }

    public synchronized void remove(String key) {
        // Set the preference back to the data device.
        final SharedPreferences.Editor edit = preferences.edit();
        edit.remove(key);
        edit.commit();
    }
}
