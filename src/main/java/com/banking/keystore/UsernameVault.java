/*
 * Wraps a named vault from the security SDK that stores key/value rows for one user, and keeps
 * that vault usable across app upgrades and credential changes. openVault registers the vault
 * under vaultName, then checkAppUpgrade records the app version in a preference store of the same
 * name and probes the contents once after a version change. migrateVault copies rows from an older
 * vault, whose name comes from buildVaultName, into this vault and creates this vault if it is
 * still missing. updateCredentials rebuilds the vault under a key derived from a new password and
 * the old salt, copying the rows across. Entry methods catch SDK errors and fall back to null or
 * false.
 */
package com.banking.keystore;

import android.text.TextUtils;

import com.banking.listeners.ItemChangeListener;
import com.banking.utils.DeviceUtils;
import com.banking.utils.CryptoUtil;
import com.banking.utils.NamedPreferenceStore;
import com.banking.utils.SessionTimer;
import com.banking.session.SessionState;

import java.util.ArrayList;

/**
 * Wrapper for secure vault to handle unpredictable read, write, and initialization from storage.
 *
 */
public class UsernameVault extends Vault {

  /**
   * Null until openVault succeeds; readValue, writeValue and removeValue skip their work while it
   * is null.
   */
  public com.intuit.security.SecureVault vault;

  /**
   * No default value, so it must be assigned from outside; it names both the SDK vault and the
   * preference store that checkAppUpgrade uses, and a null name makes checkAppUpgrade skip its
   * check.
   */
  public String vaultName;

  /**
   * Opens a vault with specified key and secret. Returns true for success and false otherwise.
   */
  public synchronized boolean openVault(String userName, String passwordMaybe) {
    try {

      // When an open vault is already held, the SDK registry is cleared (as VaultManager.reset
      // also does) before this vault is registered again.
      if (vault != null && vault.isOpen()) {
        com.intuit.security.VaultRegistry.clearVaults();
      }

      // addVault throws VaultException when the vault can't be opened with these credentials,
      // which ends in the false return below.
      vault = com.intuit.security.VaultRegistry.addVault(vaultName, userName, passwordMaybe);

      // validate vault is valid and that there is no bad data
      checkAppUpgrade(userName, passwordMaybe);

      return true; // true means input is ok, still can error on read/write.

    } catch (com.intuit.security.VaultException e) {
       DeviceUtils.checkLogEnabled();
    }

    return false;
  }

  @Override
  public boolean isOpen() {
    return vault != null && vault.isOpen();
  }

  @Override
  public boolean exists() {
    try {
      // Only NO_DATA_FOUND counts as missing, so any other error code from the check is reported
      // as an existing vault.
      return com.intuit.security.VaultDatabase.checkVaultExists(vaultName) != com.intuit.security.VaultException.ErrorCode.NO_DATA_FOUND;
    } catch (Exception e) {
      DeviceUtils.checkLogEnabled();
    }

    return false;
  }

  @Override
  public synchronized void writeValue(String key, String secret) {
    try {

      // Removing first makes put replace the entry instead of adding another row for the key; a
      // failed removal is ignored and put still runs.
      removeValue(key);

      if (vault != null) {

        vault.put(key, secret);

      }

    } catch (com.intuit.security.VaultException e) {
       DeviceUtils.checkLogEnabled();
    }
  }

  @Override
  public synchronized String readValue(String key) {
    String[][] values;
    try {
      if (vault != null) {

        values = vault.getValues(key);

        if (values != null) {
          // Column 1 of a row holds the key; the last row is used, so the newest row wins if a key
          // ever has more than one.
          return values[values.length - 1][2];          //data
        }

      }
    } catch (com.intuit.security.VaultException e) {
      DeviceUtils.checkLogEnabled();
      // Only idle and PIN timeouts notify the session timer's listener, with 1; any other SDK
      // error just yields null.
      if (e.errorCode == com.intuit.security.VaultException.ErrorCode.IDLE_TOUT || e.errorCode == com.intuit.security.VaultException.ErrorCode.PIN_TOUT) {
        ItemChangeListener listener = SessionTimer.getInstance().timeoutListener;
        if (listener != null)
          listener.onSessionTimeout(1);
      }
    }

    return null;
  }

