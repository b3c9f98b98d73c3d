/*
 * Checked exception for the OAuth signing code, carrying either a message or a wrapped cause; the
 * two shared instances are built once, so their stack traces come from class initialization.
 */
package com.banking.oauth;

/**
 * @class OAuthException
 *
 * Checked Exception for OAuth Server
 *
 */
public final class OAuthException extends Exception {

    public static final OAuthException invalidSession =
            new OAuthException("Service Invocation Failed - Invalid Session");
    public static final OAuthException nullSignatureMethod =
            new OAuthException("Found session with invalid signature method - null.");

    public OAuthException(Throwable cause) {
        this.initCause(cause);
    }

    public OAuthException(String text) {
        super(text);
    }

}
