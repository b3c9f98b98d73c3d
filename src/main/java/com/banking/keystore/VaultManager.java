package com.banking.keystore;

import android.content.Context;
import android.content.ContextWrapper;

import com.banking.eyeprint.EyeprintSettings;
import com.banking.fingerprint.FingerprintLoginManager;
import com.banking.session.SessionState;
import com.banking.utils.DeviceUtils;
import com.banking.utils.PreferenceStore;
import com.banking.utils.NamedPreferenceStore;

/**
 * Holds the vault instances and handles setup and cleanup of the security SDK.
 *
 */
public final class VaultManager {

	private static Vault eyeprintVault = new EyeprintVault();
	private static Vault usernameVault = new UsernameVault();
	private static Vault fingerprintVault = new FingerprintVault();

	/**
	 * Resets the security SDK state and initializes it with the given context.
	 */
	public static void initialize(Context context) {
		// reset the vault registry and database first
		reset();

		com.intuit.security.VaultDatabase.open(context);
	}

	public static <T extends Vault> T getVault(final Class<T> type) {
		if (type.equals(UsernameVault.class)) {
			return type.cast(usernameVault);
		} else if (type.equals(EyeprintVault.class)) {
			return type.cast(eyeprintVault);
		} else if (type.equals(FingerprintVault.class)) {
			return type.cast(fingerprintVault);
		} else {
			throw new IllegalArgumentException("Class not valid");
		}
	}

	/**
	 * Resets the vault registry and database of the security SDK.
	 */
	public static void reset() {
		com.intuit.security.VaultRegistry.clearVaults();
		com.intuit.security.VaultDatabase.close();
	}


	/**
	 * Deletes the username vault and the fingerprint login and, if the stored eyeprint_id matches
	 * the current user, the eyeprint data; then resets the security SDK.
	 */

  	public static void cleanupLegacyEyeprint() {

		// do not clean up legacy vault if clear data flag is set
		if (!SessionState.getInstance().shouldClearKeys()) {
			//Clean up username vault legacy.
			usernameVault.deleteVault();

			//Clean up fingerprint cache
			if(FingerprintLoginManager.getInstance().isFingerprintEnrolled()){
				FingerprintLoginManager.getInstance().resetFingerprintLogin();
			}

			if (PreferenceStore.containsKey("eyeprint_id")) {
				String hashedDefUserId;

				hashedDefUserId = VaultHelper.hashDefaultUser();

				String persistantId = PreferenceStore.getString("eyeprint_id");

				if (hashedDefUserId.equals(persistantId)) {
					if ((ContextWrapper) DeviceUtils.getContext() != null) {
						EyeprintSettings.getInstance().reset();
					}

					eyeprintVault.deleteVault();

					// delete pref for id
					String alternateCredentialId = PreferenceStore.getString("eyeprint_id");
					new NamedPreferenceStore(alternateCredentialId).remove("AlternateCredentialID");
					PreferenceStore.removeKey("eyeprint_id");


				}
			}
		}

		reset();
	}
}
