package com.banking.keystore;

import com.banking.listeners.ItemChangeListener;
import com.banking.utils.DeviceUtils;
import com.banking.utils.SessionTimer;

/**
 * EyeprintVault manages entries for Eyeprint credentials in secure storage.
 *
 */

public class EyeprintVault extends Vault {

    private com.intuit.security.b_2 vault;
    private String vaultName = "EYEPRINT_VAULT";

    /**
     * Creates a new vault with the specified key and secret.
     *
     * @param key
     * @param secret
     * @return true on success false otherwise.
     */
    public synchronized boolean createVault(String key, String secret) {
        boolean isVaultCreated = false;
        try {
            com.intuit.security.b_2.a(vaultName, key, com.intuit.security.g.a_2.AES128, secret);
            isVaultCreated = true;
        } catch (Exception e) {
            DeviceUtils.checkLogEnabled();
        }
        return isVaultCreated;
    }

    /**
     * Opens a vault with specified key and secret. Returns true for success and false otherwise.
     *
     * @param key
     * @param secret
     * @return true on success false otherwise
     */
    public synchronized boolean openVault(String key, String secret) {
        try {
            if (vault != null && vault.c()) {
                closeVault();
            }
            vault = com.intuit.security.f.a(vaultName, key, secret);
            return true;
        } catch (com.intuit.security.e e) {
            new StringBuilder("Unable To Open Eyeprint Vault ").append(e.toString());
            DeviceUtils.checkLogEnabled();
            return false;
        }
    }

    /**
     * Returns whether or not the vault managed by this vault is open.
     *
     * @return true if open false otherwise.
     */
    @Override
    public boolean isOpen() {
        return vault != null && vault.c();
    }

    /**
     * Checks to see if the vault exists
     */
    @Override
    public boolean exists() {
        try {
            return com.intuit.security.d.b(vaultName) != com.intuit.security.e.a_2.NO_DATA_FOUND;
        } catch (Exception e) {
            DeviceUtils.checkLogEnabled();
            return false;
        }
    }

    /**
     * Writes a value to secure storage for specified key. If key exists, it will be overwritten.
     *
     * @param key
     * @param secret
     */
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

    /**
     * Reads value associated with a key and returns it. If key does not exist then returns null.
     *
     * @param key
     * @return secret associated with the key or null if key does not exist.
     */
    @Override
    public synchronized String readValue(String key) {
        String[][] values;
        try {
            if (vault != null) {
                values = vault.b(key);
                if (values != null) {
                    return values[values.length - 1][2];
                }
            }
        } catch (com.intuit.security.e e) {
            DeviceUtils.checkLogEnabled();
            if (e.a == com.intuit.security.e.a_2.IDLE_TOUT || e.a == com.intuit.security.e.a_2.PIN_TOUT) {
                ItemChangeListener listener = SessionTimer.getInstance().timeoutListener;
                if (listener != null) {
                    listener.onItemChanged(1);
                }
            }
        }
        return null;
    }

    /*
    Removes value from vault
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
        vault = null;
        return com.intuit.security.f.b(vaultName);
    }

    public boolean closeVault() {
        DeviceUtils.checkLogEnabled();
        vault = null;
        return com.intuit.security.f.a(vaultName);
    }
}
