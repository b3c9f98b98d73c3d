package com.banking.model.handlers;

import com.banking.model.datacontainer.BaseDataContainer;
import com.banking.model.datacontainer.ErrorDataContainer;
import com.banking.model.transport.ServerResponse;
import com.banking.session.SessionState;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Abstract class that all handlers must implement.
 */
public abstract class BaseHandler {

    /** 
     * Common serializer to be used by all handlers.
     */
    protected static final Serializer serializer = new Persister();
    /**
     * Tracks the request type of the most recent request processed by this handler.
     */
    protected int lastRequestType;

    ////////// protected methods

    /**
     * Virtual method for parsing of the server error response.
     * @param msg server response to parse
     * @return populated ErrorDataContainer from parsed input stream
     * @throws Exception for errors during deserialization of data
     */
    protected ErrorDataContainer parseError(final ServerResponse msg) throws Exception {
        // Expects an XML body. A null body yields null; a parse failure throws out of
        // processResponse. The bytes are decoded with the platform default charset.
        if (msg.body == null) {
            return null;
        }
        final ErrorDataContainer result =
            serializer.read(ErrorDataContainer.class, new String(msg.body));
        result.setHttpStatusCode(msg.statusCode);
        return result;
    }

    /**
     * Virtual method for parsing of the response.
     * This is the generalized version that is commonly used by Handler classes.
     * 
     * @param msg server response to parse
     * @return populated data container from server response data
     * @throws Exception for any errors manipulating the response
     */
    protected BaseDataContainer parseResponse(final ServerResponse msg) throws Exception {
        // The default stores nothing. Subclasses return the container to be stored in
        // SessionState.
        return null;
    }

    /**
     * Virtual method for parsing the response and processing it.
     *
     * @param msg server response being processed
     * @return return code to be stored with the response (SUCCESS or ERROR)
     * @throws Exception for any errors during processing of the response
     */
    public int processResponse(final ServerResponse msg) throws Exception {
        // Set before parsing, so setError below keys the error by this request.
        lastRequestType = msg.requestType;
        final int result;
        if (!isSuccessStatus(msg)) {
            final ErrorDataContainer error = parseError(msg);
            if (error != null) {
                final SessionState session = SessionState.getInstance();
                session.setError(lastRequestType, error);
            }
            // 2008 is returned even when parseError returns null and no error is recorded.
            result = 2008;
        } else {
            BaseDataContainer dataContainer = null;
            // A success with a null body skips parsing but still returns 2002.
            if(msg.body != null){
                dataContainer = parseResponse(msg);
                if (dataContainer != null) {
                    final SessionState session = SessionState.getInstance();
                    session.putDataContainer(dataContainer);
                }
            }
            result = 2002;
        }
        return result;
    }

    /**
     * checks if request was successful or not.
     * @param msg response from the server
     * @return true if server reports success via status
     */
    protected static boolean isSuccessStatus(final ServerResponse msg) {
        final int status = msg.statusCode;
        // Only 200, 201, 202 and 204 count as success. Every other code, including other 2xx
        // codes, takes the error path.
        return ((200 == status)
                || (201 == status)
                || (204 == status)
                || (202 == status));
    }
}
