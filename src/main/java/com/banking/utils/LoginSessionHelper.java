/*
 * Builds login requests and checks stored credentials against a per-user vault, which is opened
 * with a salted hash of the password plus a stored user id. buildLoginRequest records the
 * encrypted user name, the password and a new session id on the shared SessionState. It then takes
 * a consumer key either straight from the vault, after isStoredLoginValid succeeds, or through
 * readConsumerKey. authenticateUser opens, deletes or migrates the vault, and on success writes
 * the user id and salt into the user's NamedPreferenceStore, where getStoredUserId reads the id
 * back. calculateSampleSize and StringPair share no state with the login methods.
 */
package com.banking.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.banking.keystore.UsernameVault;
import com.banking.keystore.VaultHelper;
import com.banking.keystore.VaultManager;
import com.banking.model.request.beans.AuthTokenInfoObj;
import com.banking.session.SessionState;

public final class LoginSessionHelper {

    public static AuthTokenInfoObj buildLoginRequest(Context context, String encryptedUserName, String password) throws com.di.mobilesdk.errors.FailureException {
        AuthTokenInfoObj authTokenInfoObj = new AuthTokenInfoObj();
        // The request carries the decrypted user name, while SessionState keeps the encrypted form
        // below.
        authTokenInfoObj.setUserName(CryptoUtil.decryptValue(encryptedUserName));
        authTokenInfoObj.setPassword(password);

        // VaultManager is initialized before any getVault call, including those made inside
        // isStoredLoginValid.
        VaultManager.initialize(context);

        // remember the credentials and a fresh UUID on the session
        SessionState.getInstance().encryptedUserName = encryptedUserName;
        SessionState.getInstance().loginPassword = password;
        SessionState.getInstance().intuitSessionId = DeviceUtils.generateUUID();

        // isStoredLoginValid runs first; when it returns true it has already named the vault after
        // this user and opened it, so ConsumerKey can be read directly.
        if (isStoredLoginValid(encryptedUserName, password) && SessionState.getInstance().shouldClearKeys()) {
            authTokenInfoObj.setConsumerKey(VaultManager.getVault(UsernameVault.class).readValue("ConsumerKey"));
        } else {
            // The user id passed here is the saved one or, if none is saved, a fresh UUID. An
            // empty token leaves the request without a consumer key.
            String token = VaultManager.getVault(UsernameVault.class).readConsumerKey(encryptedUserName, getStoredUserId(encryptedUserName));
            if (!TextUtils.isEmpty(token))
            {
                authTokenInfoObj.setConsumerKey(token);
            }
        }
        return authTokenInfoObj;
    }

    /**
     * Returns true only when a salt exists, the named vault exists and opens with the salted hash,
     * and both ConsumerKey and ConsumerSecret read back non-empty.
     */
    public static boolean isStoredLoginValid(String username, String password) throws com.di.mobilesdk.errors.FailureException {
        DeviceUtils.checkLogEnabled();
        final String userId = getStoredUserId(username);
        final String salt = VaultHelper.getOrCreateSalt(username);

        // Without a salt no hash can be formed, so the login counts as not stored.
        if (TextUtils.isEmpty(salt)) {
            return false;
        }

        final String hash = VaultHelper.hashWithSalt(password, salt);

        UsernameVault vault = VaultManager.getVault(UsernameVault.class);

        // the vault is named after the hash of the decrypted user name
        String currentNickname = CryptoUtil.decryptValue(username);
        if (currentNickname != null) {
            vault.vaultName = "SecureV2_" + VaultHelper.sha256Hex(currentNickname);
        }

        // A vault that does not exist is left alone, and the method returns false.
        if (vault.exists()) {
            vault.openVault(hash, userId);
            if (vault.isOpen()) {
                final String consumerSecret = vault.readValue("ConsumerSecret");
                if (!TextUtils.isEmpty(vault.readValue("ConsumerKey"))
                        && !TextUtils.isEmpty(consumerSecret)) {
                    return true;
                }
            }
            // drop the unusable vault
            vault.vault = null;
            if (!TextUtils.isEmpty(vault.vaultName)) {
                com.intuit.security.VaultRegistry.removeVault(vault.vaultName);
            }
        }
        return false;
    }

