package com.banking.keystore;

import android.text.TextUtils;

import com.banking.listeners.ItemChangeListener;
import com.banking.utils.DeviceUtils;
import com.banking.utils.CryptoUtil;
import com.banking.utils.PreferenceStore2;
import com.banking.utils.SessionTimer;
import com.banking.session.SessionState;

import java.util.ArrayList;

/**
 * Wrapper for secure vault to handle unpredictable read, write, and initialization from storage.
 *
 */
public class UsernameVault extends Vault {

  public com.intuit.security.b_2 vault;

  public String vaultName;

  /**
   * Opens a vault with specified key and secret. Returns true for success and false otherwise.
   */
  public synchronized boolean openVault(String userName, String passwordMaybe) {
    try {

      if (vault != null && vault.c()) {
        com.intuit.security.f.a();
      }

      vault = com.intuit.security.f.a(vaultName, userName, passwordMaybe);

      // validate vault is valid and that there is no bad data
      checkAppUpgrade(userName, passwordMaybe);

      return true; // true means input is ok, still can error on read/write.

    } catch (com.intuit.security.e e) {
       DeviceUtils.checkLogEnabled();
    }

    return false;
  }

  @Override
  public boolean isOpen() {
    return vault != null && vault.c();
  }

  @Override
  public boolean exists() {
    try {
      return com.intuit.security.d.b(vaultName) != com.intuit.security.e.a_2.NO_DATA_FOUND;
    } catch (Exception e) {
      DeviceUtils.checkLogEnabled();
    }

    return false;
  }

  @Override
  public synchronized void writeValue(String key, String secret) {
    try {

      removeValue(key);

      if (vault != null) {

        vault.a(key, secret);

      }

    } catch (com.intuit.security.e e) {
       DeviceUtils.checkLogEnabled();
    }
  }

  @Override
  public synchronized String readValue(String key) {
    String[][] values;
    try {
      if (vault != null) {

        values = vault.b(key);

        if (values != null) {
          return values[values.length - 1][2];          //data
        }

      }
    } catch (com.intuit.security.e e) {
      DeviceUtils.checkLogEnabled();
      if (e.a == com.intuit.security.e.a_2.IDLE_TOUT || e.a == com.intuit.security.e.a_2.PIN_TOUT) {
        ItemChangeListener listener = SessionTimer.getInstance().timeoutListener;
        if (listener != null)
          listener.onItemChanged(1);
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
        return vault.a(key);
      }
    } catch (com.intuit.security.e e) {
       DeviceUtils.checkLogEnabled();
    }

    return false;
  }

  /**
   * Deletes the vault
   */
  @Override
  public boolean deleteVault() {
    if (!TextUtils.isEmpty(vaultName)) {
      return com.intuit.security.f.b(vaultName);
    }
    return false;
  }

