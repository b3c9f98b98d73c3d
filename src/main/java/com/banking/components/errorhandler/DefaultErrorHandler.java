/*
 * Turns a connection status and an optional backend error into an ErrorResult, which pairs the
 * alert text with the action to take once the alert is closed. If the error code is itself the
 * name of a string resource, that match wins at once with a DISMISS alert. Otherwise the status
 * picks the branch. No network gives DISMISS, failure or service unavailable gives BACK, and a
 * server error looks up "ER"-prefixed codes through FallbackErrorHandler, where an HTTP 401 can
 * become SESSION_TIMEOUT. Recognised user-facing codes also set the error type on the passed
 * ErrorDataContainer, so the input is changed.
 */
package com.banking.components.errorhandler;

import android.text.TextUtils;

import com.banking.R;
import com.banking.components.errorhandler.ErrorResult.ErrorAction;
import com.banking.config.FiConfigurationProvider;
import com.banking.listeners.ResponseListener.StatusCode;
import com.banking.model.JSON.fiConfiguration.FISpecificConfiguration;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.utils.DeviceUtils;

/**
 * Handles the decision making steps to:
 *
 * 1) Retrieve the error message for the error code (resource bundle text)
 * 2) Decide failure action based on the connection status and backend response
 *
 * <p>
 * Consumer can override this class and add their own error result.
 */
public class DefaultErrorHandler implements ErrorHandler {

    private static DefaultErrorHandler instance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static DefaultErrorHandler getInstance() {
        if (instance == null) {
            instance = new DefaultErrorHandler();
        }
        return instance;
    }