  /**
   * Removes value from vault
   */
  private synchronized boolean removeValue(String key) {
    try {
      if (vault != null) {
        // The SDK's own result is passed on; false comes back with no vault or on an SDK error.
        return vault.remove(key);
      }
    } catch (com.intuit.security.VaultException e) {
       DeviceUtils.checkLogEnabled();
    }

    return false;
  }

  /**
   * Deletes the vault
   */
  @Override
  public boolean deleteVault() {
    // With a null or empty name nothing is destroyed and false is returned; the vault field is
    // left as it is.
    if (!TextUtils.isEmpty(vaultName)) {
      return com.intuit.security.VaultRegistry.destroyVault(vaultName);
    }
    return false;
  }

  @Override
  public void copyDataTo(NamedPreferenceStore preferenceStore, ArrayList<String> keysGuidValues) {

    String[][] keysValuesToMove;

    // for key, value in keysGuidValues copy to preference store and delete from vault
    for ( int i =0; i < keysGuidValues.size(); i++ ) {
      try {
        // Each requested key is looked up on its own, so a failing key is logged and the loop
        // continues with the next one.
        keysValuesToMove = vault.getValues(keysGuidValues.get(i));
        if (keysValuesToMove == null) {
          //key not in vault no data can skip
        } else {
          // Only the first row is moved, stored under the key text from column 1, and then that
          // key is removed from the vault, so the value ends up in the preference store alone.
          preferenceStore.putString(keysValuesToMove[0][1], keysValuesToMove[0][2]);
          vault.remove(keysValuesToMove[0][1]);
        }

      } catch (com.intuit.security.VaultException e) {
        new StringBuilder("copyVaultDataToGuidFile - failed to get key ").append(keysGuidValues.get(i));
        DeviceUtils.checkLogEnabled();
      }
    }
  }

  @Override
  public synchronized boolean updateCredentials(String oldPassword, String newPassword) {
    String salt;
    String[][] values;
    try {
      // oldPassword is used as the name of a preference file; without that file nothing changes
      // and false is returned.
      if (NamedPreferenceStore.preferenceFileExists(oldPassword)) {

        // The login preference becomes the secret of the rebuilt vault, and the salt comes from
        // the file named by oldPassword (or a fresh one if it holds none).
        String userLoginPreference = new NamedPreferenceStore(
            SessionState.getInstance().encryptedUserName)
            .getString("userLoginPreference");

        salt = VaultHelper.getOrCreateSalt(oldPassword);              // old salt value

        if (TextUtils.isEmpty(salt) || TextUtils.isEmpty(userLoginPreference)) {
          return false;
        }

        // All rows are read before the vault is removed and destroyed, because after destroyVault
        // these in-memory rows are the only copy.
        values = vault.getValues(null);

        // completely remove old vault
        com.intuit.security.VaultRegistry.removeVault(vaultName);
        com.intuit.security.VaultRegistry.destroyVault(vaultName);

        // create a new one
        String hashedOldPass = VaultHelper.hashWithSalt(newPassword, salt);
        // The new key is the PBKDF2 result for newPassword with the old salt, and the secret is
        // the login preference read above.
        com.intuit.security.SecureVault.createVault(vaultName, hashedOldPass, com.intuit.security.CryptoUtils.CryptoAlgorithm.AES128, userLoginPreference);

        // reopen
        openVault(hashedOldPass, userLoginPreference);

        // move old values to new vault
        if (values != null && values.length > 0) {
          // openVault has already pointed the vault field at the new vault, so each row goes back
          // in as key column 1, data column 2.
          for (int x = 0; x <= values.length - 1; x++) {
            // write to the new vault
            vault.put(values[x][1], values[x][2]);
            new StringBuilder().append(values[x][1]).append(values[x][2]);
            DeviceUtils.checkLogEnabled();
          }
        }
        return true;
      } else {
        return false;
      }

    } catch (com.intuit.security.VaultException ve) {
      DeviceUtils.checkLogEnabled();
    }

    return false;
  }

