package com.banking.keystore;

import com.banking.utils.NamedPreferenceStore;

import java.util.ArrayList;

/**
 * Interface pattern across system specific Vaults.
 *
 * All vault implementations need to be resilient and handle exceptions gracefully.
 *
 * @see UsernameVault for implementation specifics.
 */

public abstract class Vault {

    /**
     * Returns whether or not the vault managed by this vault is open.
     * @return true if open false otherwise.
     */
    public abstract boolean isOpen();

    /**
     * Checks to see if the vault exists
     */
    public boolean exists() { return false; }

    /**
     * Writes a value to secure storage for specified key. If key exists, it will be overwritten.
     * @param key
     * @param secret
     */
    public abstract void writeValue(String key, String secret);

    /**
     * Reads value associated with a key and returns it. If key does not exist then returns null.
     * @param key
     * @return secret associated with the key or null if key does not exist.
     */
    public abstract String readValue(String key);

    /**
     * Deletes the vault
     */
    public abstract boolean deleteVault();

    /**
     * Moves the values stored under the given keys from the vault into the preference store.
     *
     * @param preferenceStore
     * @param keysGuidValues
     */
    public void copyDataTo(NamedPreferenceStore preferenceStore, ArrayList<String> keysGuidValues) {}

    /**
     * Re-creates the vault under a key derived from the new password, keeping its data.
     * @param key
     * @param oldKey
     */
    public boolean updateCredentials(String key, String oldKey) { return false; }
}
