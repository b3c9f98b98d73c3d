package com.intuit.security;

/*
 * VaultException is the exception thrown by the secure vault SDK.
 */
public final class VaultException extends Exception
{
    // ErrorCode defines the error codes carried by the exceptions thrown by the SDK
    public enum ErrorCode {
        /**
         * NONE doubles as the success value returned by open and checkVaultExists.
         */
        NONE,
        DB_ERROR,
        PIN_VERIFY_ERROR,
        KEY_VERIFY_ERROR,
        KEY_GEN_ERROR,
        VAULT_CREATION_FAILED,
        NO_DATA_FOUND,
        VAULT_INIT_ERROR,
        ENCRYPTION_ERROR,
        DECRYPTION_ERROR,
        IDLE_TOUT,              // idle timeout has been reached
        PIN_TOUT,               // pin timeout has been reached
        VAULT_TOUT,             // vault timeout reached
        PIN_LOCKED,             // pin is locked
        MAC_VERIFICATION_FAILED,
        DB_NOT_OPENED,          // Vault database is not open
        DB_ALREADY_OPEN,        // Vault database is already open
        NO_PIN,                 // A pin does not exist for the vault
        NON_COMPLIANT_PIN,      // pin does not comply with the requested password policy
        INVALID_FILE_ERROR,     // File is not a valid secure file
        EXTERNAL_STORAGE_ERROR, // External storage error
        FILE_IO_ERROR,          // File IO error
        OBJ_NOT_IN_VAULT,       // Object does not belong to the vault
        OBJ_INTEGRITY_ERROR,
        VAULT_ALREADY_EXISTS     // Vault already exists
    };

    /**
     * Set by both constructors, so NONE remains only if a caller passes it. The field is public
     * and can be changed later.
     */
    public ErrorCode errorCode = ErrorCode.NONE;

    public VaultException(final String msg, final ErrorCode ecode)
	{
		super(msg);
		this.errorCode = ecode;
	}

	/**
	 * Keeps the underlying SQL or crypto exception as the cause so that its stack trace is not
	 * lost.
	 */
	public VaultException(final String message, final Throwable cause, final ErrorCode ecode)
	{
		super(message, cause);
		this.errorCode = ecode;
	}
}