  public String readConsumerKey(String oldGuid, String oldPassword) {
    String[][] values;
    String consumerKey = "";
    //Check if old name vault exists and new vault doesn't exist
    String oldVaultName = buildVaultName(oldGuid);
    // The old vault's name comes from oldGuid the same way migrateVault builds it from the user
    // name.
    com.intuit.security.VaultException.ErrorCode oldCheck = com.intuit.security.VaultDatabase.checkVaultExists(oldVaultName);
    com.intuit.security.VaultException.ErrorCode newCheck = com.intuit.security.VaultDatabase.checkVaultExists(vaultName);
    // The consumer key is read only when the old vault exists and the current one does not; if
    // both exist, the old vault is just destroyed below.
    if (oldCheck != com.intuit.security.VaultException.ErrorCode.NO_DATA_FOUND && newCheck == com.intuit.security.VaultException.ErrorCode.NO_DATA_FOUND) {
      try {
        // The old vault opens with the same key derivation migrateVault uses: SHA-256 of the
        // password, then SHA-256 of that hex plus the decrypted guid.
        String passwordHash = hashCredentials(oldGuid, oldPassword);
        com.intuit.security.SecureVault oldLoginVault = com.intuit.security.VaultRegistry.addVault(oldVaultName, passwordHash, oldPassword);
        values = oldLoginVault.getValues("ConsumerKey");
        if (values != null) {
          consumerKey = values[values.length - 1][2];
        }
        // The old vault is only unregistered here, so it stays in storage after a successful read.
        com.intuit.security.VaultRegistry.removeVault(oldVaultName);

      } catch (com.intuit.security.VaultException e) {
        // If the old vault can't be opened or read, it is destroyed and the method returns the
        // empty string.
        com.intuit.security.VaultRegistry.destroyVault(oldVaultName);
        new StringBuilder("SecureVaultExpection: ").append(e.getMessage());
        DeviceUtils.checkLogEnabled();
      }
    } else if (oldCheck != com.intuit.security.VaultException.ErrorCode.NO_DATA_FOUND) {
      com.intuit.security.VaultRegistry.destroyVault(oldVaultName);
    }
    // Empty string when no key was found, including when no old vault exists.
    return consumerKey;
  }

  /**
   * Records the app version for this vault; after a version change, checks the vault contents.
   */
  private void checkAppUpgrade(String user, String pass) {
    boolean checkLogin = true;

    if (vaultName != null) {
      NamedPreferenceStore preferenceStore = new NamedPreferenceStore(vaultName);
      String version = preferenceStore.getString("APP_VERSION");

      // The stored version is compared without regard to case; a matching version skips the probe,
      // while a missing or different one is overwritten with the current version and the probe
      // runs.
      if (version != null && version.length() > 0) {
        if (DeviceUtils.getAppVersionName().equalsIgnoreCase(version)) {
          // up to date already
          checkLogin = false;
        } else {
          preferenceStore.putString("APP_VERSION", DeviceUtils.getAppVersionName());
        }
      } else {
        preferenceStore.putString("APP_VERSION", DeviceUtils.getAppVersionName());
      }
    } else {
      checkLogin = false;
    }

    if (checkLogin) {
      // openVault calls back into this method, but by then APP_VERSION already matches the version
      // just stored, so the nested call does not probe again and the recursion stops.
      if (isOpen() || openVault(user, pass)) {
        try {
          // A null key asks the SDK for all rows, as in updateCredentials.
          String[][] values = vault.getValues(null);

          if (values == null || values.length <= 0) {
            vault.exists();
          }

        } catch (com.intuit.security.VaultException e) {
          new StringBuilder("checkForBadDataonAppUpgrade:").append(e);
          DeviceUtils.checkLogEnabled();

          vault.exists();
        }
      }
    }
  }