    /**
     * Returns false when there is no salt, when migration fails twice, or when the vault still
     * does not open. Returns true after saving the user id and salt.
     */
    public static boolean authenticateUser(Intent startIntent, String userName, String password) throws com.di.mobilesdk.errors.FailureException {
        String userId = getStoredUserId(userName);
        final String salt = VaultHelper.getOrCreateSalt(userName);

        if (TextUtils.isEmpty(salt)) {
            return false;
        }

        final UsernameVault vault = VaultManager.getVault(UsernameVault.class);
        final String hash = VaultHelper.hashWithSalt(password, salt);
        // A vault that exists but rejects this hash and user id is deleted, so the migration step
        // below gets to run.
        if (vault.exists() && !vault.isOpen()) {
            if (!vault.openVault(hash, userId)) {
                vault.deleteVault();
            }
        }

        // If the first migration fails, the intent extra and the user's preferences are cleared
        // and the user id is read again before one retry. After clearAll the id is normally a new
        // UUID.
        if (!vault.exists() && !vault.migrateVault(userName, hash, userId)) {
            clearLoginSession(startIntent, userName);
            userId = getStoredUserId(userName);
            if (!vault.migrateVault(userName, hash, userId)) {
                clearLoginSession(startIntent, userName);
                return false;
            }
        }

        // Saving userLoginPreference and salt_for_hash here lets getStoredUserId return the same
        // id on later logins.
        if (vault.isOpen() || vault.openVault(hash, userId)) {
            NamedPreferenceStore prefs = new NamedPreferenceStore(userName);
            prefs.putString("userLoginPreference", userId);
            prefs.putString("salt_for_hash", salt);
        } else {
            // On this failure only the intent extra is removed; the preference file stays as it
            // is.
            startIntent.removeExtra("KEY_USER_ID" + VaultHelper.sha256Hex(userName));
            return false;
        }
        return true;
    }
    /**
     * Returns null for a null user name. Otherwise it returns the saved userLoginPreference, or a
     * newly generated UUID that is not stored, so repeated calls without a saved id give different
     * values.
     */
    private static String getStoredUserId(String userName) throws com.di.mobilesdk.errors.FailureException {
        String s = null;
        if (userName != null) {
            if (NamedPreferenceStore.preferenceFileExists(userName)) {
                NamedPreferenceStore userIdPreferenceStore = new NamedPreferenceStore(userName);
                s = userIdPreferenceStore.getString("userLoginPreference");
            }

            if (TextUtils.isEmpty(s)) {
                s =  DeviceUtils.generateUUID();
            }
        }
        DeviceUtils.checkLogEnabled();

        return s;
    }


    private static void clearLoginSession(Intent startIntent, String userName) throws com.di.mobilesdk.errors.FailureException {
        startIntent.removeExtra("KEY_USER_ID" + VaultHelper.sha256Hex(userName));
        final NamedPreferenceStore prefs = new NamedPreferenceStore(userName);
        prefs.clearAll();
    }

    /**
     * Example: an image 4000 wide and 3000 high halves to 2000 and 1500. At size 1, 1500>720 and
     * 2000>960, so it doubles to 2. Then 750>720 and 1000>960 give 4, and 375 stops the loop, so 4
     * is returned. An image 1000 wide and 700 high halves to 500 and 350, so the loop never runs
     * and it stays 1.
     */
    public static int calculateSampleSize(BitmapFactory.Options options) {

        final int TARGET_HEIGHT = 720;
        final int TARGET_WIDTH = 960;
        int inSampleSize = 1;

        if (options.outHeight > TARGET_HEIGHT || options.outWidth > TARGET_WIDTH) {

            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;

            // Calculate the largest sampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > TARGET_HEIGHT
                    && (halfWidth / inSampleSize) > TARGET_WIDTH) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static final class StringPair {

        public final String first;
        public final String second;

        public StringPair(String s1, String s2) {
            this.first = s1;
            this.second = s2;
        }
    }
}
