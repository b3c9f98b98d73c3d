/*
 * Checked SDK exception for failures; it passes its cause up to SdkException.
 */
package com.di.mobilesdk.errors;

public final class FailureException extends SdkException {

    public FailureException(Throwable cause) {
        super(cause);
    }
}
