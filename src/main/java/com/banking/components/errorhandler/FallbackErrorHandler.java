/*
 * Provides the generic backend error alert and maps error codes to string resources named "ER"
 * plus the code. The other handlers call these static helpers without needing an instance.
 * getInstance creates one shared object lazily and returns it on every call, and the factory
 * returns it for unknown handler classes.
 */
package com.banking.components.errorhandler;

import com.banking.R;
import com.banking.utils.DeviceUtils;

/**
 * A fall back handler providing the generic backend
 * error container and the lookup of error strings
 * by error code.
 */
public final class FallbackErrorHandler implements ErrorHandler {

    private static FallbackErrorHandler instance;

    public static FallbackErrorHandler getInstance() {
        if (instance == null) {
            instance = new FallbackErrorHandler();
        }
        return instance;
    }

    public static ErrorStatusContainer createBackendErrorContainer() {
        ErrorStatusContainer container = new ErrorStatusContainer();
        container.titleResId = R.string.AlertTitle_BackendServerError;
        container.message = DeviceUtils.getStringResource(R.string.AlertMessage_BackendServerError);
        return container;
    }

    /**
     * Returns 0 when no such string exists. For example, code "42" resolves the resource named
     * ER42.
     */
    static int getErrorStringId(final String errorCode) {
        return DeviceUtils.getContext().getResources()
                .getIdentifier("ER" + errorCode, "string", DeviceUtils.getContext().getPackageName());
    }

}
