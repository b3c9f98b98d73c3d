package di.com.commonmodule.commonutils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * This Class is used for handling the shared preferences
 * operations basic data manipulations
 */
public class SharedPreferencesUtils {

    /** The m preferences. */
    private static SharedPreferences mPreferences;
    
    /** The constant TAG */
    private static final String TAG = "DIBSharedPreferencesUtils";

    /**
     * Initializes the default shared preferences.
     */
    public static void init() {
        // Must run after CommonUtil.setApplicationContext. Every accessor dereferences
        // mPreferences, so using one before init throws NullPointerException.
        mPreferences = PreferenceManager.getDefaultSharedPreferences(CommonUtil
                .getApplicationContext());
    }



    /**
     * Gets the saved string Value
     *
     * @param key
     * @return the string for key
     */
    public static String getStringForKey(final String key) {
        // Returns null when the key is absent.
        return mPreferences.getString(key, null);
    }

    /**
     * Save the given string as a Shared preference
     *
     * @param key
     *            the key
     * @param value
     *            the value
     */
    public static void putStringForKey(final String key, final String value) {
        final SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(key, value);
        // commit() writes synchronously on the calling thread and returns only after the value is
        // stored.
        editor.commit();
    }

    /**
     * Save the given Integer value as a Shared preference
     *
     * @param key
     *            the key
     * @param value
     *            the value
     */
    public static void putIntegerForKey(final String key, final int value) {
        final SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(key, value);
        editor.commit();

    }

    /**
     * Gets the saved integer value
     *
     * @param key
     *            the key
     * @return the integer for key
     */
    public static int getIntegerForKey(final String key) {
        // A missing key reads as 0, the same as a stored 0. Use isKeyPresent to tell them apart.
        return mPreferences.getInt(key, 0);
    }

    /**
     * Save the given Long value as a Shared preference
     *
     * @param key
     *            the key
     * @param value
     *            the value
     */
    public static void putLongForKey(final String key, final long value) {
        final SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(key, value);
        editor.commit();

    }

    /**
     * Gets the saved long value
     *
     * @param key
     *            the key
     * @return the long for key
     */
    public static long getLongForKey(final String key) {
        // A missing key reads as 0, the same as a stored 0.
        return mPreferences.getLong(key, 0);
    }

    /**
     * Save the given value as a float Shared preference
     *
     * @param key
     *            the key
     * @param value
     *            the value
     */
    public static void putFloatForKey(final String key, final int value) {
        final SharedPreferences.Editor editor = mPreferences.edit();
        editor.putFloat(key, value);
        editor.commit();

    }

    /**
     * Gets the saved float value
     *
     * @param key
     *            the key
     * @return the float for key
     */
    public static float getFloatForKey(final String key) {
        return mPreferences.getFloat(key, 0.0f);
    }

    /**
     * Gets the Shared boolean preference.
     *
     * @param key
     *            the key
     * @return the bool for key
     */
    public static boolean getBoolForKey(final String key) {
        Log.d(TAG, "getBoolForKey..KEY:"+key);
        // An absent key returns false, the same as a stored false.
        if (mPreferences.contains(key)) {
            return mPreferences.getBoolean(key, false);
        } else {
            return false;
        }
    }

    /**
     * Save the given boolean value as a Shared preference
     *
     * @param key
     *            the key
     * @param value
     *            the value
     */
    public static void putBoolForKey(final String key, final boolean value) {
        final SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Checks if is key present.
     *
     * @param key
     *            the key
     * @return true, if is key present
     */
    public static boolean isKeyPresent(final String key) {
        return mPreferences.contains(key);
    }
}
