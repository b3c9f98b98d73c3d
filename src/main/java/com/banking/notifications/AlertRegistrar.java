/*
 * Keeps this device's GCM registration id and reports registration changes to a
 * NotificationListener. The device copy is stored together with the app version code that was
 * current when it was saved. The constructor loads that id into alertId. RegistrationTask runs on
 * an AsyncTask background thread, picks an action from its first Integer parameter, updates
 * alertId and both stores, and then sends a success or error event to the listener. The static
 * helpers let callers check, without a task, whether the device copy exists, whether it matches
 * the per-user copy and whether it predates the installed app version.
 */
package com.banking.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.banking.keystore.VaultHelper;
import com.banking.notifications.errors.ProcessingException;
import com.banking.notifications.events.gcm.GcmRegisteredEvent;
import com.banking.notifications.events.gcm.RegisterGcmErrorEvent;
import com.banking.notifications.events.gcm.TokenSyncGcmEvent;
import com.banking.notifications.events.gcm.UnregisterGcmEvent;
import com.banking.notifications.events.gcm.UnregisterGcmFailureEvent;
import com.banking.notifications.events.gcm.UpdateGcmEvent;
import com.banking.notifications.request.NotificationListener;
import com.banking.utils.DeviceUtils;
import com.banking.utils.NamedPreferenceStore;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;

/**
 * Holds the GCM registration id in two places: the app's package-named SharedPreferences
 * (KEY_ALERT_ID, KEY_ALERT_VERSION) and a per-user NamedPreferenceStore copy (KEY_USER_ALERT_ID).
 */
final class AlertRegistrar {
    /**
     * Used for SharedPreferences and version code lookups; a null context makes getPreferences
     * return null, so the checks built on it answer false or empty.
     */
    Context context;
    private GoogleCloudMessaging gcmClient;
    /**
     * In-memory id shared by the outer class and RegistrationTask; it is empty when nothing is
     * stored, set by a successful register and cleared by unregister.
     */
    String alertId;
    NotificationListener listener;

    AlertRegistrar(Context context, NotificationListener notificationListener) {
        this.context = context;
        this.gcmClient = GoogleCloudMessaging.getInstance(context);
        // getStoredAlertId returns an empty string rather than null when the key is absent.
        this.alertId = getStoredAlertId(this.context);
        this.listener = notificationListener;
    }

    /**
     * Needs both a non-empty id and a matching version; after an app update the stored version
     * differs, so this returns false even though an id is held, which is the case action 2
     * handles.
     */
    final boolean isRegistered() {
        return !TextUtils.isEmpty(this.alertId) && isVersionCurrent(this.context);
    }

    /**
     * True only when the device preferences contain KEY_ALERT_ID and the per-user copy is
     * non-empty; only the key's presence is tested on the device side. It can also throw through
     * getUserAlertId when no user hash is available.
     */
    static boolean isRegisteredOnDevice(Context context) throws ProcessingException {
        if (context == null) {
            throw new ProcessingException("Null context");
        }
        SharedPreferences preferences = getPreferences(context);
        boolean registered;
        if (preferences != null && preferences.contains("KEY_ALERT_ID")) {
            registered = !TextUtils.isEmpty(getUserAlertId());
            if (registered) {
                return registered;
            }
        } else {
            registered = false;
        }
        DeviceUtils.checkLogEnabled();
        return registered;
    }

    /**
     * A missing version falls back to Integer.MIN_VALUE, which never equals a real versionCode;
     * for example, nothing stored against an installed versionCode of 42 gives false.
     */
    static boolean isVersionCurrent(Context context) {
        SharedPreferences preferences = getPreferences(context);
        if (preferences != null) {
            return getAppVersionCode(context) == preferences.getInt("KEY_ALERT_VERSION", Integer.MIN_VALUE);
        }
        return false;
    }

    /**
     * Compares the device copy with the per-user copy; when both are empty they are equal, so "not
     * registered anywhere" also counts as current.
     */
    static boolean isAlertIdCurrent(Context context) throws ProcessingException {
        if (context == null) {
            throw new ProcessingException("Null context");
        }
        boolean current = getStoredAlertId(context).equals(getUserAlertId());
        if (!current) {
            DeviceUtils.checkLogEnabled();
        }
        return current;
    }

    private static String getStoredAlertId(Context context) {
        String str = "";
        SharedPreferences preferences = getPreferences(context);
        return (preferences == null || !preferences.contains("KEY_ALERT_ID")) ? str : preferences.getString("KEY_ALERT_ID", str);
    }

