package com.banking.keystore;

import com.banking.listeners.ItemChangeListener;
import com.banking.utils.DeviceUtils;
import com.banking.utils.SessionTimer;

/**
 * EyeprintVault manages entries for Eyeprint credentials in secure storage.
 *
 */

public class EyeprintVault extends Vault {

    private com.intuit.security.SecureVault vault;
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
            com.intuit.security.SecureVault.createVault(vaultName, key, com.intuit.security.CryptoUtils.CryptoAlgorithm.AES128, secret);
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
            if (vault != null && vault.isOpen()) {
                closeVault();
            }
            vault = com.intuit.security.VaultRegistry.addVault(vaultName, key, secret);
            return true;
        } catch (com.intuit.security.VaultException e) {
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
        return vault != null && vault.isOpen();
    }

    /**
     * Checks to see if the vault exists
     */
    @Override
    public boolean exists() {
        try {
            return com.intuit.security.VaultDatabase.checkVaultExists(vaultName) != com.intuit.security.VaultException.ErrorCode.NO_DATA_FOUND;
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
                vault.put(key, secret);
            }
        } catch (com.intuit.security.VaultException e) {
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
                values = vault.getValues(key);
                if (values != null) {
                    return values[values.length - 1][2];
                }
            }
        } catch (com.intuit.security.VaultException e) {
            DeviceUtils.checkLogEnabled();
            if (e.errorCode == com.intuit.security.VaultException.ErrorCode.IDLE_TOUT || e.errorCode == com.intuit.security.VaultException.ErrorCode.PIN_TOUT) {
                ItemChangeListener listener = SessionTimer.getInstance().timeoutListener;
                if (listener != null) {
                    listener.onSessionTimeout(1);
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
        vault = null;
        return com.intuit.security.VaultRegistry.destroyVault(vaultName);
    }

    public boolean closeVault() {
        DeviceUtils.checkLogEnabled();
        vault = null;
        return com.intuit.security.VaultRegistry.removeVault(vaultName);
    }
}
