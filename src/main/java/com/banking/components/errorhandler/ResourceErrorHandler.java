/*
 * Extends DefaultErrorHandler by also looking up a title. A code that names a string resource uses
 * the resource called code+"_title" as its alert title, or a fixed invalid-entry title when that
 * resource is missing, and is always dismissed. Codes with no matching resource, including a null
 * code or container, go to the parent's handling. The class keeps its own singleton, separate from
 * the parent's instance.
 */
package com.banking.components.errorhandler;

import android.text.TextUtils;

import com.banking.R;
import com.banking.components.errorhandler.ErrorResult.ErrorAction;
import com.banking.listeners.ResponseListener.StatusCode;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.utils.DeviceUtils;

/**
 * Error handler where app will match the error code
 * with a string from the resource bundle and display
 * the localized message
 * 
 * Will fallback to the default error handling if
 * we can't find a string with the provided
 * error code
 */
public class ResourceErrorHandler extends DefaultErrorHandler {
    private static ResourceErrorHandler instance;

    public static ResourceErrorHandler getInstance() {
        if (instance == null) {
            instance = new ResourceErrorHandler();
        }
        return instance;
    }

    @Override
    public final ErrorResult handleError(final StatusCode status, final ErrorDataContainer errorContainer) {
        ErrorResult result = null;
        ErrorStatusContainer container = new ErrorStatusContainer();
        if (errorContainer != null && errorContainer.getErrorCode() != null) {
            final String errorCode = errorContainer.getErrorCode();
            int resourceLabelId = DeviceUtils.getContext().getResources().getIdentifier(errorCode, "string", DeviceUtils.getContext().getPackageName());
            int titleLabelID = DeviceUtils.getContext().getResources().getIdentifier(errorCode+"_title", "string", DeviceUtils.getContext().getPackageName());
            if (resourceLabelId != 0) {
                // Example: for code X, a resource X_title supplies the title. Without X_title,
                // getIdentifier returns 0 and the fixed title is used.
                container.titleResId = (titleLabelID == 0) ? R.string.addPayee_errortype_Invalid_title : titleLabelID;
                errorContainer.setErrorType("USER_ERROR");
                // An empty resource text falls back to the backend's own message, as in the
                // parent.
                if (!TextUtils.isEmpty(DeviceUtils.getStringResource(resourceLabelId))) {
                    container.message = DeviceUtils.getStringResource(resourceLabelId);
                } else {
                    container.message = errorContainer.getErrorMessage();
                }
                result = new ErrorResult(ErrorAction.DISMISS, container);
                return result;
            }
        }

        // The parent repeats the raw-code lookup, which finds nothing again here, so in practice
        // its status-based branches decide the result.
        return super.handleError(status, errorContainer);
    }
}