  @Override
  public void copyDataTo(PreferenceStore2 preferenceStore, ArrayList<String> keysGuidValues) {

    String[][] keysValuesToMove;

    // for key, value in keysGuidValues copy to preference store and delete from vault
    for ( int i =0; i < keysGuidValues.size(); i++ ) {
      try {
        keysValuesToMove = vault.b(keysGuidValues.get(i));
        if (keysValuesToMove == null) {
          //key not in vault no data can skip
        } else {
          preferenceStore.putString(keysValuesToMove[0][1], keysValuesToMove[0][2]);
          vault.a(keysValuesToMove[0][1]);
        }

      } catch (com.intuit.security.e e) {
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
      if (PreferenceStore2.preferenceFileExists(oldPassword)) {

        String userLoginPreference = new PreferenceStore2(
            SessionState.getInstance().nickname)
            .getString("userLoginPreference");

        salt = VaultHelper.getOrCreateSalt(oldPassword);              // old salt value

        if (TextUtils.isEmpty(salt) || TextUtils.isEmpty(userLoginPreference)) {
          return false;
        }

        values = vault.b(null);

        // completely remove old vault
        com.intuit.security.f.a(vaultName);
        com.intuit.security.f.b(vaultName);

        // create a new one
        String hashedOldPass = VaultHelper.hashWithSalt(newPassword, salt);
        com.intuit.security.b_2.a(vaultName, hashedOldPass, com.intuit.security.g.a_2.AES128, userLoginPreference);

        // reopen
        openVault(hashedOldPass, userLoginPreference);

        // move old values to new vault
        if (values != null && values.length > 0) {
          for (int x = 0; x <= values.length - 1; x++) {
            // write to the new vault
            vault.a(values[x][1], values[x][2]);
            new StringBuilder().append(values[x][1]).append(values[x][2]);
            DeviceUtils.checkLogEnabled();
          }
        }
        return true;
      } else {
        return false;
      }

    } catch (com.intuit.security.e ve) {
      DeviceUtils.checkLogEnabled();
    }

    return false;
  }

  public String readConsumerKey(String oldGuid, String oldPassword) {
    String[][] values;
    String consumerKey = "";
    //Check if old name vault exists and new vault doesn't exist
    String oldVaultName = buildVaultName(oldGuid);
    com.intuit.security.e.a_2 oldCheck = com.intuit.security.d.b(oldVaultName);
    com.intuit.security.e.a_2 newCheck = com.intuit.security.d.b(vaultName);
    if (oldCheck != com.intuit.security.e.a_2.NO_DATA_FOUND && newCheck == com.intuit.security.e.a_2.NO_DATA_FOUND) {
      try {
        String passwordHash = hashCredentials(oldGuid, oldPassword);
        com.intuit.security.b_2 oldLoginVault = com.intuit.security.f.a(oldVaultName, passwordHash, oldPassword);
        values = oldLoginVault.b("ConsumerKey");
        if (values != null) {
          consumerKey = values[values.length - 1][2];
        }
        com.intuit.security.f.a(oldVaultName);

      } catch (com.intuit.security.e e) {
        com.intuit.security.f.b(oldVaultName);
        new StringBuilder("SecureVaultExpection: ").append(e.getMessage());
        DeviceUtils.checkLogEnabled();
      }
    } else if (oldCheck != com.intuit.security.e.a_2.NO_DATA_FOUND) {
      com.intuit.security.f.b(oldVaultName);
    }
    return consumerKey;
  }

  /**
   * Records the app version for this vault; after a version change, checks the vault contents.
   */
  private void checkAppUpgrade(String user, String pass) {
    boolean checkLogin = true;

    if (vaultName != null) {
      PreferenceStore2 preferenceStore = new PreferenceStore2(vaultName);
      String version = preferenceStore.getString("APP_VERSION");

      if (version != null && version.length() > 0) {
        if (DeviceUtils.getAppVersionName().equalsIgnoreCase(version)) {
          // up to date already
          checkLogin = false;
        }
      } else {
        preferenceStore.putString("APP_VERSION", DeviceUtils.getAppVersionName());
      }
    } else {
      checkLogin = false;
    }

    if (checkLogin) {
      if (isOpen() || openVault(user, pass)) {
        try {
          String[][] values = vault.b(null);

          if (values == null || values.length <= 0) {
            vault.b();
          }

        } catch (com.intuit.security.e e) {
          new StringBuilder("checkForBadDataonAppUpgrade:").append(e);
          DeviceUtils.checkLogEnabled();

          vault.b();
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
    String oldVaultName = buildVaultName(username);
    String oldVaultPassHashed = hashCredentials(username, oldPass);
    com.intuit.security.e.a_2 oldCheck = com.intuit.security.d.b(oldVaultName);
    com.intuit.security.e.a_2 newCheck = com.intuit.security.d.b(vaultName);

    if (oldCheck != com.intuit.security.e.a_2.NO_DATA_FOUND) {
      if (newCheck == com.intuit.security.e.a_2.NO_DATA_FOUND) {

        try {
          com.intuit.security.b_2.a(vaultName, password, com.intuit.security.g.a_2.AES128, oldPass);

          String[][] values;
          com.intuit.security.b_2 oldLoginVault = com.intuit.security.f.a(oldVaultName, oldVaultPassHashed, oldPass);

          com.intuit.security.b_2 newLoginVault = com.intuit.security.f.a(vaultName, password, oldPass);
          if (oldLoginVault.c() && newLoginVault.c()) {
            values = oldLoginVault.b(null);

            if (values != null && values.length > 0) {
              for (int x = 0; x <= values.length - 1; x++) {
                newLoginVault.a(values[x][1], values[x][2]);
              }
            }
          }

          com.intuit.security.f.b(oldVaultName);
          com.intuit.security.f.a(vaultName);

          if (null != oldVaultName) {
            //cleanup - this removes raw data including prefs such as "salt_for_hash"
            new PreferenceStore2(oldVaultName).deletePreferences();
          }


        } catch (com.intuit.security.e e) {

          com.intuit.security.f.b(oldVaultName);
          DeviceUtils.checkLogEnabled();

          // also remove the new vault
          com.intuit.security.f.b(vaultName);
          DeviceUtils.checkLogEnabled();

        }
      } else {
        com.intuit.security.f.b(oldVaultName);
      }
    }

    // check to see if we need to create it
    try {
      com.intuit.security.e.a_2 newVaultFresh = com.intuit.security.d.b(vaultName);
      if (newVaultFresh == com.intuit.security.e.a_2.NO_DATA_FOUND) {
        com.intuit.security.b_2.a(vaultName, password, com.intuit.security.g.a_2.AES128, oldPass);
      } else {
        checkAppUpgrade(password, oldPass);
      }
    } catch (Exception e) {
      DeviceUtils.checkLogEnabled();
      return false;
    }

    return true;
  }

  private static String buildVaultName(String inUser) {
    return "Secure_" + VaultHelper.sha256Hex(CryptoUtil.decryptValue(inUser));
  }

  private static String hashCredentials(String userName, String password) {
    String hashedPass = "";

    String lowercasePassword = VaultHelper.sha256Hex(password);
    hashedPass = VaultHelper.sha256Hex(lowercasePassword + CryptoUtil.decryptValue(userName));

    return hashedPass;
  }

}
