/*
 * Replaces the base flow without calling parseError: a non-success status produces an
 * ErrorDataContainer with the status code and raw body text and returns 2008, while a success
 * returns 2002 and ignores the body.
 */
package com.banking.model.handlers;

import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.request.BaseRequestCreator;
import com.banking.model.transport.ServerResponse;
import com.banking.session.SessionState;

/**
 * Handles error scenario by recording it to SessionState for UI to handle.
 */
public final class ErrorRecordingHandler extends BaseHandler {
    @Override
    public final int processResponse(final ServerResponse msg)
            throws Exception {
        int result;
        if (!isSuccessStatus(msg)) {
            ErrorDataContainer error = new ErrorDataContainer();
            error.setHttpStatusCode(msg.statusCode);
            if (msg.body != null) {
                error.setErrorMessage(new String(msg.body));
            }
            // The error is always filed under REQUEST_INITIATE_MCW_INTERACTION, whatever
            // msg.requestType holds.
            SessionState.getInstance().setError(BaseRequestCreator.REQUEST_INITIATE_MCW_INTERACTION, error);
            result = 2008;
        } else {
            result = 2002;
        }
        return result;
    }
}