    /**
     * Separates "no user" (an exception) from "user has no id" (an empty string).
     */
    static String getUserAlertId() throws ProcessingException {
        NamedPreferenceStore appPreferences = getAppPreferences();
        if (appPreferences != null) {
            return appPreferences.contains("KEY_USER_ALERT_ID") ? appPreferences.getString("KEY_USER_ALERT_ID") : "";
        } else {
            throw new ProcessingException("No app preferecnes. Is user logged in?");
        }
    }

    /**
     * Returns false only when there is no user hash; action 1 passes an empty string to clear the
     * per-user copy.
     */
    static boolean storeUserAlertId(String str) {
        NamedPreferenceStore appPreferences = getAppPreferences();
        if (appPreferences == null) {
            return false;
        }
        appPreferences.putString("KEY_USER_ALERT_ID", str);
        DeviceUtils.checkLogEnabled();
        return true;
    }

    private static SharedPreferences getPreferences(Context context) {
        if (context != null) {
            // Mode 0 is MODE_PRIVATE; the file is named after the app's package.
            return context.getSharedPreferences(context.getPackageName(), 0);
        }
        return null;
    }

    private static NamedPreferenceStore getAppPreferences() {
        // A new store is built on each call, keyed by the default user's hash; a null or empty
        // hash yields null, and callers treat that as no logged-in user.
        String hashDefaultUser = VaultHelper.hashDefaultUser();
        if (TextUtils.isEmpty(hashDefaultUser)) {
            return null;
        }
        return new NamedPreferenceStore(hashDefaultUser);
    }

