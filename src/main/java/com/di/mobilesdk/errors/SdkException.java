/*
 * Base checked exception for the SDK; it also keeps the cause in a protected field.
 */
package com.di.mobilesdk.errors;

public class SdkException extends Exception {

    protected Throwable cause;

    public SdkException(Throwable cause) {
        super(cause);
        this.cause = cause;
    }
}
