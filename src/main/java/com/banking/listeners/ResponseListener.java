package com.banking.listeners;

import android.os.Message;

import java.util.HashMap;

/**
 * A listener for operation responses.
 */
public interface ResponseListener {

    /**
     * A catalog of status codes.
     */
    enum StatusCode {
        /**
         * Each code must be unique, because fromCode keys its lookup map by it; a duplicate would
         * replace the earlier constant in that map.
         */
        STATUS_ERROR (2001),
        STATUS_SUCCESS(2002),
        STATUS_FAIL(2004),
        STATUS_LOGOUT (2005),
        STATUS_NO_NETWORK (2007),
        STATUS_SERVER_ERROR (2008),
        STATUS_UNAUTHORIZED (2009),
        STATUS_SERVICE_UNAVAILABLE (2016);

        private int mCode;
        private static HashMap<Integer, StatusCode> codeMap = new HashMap<Integer, StatusCode>();

        private StatusCode(int code) {
            mCode = code;
        }

        /**
         * Gets the status enum from code
         * @param code the status code
         * @return corresponding status or null if none found
         */
        public static StatusCode fromCode(int code) {
            // The map is filled on the first lookup and reused afterwards. A code with no
            // constant, such as 2003, returns null.
            if (codeMap.isEmpty()) {
                for (StatusCode status : StatusCode.values()) {
                    codeMap.put(status.mCode, status);
                }
            }
            return codeMap.get(code);
        }

    }

    /**
     * Handles a response contained in the given message.
     * @param msg the message containing the operation response
     */
    void handleResponseMessage(Message msg);

}
