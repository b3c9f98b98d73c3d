/*
 * Reports a camera error type together with its cause; the error type is public, while the cause
 * is private and is read only by toString.
 */
package com.banking.events;

import com.banking.qrcode.CameraErrorCode;

public final class QRCodeReaderErrorEvent {
    public final CameraErrorCode errorType;
    private final Throwable cause;

    public QRCodeReaderErrorEvent(CameraErrorCode errorType, Throwable cause) {
        this.errorType = errorType;
        this.cause = cause;
    }

    @Override
    public String toString() {
        return "QRCodeReaderErrorEvent{" +
                "mErrorType=" + errorType +
                ", mCause=" + cause +
                '}';
    }
}
