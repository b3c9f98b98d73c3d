/*
 * Holds an error response body as read by Gson: a top-level status message plus a list of
 * ErrorInfo entries, each carrying a type, code and message string. Every field stays null when
 * its key is absent from the JSON.
 */
package com.banking.model.JSON;

import com.banking.model.datacontainer.BaseDataContainer;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JSONError extends BaseDataContainer {

    @SerializedName("statusMessage")
    private String statusMessage;
    
    @SerializedName("errorInfo")
    private List<ErrorInfo> errorInfo;

    /**
     * Returns null, not an empty list, when the response has no errorInfo array, so callers must
     * check before iterating.
     */
    public List<ErrorInfo> getErrorInfo() {
        return errorInfo;
    }

    public static class ErrorInfo {
        @SerializedName("errorType")
        private String errorType;
        @SerializedName("errorCode")
        private String errorCode;
        @SerializedName("errorMessage")
        private String errorMessage;

        public String getErrorType() {
            return errorType;
        }

        public String getErrorCode() {
            return errorCode;
        }

        public String getErrorMessage() {
            return errorMessage;
        }
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