  /**
   * Moves the data of the old vault named after the user into this vault when only the old
   * vault exists, then creates this vault if it is still missing, or else checks it after an
   * app upgrade.
   *
   * @param username
   * @param password
   * @param oldPass
   * @return true on success false otherwise
   */
  public synchronized boolean migrateVault(String username, String password, String oldPass) {
    // The old vault name is "Secure_" plus the SHA-256 hex of the decrypted user name.
    String oldVaultName = buildVaultName(username);
    String oldVaultPassHashed = hashCredentials(username, oldPass);
    com.intuit.security.VaultException.ErrorCode oldCheck = com.intuit.security.VaultDatabase.checkVaultExists(oldVaultName);
    com.intuit.security.VaultException.ErrorCode newCheck = com.intuit.security.VaultDatabase.checkVaultExists(vaultName);

    // Nothing is migrated when no old vault exists; control goes straight to the existence check
    // below.
    if (oldCheck != com.intuit.security.VaultException.ErrorCode.NO_DATA_FOUND) {
      if (newCheck == com.intuit.security.VaultException.ErrorCode.NO_DATA_FOUND) {

        try {
          // The new vault is created with password as key and oldPass as secret, then both vaults
          // are registered so their rows can be copied.
          com.intuit.security.SecureVault.createVault(vaultName, password, com.intuit.security.CryptoUtils.CryptoAlgorithm.AES128, oldPass);

          String[][] values;
          com.intuit.security.SecureVault oldLoginVault = com.intuit.security.VaultRegistry.addVault(oldVaultName, oldVaultPassHashed, oldPass);

          com.intuit.security.SecureVault newLoginVault = com.intuit.security.VaultRegistry.addVault(vaultName, password, oldPass);
          if (oldLoginVault.isOpen() && newLoginVault.isOpen()) {
            values = oldLoginVault.getValues(null);

            if (values != null && values.length > 0) {
              for (int x = 0; x <= values.length - 1; x++) {
                newLoginVault.put(values[x][1], values[x][2]);
              }
            }
          }

          // The old vault is destroyed, while the new one is only unregistered, so the check below
          // finds it and runs checkAppUpgrade instead of creating it again.
          com.intuit.security.VaultRegistry.destroyVault(oldVaultName);
          com.intuit.security.VaultRegistry.removeVault(vaultName);

          if (null != oldVaultName) {
            //cleanup - this removes raw data including prefs such as "salt_for_hash"
            new NamedPreferenceStore(oldVaultName).clearAll();
          }


        } catch (com.intuit.security.VaultException e) {

          // On a failed copy both vaults are destroyed, so the check below creates an empty new
          // vault.
          com.intuit.security.VaultRegistry.destroyVault(oldVaultName);
          DeviceUtils.checkLogEnabled();

          // also remove the new vault
          com.intuit.security.VaultRegistry.destroyVault(vaultName);
          DeviceUtils.checkLogEnabled();

        }
      } else {
        // When both vaults exist, the old one is dropped without copying.
        com.intuit.security.VaultRegistry.destroyVault(oldVaultName);
      }
    }

    // check to see if we need to create it
    try {
      com.intuit.security.VaultException.ErrorCode newVaultFresh = com.intuit.security.VaultDatabase.checkVaultExists(vaultName);
      if (newVaultFresh == com.intuit.security.VaultException.ErrorCode.NO_DATA_FOUND) {
        com.intuit.security.SecureVault.createVault(vaultName, password, com.intuit.security.CryptoUtils.CryptoAlgorithm.AES128, oldPass);
      } else {
        // The arguments match createVault, password as key and oldPass as secret, because
        // checkAppUpgrade may pass them to openVault.
        checkAppUpgrade(password, oldPass);
      }
    } catch (Exception e) {
      DeviceUtils.checkLogEnabled();
      // False comes only from this final step; failures during the copy are absorbed above.
      return false;
    }

    return true;
  }

  private static String buildVaultName(String inUser) {
    // The user value is decrypted before hashing, so the name is "Secure_" followed by 64 hex
    // characters.
    return "Secure_" + VaultHelper.sha256Hex(CryptoUtil.decryptValue(inUser));
  }

  private static String hashCredentials(String userName, String password) {
    String hashedPass = "";

    String lowercasePassword = VaultHelper.sha256Hex(password);
    // Two SHA-256 rounds: the hex of the password hash is joined with the decrypted user name and
    // hashed again.
    hashedPass = VaultHelper.sha256Hex(lowercasePassword + CryptoUtil.decryptValue(userName));

    return hashedPass;
  }

}
