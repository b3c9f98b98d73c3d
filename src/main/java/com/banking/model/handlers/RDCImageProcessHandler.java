/*
 * Parses RDC image process responses. Error bodies become an RDCErrorDataContainer, which
 * BaseHandler.processResponse records with setError under the request type; success bodies become
 * an RDCImageProcessDataContainer whose session id is copied to SessionState.rdcSessionId before
 * the container itself is stored.
 */
package com.banking.model.handlers;

import android.text.TextUtils;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.datacontainer.RDC.RDCErrorDataContainer;
import com.banking.model.datacontainer.RDC.RDCImageProcessDataContainer;
import com.banking.model.transport.ServerResponse;
import com.banking.session.SessionState;

/**
 * Handles Image Process call.
 */
public final class RDCImageProcessHandler extends BaseHandler {
    @Override
    protected final ErrorDataContainer
    parseError(final ServerResponse serverResponse) throws Exception {
    	// A null body yields null, so processResponse records no error but still returns 2008.
    	if (serverResponse.body == null) {
    		return null;
    	}
    	// Malformed XML throws here, out of processResponse, before any error is recorded.
    	RDCErrorDataContainer result = serializer
                .read(RDCErrorDataContainer.class,
                        new String(serverResponse.body));
        // RDC special handling
        result.setHttpStatusCode(serverResponse.statusCode);
        return result;
    }
    
    @Override
    protected final BaseDataContainer parseResponse(
            final ServerResponse serverResponse) throws Exception {
    	RDCImageProcessDataContainer dataContainer = serializer
                .read(RDCImageProcessDataContainer.class,
                        new String(serverResponse.body));
    	// This runs before BaseHandler stores the container in SessionState.
    	final String sessionId = dataContainer.getSessionId();
        // An empty or null sessionId leaves rdcSessionId unchanged.
        if (!TextUtils.isEmpty(sessionId)) {
        	SessionState.getInstance().rdcSessionId = sessionId;
        }
        return dataContainer;
    }
}
