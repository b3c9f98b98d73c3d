/*
 * Checked SDK exception that wraps another throwable and passes it up to SdkException.
 */
package com.di.mobilesdk.errors;

public final class WrappedException extends SdkException {

    public WrappedException(Throwable cause) {
        super(cause);
    }
}
