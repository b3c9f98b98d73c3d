package com.intuit.security;

/*
 * VaultAttributes holds one row of the VAULTS table: the definition of a vault as read by
 * VaultDatabase.getVaultAttributes and checked by SecureVault when the vault opens.
 */
final class VaultAttributes {
    long id;                    // _id
    String name;                // VAULT_ID
    String type;                // VAULT_TYPE
    String algorithm;           // VAULT_ALGO
    boolean enabled;            // VAULT_QC_ENC
    String idleTimeoutSeconds;  // IDLE_TOUT_SECS
    String pinTimeoutMinutes;   // PIN_TOUT_MINS
    String encryptedKey;        // VAULT_KD_CRYPTO: the wrapped vault key
    String iv;                  // VAULT_IV
    String policy;              // PIN_FLAGS: the serialized PasswordPolicy
    String maxPinAttempts;      // PIN_LOCK_CNT
    String pinTimeoutSeconds;   // PIN_LOCK_SECS
    String lastPinTime;         // LAST_PINFAIL
    String pinAttempts;         // PINFAIL_COUNT
    String mac;                 // VAULT_MAC
}