    private static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Looks up the app's own package, so this is not expected to fail; if it does, it
            // becomes an unchecked exception.
            throw new RuntimeException("Could not get package information : " + e);
        }
    }

    /**
     * Run with a single Integer action through execute. senderIds are read only when registering,
     * so the constructors without them suit only actions that never call registerWithGcm. The byte
     * argument of the package-private constructors is ignored.
     */
    final class RegistrationTask extends AsyncTask {
        private String[] senderIds;
        private int requestId;
        private String tag;

        RegistrationTask(int requestId, byte b) {
            this(requestId);
        }

        RegistrationTask(int requestId, String[] senderIds, byte b) {
            this(requestId, senderIds);
        }

        private RegistrationTask(int requestId) {
            this.senderIds = null;
            this.requestId = requestId;
        }

        private RegistrationTask(int requestId, String[] senderIds) {
            this.senderIds = senderIds;
            this.requestId = requestId;
        }

        public RegistrationTask(int requestId, String[] senderIds, String tag) {
            this.senderIds = senderIds;
            this.requestId = requestId;
            this.tag = tag;
        }

        // Actions: 0 register, 1 unregister, 2 re-register after an app update, 3 copy the id to the user's preferences
        private Void runAction(Integer... actions) {
            // Only the first element is read; an empty array throws, and any value other than 0 to
            // 3 does nothing and reports nothing.
            int action = actions[0];
            if (action == 0) {
                // An id already in memory is reused, so GCM is contacted only when none is held; a
                // failed attempt leaves the id empty and falls through to the error below.
                if (TextUtils.isEmpty(AlertRegistrar.this.alertId)) {
                    try {
                        AlertRegistrar.this.alertId = registerWithGcm();
                    } catch (IOException e) {
                        new StringBuilder("(Register) Failed to connect to GCM: ").append(e.getMessage());
                        DeviceUtils.checkLogEnabled();
                    }
                }
                if (TextUtils.isEmpty(AlertRegistrar.this.alertId)) {
                    DeviceUtils.checkLogEnabled();
                    AlertRegistrar.this.listener.onError(new RegisterGcmErrorEvent(this.requestId));
                } else if (storeUserAlertId(AlertRegistrar.this.alertId)) {
                    AlertRegistrar.this.listener.onResponse(new GcmRegisteredEvent(this.requestId, AlertRegistrar.this.alertId));
                } else {
                    DeviceUtils.checkLogEnabled();
                    AlertRegistrar.this.listener.onError(new RegisterGcmErrorEvent(this.requestId));
                }
            } else if (1 == action) {
                try {
                    // Clears GCM, the device preferences and alertId first, then the per-user
                    // copy; with a null gcmClient nothing is unregistered, but the per-user copy
                    // is still cleared and success is reported.
                    unregisterFromGcm();
                    if (storeUserAlertId("")) {
                        DeviceUtils.checkLogEnabled();
                        AlertRegistrar.this.listener.onResponse(new UnregisterGcmEvent(this.requestId));
                    } else {
                        DeviceUtils.checkLogEnabled();
                        AlertRegistrar.this.listener.onError(new UnregisterGcmFailureEvent(this.requestId));
                    }
                } catch (IOException e) {
                    new StringBuilder("(Unregister) Failed to connect to GCM: ").append(e.getMessage());
                    DeviceUtils.checkLogEnabled();
                    AlertRegistrar.this.listener.onError(new UnregisterGcmFailureEvent(this.requestId));
                }
            } else if (2 == action) {
                // Only re-registers when the stored version differs. Otherwise the current
                // in-memory id is reported as it stands. If unregister or register throws, an
                // error is reported and alertId is not reported.
                if (!isVersionCurrent(AlertRegistrar.this.context)) {
                    try {
                        unregisterFromGcm();
                        AlertRegistrar.this.alertId = registerWithGcm();
                    } catch (IOException e) {
                        new StringBuilder("(Re-register) Failed to connect to GCM: ").append(e.getMessage());
                        DeviceUtils.checkLogEnabled();
                        AlertRegistrar.this.listener.onError(new RegisterGcmErrorEvent(this.requestId));
                        return null;
                    }
                }
                if (TextUtils.isEmpty(AlertRegistrar.this.alertId)) {
                    DeviceUtils.checkLogEnabled();
                    AlertRegistrar.this.listener.onError(new RegisterGcmErrorEvent(this.requestId));
                } else {
                    AlertRegistrar.this.listener.onResponse(new UpdateGcmEvent(this.requestId, AlertRegistrar.this.alertId));
                }
            } else if (3 == action) {
                // Copies whatever alertId holds, including an empty string.
                String currentId = AlertRegistrar.this.alertId;
                DeviceUtils.checkLogEnabled();
                if (storeUserAlertId(currentId)) {
                    AlertRegistrar.this.listener.onResponse(new TokenSyncGcmEvent(this.requestId));
                } else {
                    DeviceUtils.checkLogEnabled();
                    AlertRegistrar.this.listener.onError(new RegisterGcmErrorEvent(this.requestId));
                }
            }
            return null;
        }

        @Override
        protected final Object doInBackground(Object[] objArr) {
            // Parameters must have been passed as Integer values, otherwise the cast fails.
            return runAction((Integer[]) objArr);
        }

        private String registerWithGcm() throws IOException {
            // A null gcmClient or an empty reply returns an empty id without writing anything,
            // which the callers then report as an error.
            String registrationId = "";
            if (AlertRegistrar.this.gcmClient != null) {
                registrationId = AlertRegistrar.this.gcmClient.register(this.senderIds);
            }
            if (!TextUtils.isEmpty(registrationId)) {
                // A failed write is turned into an IOException, so actions 0 and 2 handle it the
                // same way as a GCM connection failure.
                if (!storeStateInSharedPrefs(AlertRegistrar.this.context, registrationId)) {
                    throw new IOException("Could not store GCM  registration ID in shared preferences.");
                }
            }
            return registrationId;
        }

        private void unregisterFromGcm() throws IOException {
            if (AlertRegistrar.this.gcmClient != null) {
                AlertRegistrar.this.gcmClient.unregister();
                // alertId is cleared only after both removals, so a failed removal leaves the
                // in-memory id set.
                if (!removeIdFromSharedPrefs(AlertRegistrar.this.context)) {
                    throw new IOException("Could not remove GCM registration Id from shared preferences.");
                }
                AlertRegistrar.this.alertId = "";
            }
        }

        private boolean storeStateInSharedPrefs(Context context, String str) {
            SharedPreferences preferences = AlertRegistrar.getPreferences(context);
            if (preferences == null) {
                return false;
            }
            SharedPreferences.Editor edit = preferences.edit();
            // The version is stored with the id so that isVersionCurrent can detect the next app
            // update.
            edit.putInt("KEY_ALERT_VERSION", AlertRegistrar.getAppVersionCode(context));
            edit.apply();
            edit.putString("KEY_ALERT_ID", str);
            edit.apply();
            return true;
        }

        private boolean removeIdFromSharedPrefs(Context context) {
            SharedPreferences preferences = AlertRegistrar.getPreferences(context);
            if (preferences == null) {
                return false;
            }
            SharedPreferences.Editor edit = preferences.edit();
            // Removing both keys makes getStoredAlertId return empty and isVersionCurrent return
            // false.
            edit.remove("KEY_ALERT_VERSION");
            edit.apply();
            edit.remove("KEY_ALERT_ID");
            edit.apply();
            return true;
        }
    }
}
