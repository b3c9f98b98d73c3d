package com.lanlazo.misnap.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Class for storing a simple persistent key-value value database.
 * This class is wrapper around SharedPreferences with different names for front and back cameras.
 */

public final class PreferenceStore {
    // Shared preferences name
    String prefsName;

    /**
     * Construct a preference store.
     *
     * @param cameraId  This takes only two values,
     *                  {@link android.hardware.Camera.CameraInfo#CAMERA_FACING_BACK}
     *                  or {@link android.hardware.Camera.CameraInfo#CAMERA_FACING_FRONT}.
     */
    public PreferenceStore(int cameraId) {
        // Only CAMERA_FACING_FRONT selects the front file; every other id, including invalid ones,
        // shares the back-camera file.
        this.prefsName = (cameraId == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT)
                ? "MiSnapSettingsFrontCamera"
                : "MiSnapSettingsBackCamera";
    }

    /**
     * Read a string setting from the preferences store.
     *
     * @param context used to access the Android preferences store.
     * @param key     identifies the preferences store key from which to read.
     * @return the value read from the preferences store.
     */
    public final String readString(Context context, String key) {
        // A null context and an unset key both give "", so callers cannot tell them apart from a
        // stored empty string.
        String value = "";
        if (context == null) {
            return value;
        }

        // MODE_PRIVATE limits the file to this application.
        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (settings != null) {
            value = settings.getString(key, "");
        }
        return value;
    }

    /**
     * Write a string setting into the preference store.
     *
     * @param context used to access the Android preferences store.
     * @param key     identifies the preferences store setting into which to write.
     * @param value   is the value to store into the preferences store.
     * @return {@code true} when the write succeeded.
     */
    public final boolean writeString(Context context, String key, String value) {
        // Stays false for a null context, a null store or a null editor.
        boolean success = false;
        if (context == null) {
            return success;
        }

        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putString(key, value);
                // commit blocks until the write is persisted and reports whether it succeeded,
                // which is the value returned here.
                success = editor.commit();
            }
        }
        return success;
    }

    /**
     * Write a boolean setting into the preference store.
     *
     * @param context used to access the Android preferences store.
     * @param key     identifies the preferences store setting into which to write.
     * @param value   is the value to store into the preferences store.
     * @return {@code true} when the write succeeded.
     */
    public final boolean writeBoolean(Context context, String key, boolean value) {
        boolean success = false;
        if (context == null) {
            return success;
        }

        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (settings != null) {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null) {
                editor.putBoolean(key, value);
                // Same synchronous commit as writeString, so the result reflects whether the value
                // reached storage.
                success = editor.commit();
            }
        }
        return success;
    }

    /**
     * Read a boolean setting from the preferences store.
     *
     * @param context used to access the Android preferences store.
     * @param key     identifies the preferences store key from which to read.
     * @return the value read from the preferences store.
     */
    public final boolean readBoolean(Context context, String key) {
        // A null context and an unset key both read as false.
        boolean value = false;
        if (context == null) {
            return value;
        }

        SharedPreferences settings = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (settings != null) {
            // If the key holds a value of another type, getBoolean throws rather than returning
            // false.
            value = settings.getBoolean(key, false);
        }
        return value;
    }
}
