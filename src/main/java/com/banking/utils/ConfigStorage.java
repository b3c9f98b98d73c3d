package com.banking.utils;

import android.text.TextUtils;

import com.banking.R;
import com.banking.keystore.VaultHelper;
import com.banking.model.JSON.PostConversionAdapterFactory;
import com.banking.model.JSON.fiConfiguration.FIConfigurationDataContainer;
import com.banking.model.JSON.navigation.NavigationConfiguration;
import com.banking.session.SessionState;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

public final class ConfigStorage {

    /**
     * stale_config_duration must parse as a long in milliseconds, or Long.parseLong throws
     * NumberFormatException.
     */
    public static boolean isConfigStale() {

        long lastTimeStamp = PreferenceStore.getLong("lastTimeStamp");
        long currentTimeStamp = System.currentTimeMillis();
        return (currentTimeStamp - lastTimeStamp) > Long.parseLong(DeviceUtils.getStringResource(R.string.stale_config_duration));
    }

    public static void updateConfigTimestamp() {
        PreferenceStore.putLong("lastTimeStamp", System.currentTimeMillis());
        // Stamping the time also sets unsecureConfigStatus to true.
        PreferenceStore.putBoolean("unsecureConfigStatus", true);
    }

    public static boolean hasConfigTimestamp() {
        // A stored 0 is treated as never stamped.
        return PreferenceStore.getLong("lastTimeStamp") != 0;
    }

    /**
     * Static and shared by all callers. Values stay here until flushRegDPreferences writes or
     * discards them.
     */
    private static Map<String, String> pendingPreferences = new HashMap<String, String>();
    private static NamedPreferenceStore regDPreferences = new NamedPreferenceStore("regDDPreferenceFile");
    private static NamedPreferenceStore unsecuredPreferences = new NamedPreferenceStore("unSecuredPreferenceFile");
    private static NamedPreferenceStore secureConfigPreferences = new NamedPreferenceStore("secureconfigfile");


    /**
     * This stages the configuration/preferences value in memory. It is written to disk by {@link #flushRegDPreferences(java.lang.String) }
     * *
     *
     * @param key          preference key
     * @param value        preference value
     * @param prefFilename only values for the RegD preference file are staged
     */
    public static void stagePreference(String key, String value, String prefFilename) {
        // The file name is compared case-insensitively. Values for any other file are silently
        // dropped.
        if (prefFilename.equalsIgnoreCase("regDDPreferenceFile")) {
            pendingPreferences.put(key, value);
        }
    }

    /**
     * This acts as a switch where if an overridable value cannot be found in the RegD preferences,
     * the default {@code resId} string is returned.
     * *
     *
     * @param resId Integer resource ID
     * @param key   String to retrieve saved Preference value.
     * @return String
     */
    public static String getStringOrDefault(int resId, String key) {
        // The key is trimmed before lookup. Only a missing entry falls back to the resource, so a
        // stored empty string is returned as is.
        String value = regDPreferences.getString(key.trim());

        if (value == null) {
            value = DeviceUtils.getStringResource(resId);
        }

        return value;
    }

    /**
     * Stores the unsecured FI Configuration, replacing any previously stored values.
     *
     * @param fiConfiguration - a string representation of the {@link FIConfigurationDataContainer}.
     */
    public static synchronized void saveUnsecuredConfig(String fiConfiguration) {
        // Clearing first means no keys from an earlier configuration survive. The JSON is stored
        // under a key equal to the file name.
        unsecuredPreferences.clearAll();
        unsecuredPreferences.putString("unSecuredPreferenceFile", fiConfiguration);
    }

    public static synchronized void loadFiConfiguration() {

        String jsonString = unsecuredPreferences.getString("unSecuredPreferenceFile");

        // When nothing is stored, the session keeps whatever FI configuration it already has.
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        // deserialize
        Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(new PostConversionAdapterFactory())
            .create();

        // Malformed JSON is only logged, and the session configuration is left unchanged.
        try {
            FIConfigurationDataContainer fiConfiguration = gson.fromJson(jsonString, FIConfigurationDataContainer.class);

            if (fiConfiguration != null) {
                SessionState.getInstance().setFiConfiguration(fiConfiguration);
            }
        } catch (Exception ex) {
            ex.getMessage();
            DeviceUtils.checkLogEnabled();
        }
    }

    /**
     * Writes the staged RegD values to disk when the given file is the RegD preference file.
     * <p/>
     * The staged values are discarded in every case.
     */
    public static synchronized void flushRegDPreferences(String prefFilename) {

        if (prefFilename.equalsIgnoreCase("regDDPreferenceFile")) {
            // clearAll then saveAll leaves the file holding exactly the staged set. Flushing with
            // nothing staged empties the RegD file.
            regDPreferences.clearAll();
            regDPreferences.saveAll(pendingPreferences);

            pendingPreferences.clear();
        } else { // Ignore preferences
            pendingPreferences.clear();
        }
    }

    public static synchronized void saveNavigationConfig(NavigationConfiguration config) {
        // skip when there is no user key
        String key = VaultHelper.hashDefaultUser();

        // An empty hashed default-user key means there is no user, so nothing is saved.
        if (TextUtils.isEmpty(key)) {
            return;
        }

        Gson gson = new GsonBuilder()
            .create();

        String rawJson = gson.toJson(config, NavigationConfiguration.class);
        String sessionHash = SessionState.getInstance().userId;

        // The session userId is the key material here. Loading only works while the same userId is
        // set.
        rawJson = CryptoUtil.encryptSafe(rawJson, sessionHash);

        secureConfigPreferences.putString(key, rawJson);
    }

    public static synchronized NavigationConfiguration loadNavigationConfig() {

        // Returned as is when nothing is stored, and also when parsing throws.
        NavigationConfiguration navigationConfiguration = new NavigationConfiguration();

        if (!hasNavigationConfig()) {
            return navigationConfiguration;
        }

        String key = VaultHelper.hashDefaultUser();
        String navigationJsonString = secureConfigPreferences.getString(key);
        String sessionHash = SessionState.getInstance().userId;

        navigationJsonString = CryptoUtil.decryptSafe(navigationJsonString, sessionHash);

        // deserialize
        Gson gson = new GsonBuilder()
            .registerTypeAdapterFactory(new PostConversionAdapterFactory())
            .create();

        try {
            navigationConfiguration = gson.fromJson(navigationJsonString, NavigationConfiguration.class);
        } catch (Exception ex) {
            ex.getMessage();
            DeviceUtils.checkLogEnabled();
        }

        return navigationConfiguration;
    }

    public static synchronized void clearNavigationConfig() {
        String key = VaultHelper.hashDefaultUser();
        secureConfigPreferences.remove(key);
    }

    /**
     * True only when a user key exists and the stored value decrypts to a non-empty string.
     */
    public static synchronized boolean hasNavigationConfig() {
        String key = VaultHelper.hashDefaultUser();

        if (TextUtils.isEmpty(key)) {
            return false;
        }

        String rawValue = secureConfigPreferences.getString(key);

        if (TextUtils.isEmpty(CryptoUtil.decryptSafe(rawValue, SessionState.getInstance().userId))) {
            return false;
        } else {
            return true;
        }
    }
}
