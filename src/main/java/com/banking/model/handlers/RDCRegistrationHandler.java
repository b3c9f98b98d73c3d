/*
 * Deserializes a successful registration response's XML body into an RDCRegistrationDataContainer,
 * copies a non-empty session id into SessionState.rdcSessionId, and returns the container for
 * BaseHandler.processResponse to store.
 */
package com.banking.model.handlers;

import android.text.TextUtils;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.RDC.RDCRegistrationDataContainer;
import com.banking.model.transport.ServerResponse;
import com.banking.session.SessionState;

/**
 * Handles Registration call.
 */
public final class RDCRegistrationHandler extends BaseHandler {
    @Override
    protected final BaseDataContainer parseResponse(
            final ServerResponse serverResponse) throws Exception {
    	RDCRegistrationDataContainer result = serializer
                    .read(RDCRegistrationDataContainer.class,
                            new String(serverResponse.body));
        // The id is copied here, inside parseResponse, so SessionState holds it before
        // processResponse stores the container and returns 2002.
        final String sessionId = result.getSessionId();
        // An empty or null sessionId leaves rdcSessionId unchanged.
        if (!TextUtils.isEmpty(sessionId)) {
        	SessionState.getInstance().rdcSessionId = sessionId;
        }
        return result;
    }
}
