/*
 * Holds the single EyeprintSettings instance, created lazily, with public prompt and callback
 * fields for callers to set. It also builds a localized eyeprint status message from the session's
 * login flag and stored preferences. The status logic is static and does not touch the instance.
 * reset has an empty body, and isEyeprintSupported always reports false.
 */
package com.banking.eyeprint;

import android.os.Build;

import com.banking.R;
import com.banking.keystore.VaultHelper;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PreferenceStore;

public final class EyeprintSettings {

    public static final String model = Build.MODEL;

    /**
     * Computed once, from the fiid string resource, when the single instance is constructed.
     */
    private final String institutionId = DeviceUtils.normalizeDiPrefix(DeviceUtils.getStringResource(R.string.fiid));

    private static EyeprintSettings instance;

    public EyeprintPrompt prompt;

    public EyeprintCallback callback;

    private EyeprintSettings() {

    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized EyeprintSettings getInstance() {

        if (instance == null) {

            instance = new EyeprintSettings();
        }

        return instance;
    }

    public static void reset() {

    }

    /**
     * When logged out, the message is "in use" if an eyeprint_id is stored and "off" otherwise.
     * When logged in with username or fingerprint login, a stored id equal to hashDefaultUser()
     * gives "on", a different stored id gives "in use", and no id gives "off". Eyeprint login
     * always gives "on".
     */
    public static String getEyeprintStatus() {

        String eyeprintStatusMessage = "";

        if (!SessionState.getInstance().loggedIn) {

            if (PreferenceStore.containsKey("eyeprint_id")) {

                eyeprintStatusMessage = DeviceUtils.getContext().getResources().getString(R.string.eyeprint_in_use);

            } else {

                eyeprintStatusMessage = DeviceUtils.getContext().getResources().getString(R.string.eyeprint_off);
            }

        } else {

            // The username_login and fingerprint_login branches apply identical rules.
            if (PreferenceStore.getString("preferred_login_mode").equals("username_login")) {

                if (PreferenceStore.containsKey("eyeprint_id")) {

                    if (VaultHelper.hashDefaultUser().equals(PreferenceStore.getString("eyeprint_id"))) {

                        eyeprintStatusMessage = DeviceUtils.getContext().getResources().getString(R.string.eyeprint_on);
                    } else {

                        eyeprintStatusMessage = DeviceUtils.getContext().getResources().getString(R.string.eyeprint_in_use);
                    }
                } else {

                    eyeprintStatusMessage = DeviceUtils.getContext().getResources().getString(R.string.eyeprint_off);
                }

            } else if (PreferenceStore.getString("preferred_login_mode").equals("fingerprint_login")) {

                if (PreferenceStore.containsKey("eyeprint_id")) {

                    if (VaultHelper.hashDefaultUser().equals(PreferenceStore.getString("eyeprint_id"))) {

                        eyeprintStatusMessage = DeviceUtils.getContext().getResources().getString(R.string.eyeprint_on);
                    } else {

                        eyeprintStatusMessage = DeviceUtils.getContext().getResources().getString(R.string.eyeprint_in_use);
                    }
                } else {

                    eyeprintStatusMessage = DeviceUtils.getContext().getResources().getString(R.string.eyeprint_off);
                }

            } else if (PreferenceStore.getString("preferred_login_mode").equals("eyeprint_login")) {

                // Here the stored eyeprint_id is not checked at all.
                eyeprintStatusMessage = DeviceUtils.getContext().getResources().getString(R.string.eyeprint_on);
            }

        }

        // Stays "" when logged in with any login mode other than the three checked.
        return eyeprintStatusMessage;

    }

    public interface EyeprintCallback {

    }

    public interface EyeprintPrompt {

    }

    /**
     * Always false, regardless of device or model.
     */
    public static boolean isEyeprintSupported() {

        return false;
    }
}