    /**
     * Returns a single ErrorResult should be displayed to the user.
     *
     * This ErrorResult will contain an {@link ErrorStatusContainer} object
     * with the title and message for the alert. The flag
     * {@link ErrorStatusContainer#timeStampInvalid} is set if the backend
     * reported an invalid time stamp.
     *
     * @param status status code indicating the connection status
     * @param errorContainer Container that wraps the error response
     *
     * @return the result to show to the user. Will not return
     * null.
     */
    public ErrorResult handleError(final StatusCode status, final ErrorDataContainer errorContainer) {
        // result stays null unless a branch below assigns it, and the null check at the end turns
        // that into the generic DISMISS alert.
        ErrorResult result = null;
        ErrorStatusContainer container = new ErrorStatusContainer();
        if (errorContainer != null && errorContainer.getErrorCode() != null) {
            final String errorCode = errorContainer.getErrorCode();
            // getIdentifier returns 0 when no string resource is named exactly after the error
            // code, so only codes with a matching resource name take this branch.
            int resourceLabelId = DeviceUtils.getContext().getResources().getIdentifier(errorCode, "string", DeviceUtils.getContext().getPackageName());

            if (resourceLabelId != 0) {
                // Both paths use the Sorry title and DISMISS. When the matched resource is empty,
                // the backend's own error message is shown instead.
                if (!TextUtils.isEmpty(DeviceUtils.getStringResource(resourceLabelId))) {
                    errorContainer.setErrorType("USER_ERROR");
                    container.titleResId = R.string.AlertTitle_Sorry;
                    container.message = DeviceUtils.getStringResource(resourceLabelId);
                    result = new ErrorResult(ErrorAction.DISMISS, container);
                } else {
                    errorContainer.setErrorType("USER_ERROR");
                    container.titleResId = R.string.AlertTitle_Sorry;
                    container.message = errorContainer.getErrorMessage();
                    result = new ErrorResult(ErrorAction.DISMISS, container);
                }
                // Returning here skips the status checks entirely, so a matching resource takes
                // priority even over STATUS_NO_NETWORK.
                return result;
            }
        }

        FallbackErrorHandler.getInstance();

        // status must not be null, since equals is called on it directly.
        if (status.equals(StatusCode.STATUS_NO_NETWORK)) {
            container = new ErrorStatusContainer();
            container.message = DeviceUtils.getStringResource(R.string.AlertMessage_NetworkErrorInternet);
            container.titleResId = R.string.AlertTitle_Sorry;
            result = new ErrorResult(ErrorAction.DISMISS, container);

        } else if (status.equals(StatusCode.STATUS_FAIL) ||
                status.equals(StatusCode.STATUS_SERVICE_UNAVAILABLE)) {
            container = new ErrorStatusContainer();
            container.message = DeviceUtils.getStringResource(R.string.Network_Error);
            container.titleResId = R.string.AlertTitle_BackendServerError;
            result = new ErrorResult(ErrorAction.BACK, container);

        } else if (status.equals(StatusCode.STATUS_SERVER_ERROR)) {
            // Starts from the generic backend title and message. The branches below overwrite only
            // what they need, so any part left untouched keeps that generic text.
            container = FallbackErrorHandler.createBackendErrorContainer();
            ErrorAction action = ErrorAction.BACK;
            // HTTP 401 Unauthorized
            boolean isUnauthorized = (errorContainer != null) && (errorContainer.getHttpStatusCode() == 401);
            if (isUnauthorized && !TextUtils.isEmpty(errorContainer.getErrorCode())) {
                // A 401 that carries the invalid-time-stamp code is not treated as a session
                // timeout, so it reaches the time-stamp branch further down.
                isUnauthorized = !errorContainer.getErrorCode().equals(DeviceUtils.getContext().getResources().getString(R.string.invalid_time_stamp_error_code));

                if (isUnauthorized) {
                    // A 401 whose code has a non-empty "ER"+code string is shown as that message
                    // instead of ending the session. A 401 with an empty code stays unauthorized.
                    int errorStringId = FallbackErrorHandler.getErrorStringId(errorContainer.getErrorCode());
                    String messageOfErrorId = (errorStringId != 0) ? DeviceUtils.getContext().getResources().getString(errorStringId) : "";
                    if (!TextUtils.isEmpty(messageOfErrorId)) {
                        isUnauthorized = false;
                    }
                }

            }
            // Trace: HTTP 401 with no error code leaves isUnauthorized true, giving
            // SESSION_TIMEOUT with the generic backend container.
            if (isUnauthorized) {
                action = ErrorAction.SESSION_TIMEOUT;
            } else {
                // not Unauthorized error code
                //Getting Error code
                if (errorContainer != null && !TextUtils.isEmpty(errorContainer.getErrorCode())) {
                    final String errorCode = errorContainer.getErrorCode();
                    final int errorStringId = FallbackErrorHandler.getErrorStringId(errorCode);
                    // getIdentifier yields 0 for a missing resource. For example, code "123" shows
                    // the text of string ER123 if that string exists.
                    if (errorStringId > 0) {
                        errorContainer.setErrorType("USER_ERROR");
                        container.message = DeviceUtils.getStringResource(errorStringId);
                        action = ErrorAction.DISMISS;
                    } else {
                        // Every code without an ER string gets the Sorry title in place of the
                        // backend server title.
                        container.titleResId = R.string.AlertTitle_Sorry;
                        if(errorCode.equals(DeviceUtils.getContext().getResources().getString(R.string.invalid_password_change_error)) || errorCode.equals(DeviceUtils.getContext().getResources().getString(R.string.invalid_params_error)))
                        {
                            container.message = DeviceUtils.getContext().getResources().getString(R.string.change_password_generic_error);
                        }
                        if(errorCode.equals(DeviceUtils.getContext().getResources().getString(R.string.api_inaccessible_during_fi_downtime_error)))
                        {
                          container.titleResId = R.string.AlertTitle_Sorry;
                          // Once localizedLabel is set, getMessage returns the label's text, so
                          // later assignments to message do not change what getMessage reports.
                          container.localizedLabel = FiConfigurationProvider.getFiConfiguration(FISpecificConfiguration.class)
                                  .getSupportedLocaleErrorCodeLabel(errorContainer.getErrorCode());
                        }
                        // The time stamp and system-error codes take their own branches; any
                        // other error keeps the backend error text that message starts as.
                        if (errorCode.equals(DeviceUtils.getContext().getResources().getString(R.string.invalid_time_stamp_error_code))) {
                            container.message = DeviceUtils.getContext().getResources().getString(R.string.Invalid_time_stamp);
                            // Lets the receiver of the result tell a time-stamp failure apart from
                            // other errors.
                            container.timeStampInvalid=true;
                        }
                        else if (DeviceUtils.isSystemErrorMessage(errorContainer.getErrorCode())) {
                            // Codes that DeviceUtils reports as system errors show the backend
                            // message unchanged.
                            container.message = errorContainer.getErrorMessage();
                        }
                        else if (!TextUtils.isEmpty(container.getMessage())) {
                            // Update codes are recorded only when there is message text to show.
                            // The code is copied into updateErrorCode so the receiver can act on
                            // it.
                            if(errorCode.equals(DeviceUtils.getContext().getResources().getString(R.string.app_update_error_code))){
                                container.updateErrorCode = DeviceUtils.getContext().getResources().getString(R.string.app_update_error_code);
                            }else if(errorContainer.getErrorCode().equals(DeviceUtils.getContext().getResources().getString(R.string.os_update_error_code))){
                                container.updateErrorCode=DeviceUtils.getContext().getResources().getString(R.string.os_update_error_code);
                            }
                        }
                    }
                }
            }
            // action ends as DISMISS for a mapped ER string, SESSION_TIMEOUT for an unauthorized
            // response, and BACK otherwise.
            result = new ErrorResult(action, container);
        }
        // Reached for any status not matched above, such as a status outside these four.
        if (result == null) {
            container = FallbackErrorHandler.createBackendErrorContainer();
            result = new ErrorResult(ErrorAction.DISMISS, container);
        }
        return result;
    }
}
