package com.banking.qrcode;

/**
 * Why the QR code reader could not run; the capture screen returns its name to the setup screen.
 */
public enum CameraErrorCode {
    CAMERA_ERROR
}
