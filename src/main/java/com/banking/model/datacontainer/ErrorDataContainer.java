package com.banking.model.datacontainer;

import com.banking.utils.DeviceUtils;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Commit;

/**
 * Data container to hold error messages
 */
@Root(name = "Status", strict = false)
public class ErrorDataContainer extends BaseDataContainer {

    /**
     * The error type APP_ERROR
     */
    public static final String APP_ERROR = "APP_ERROR";

    /**
     * The error type SYSTEM_ERROR
     */
    public static final String SYSTEM_ERROR = "SYSTEM_ERROR";

    /**
     * The error type USER_ERROR
     */
    public static final String USER_ERROR = "USER_ERROR";

    /**
     * The error code
     */
    protected String mErrorCode = "";

    /**
     * The error type
     * 
     * @see #APP_ERROR
     * @see #SYSTEM_ERROR
     * @see #USER_ERROR
     */
    protected String mErrorType = SYSTEM_ERROR;

    /**
     * The error message
     */
    protected String mErrorMessage = "";

    /**
     * The error messages (possibly contains multiple)
     */
    protected String mAllErrorMessages = "";

    /**
     * Field Member for Status Message which is not a part of Error Info
     */
    @Element(name = "statusMessage", required = false)
    protected String mStatusMessage;

    /**
     * The error list
     */
    @ElementList(inline = true, required = false)
    protected ArrayList<ErrorInfo> mErrorInfos = new ArrayList<ErrorInfo>();

    /**
     * HTTP status code
     */
    private int mStatusCode;

    /**
     * To get the HTTP status
     * 
     * @return HTTP status code
     */
    public int getHttpStatusCode() {
        // This value is never read from XML; it is 0 unless setHttpStatusCode is called.
        return mStatusCode;
    }

    /**
     * To get the error type
     * 
     * @return error type
     */
    public String getErrorType() {
        return mErrorType;
    }

    /**
     * To get the error message
     * 
     * @return error message
     */
    public String getErrorMessage() {
        // Returns the processed text; subclasses read the raw field mErrorMessage instead.
        return DeviceUtils.extractAfterColon(mErrorMessage);
    }

    /**
     * To get the error code
     * 
     * @return error code
     */
    public String getErrorCode() {
        return mErrorCode;
    }

    public String getStatusMessage() {
        return mStatusMessage;
    }

    public void setStatusMessage(final String statusMessage) {
        mStatusMessage = statusMessage;
    }

    public void setErrorMessage(final String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public void setErrorCode(final String errorCode) {
        mErrorCode = errorCode;
    }

    public void setHttpStatusCode(final int httpStausCode) {
        mStatusCode = httpStausCode;
    }

    public void setErrorType(final String errorType) {
        mErrorType = errorType;
    }

    /**
     * Builds the error message based on multiple error messages
     */
    @Commit
    protected void build() {

        // With no errorInfo entries, the defaults stay as they are: empty code and message, and
        // SYSTEM_ERROR as the type.
        for (int i = 0; i < mErrorInfos.size(); i++) {
            ErrorInfo errorInfo = mErrorInfos.get(i);

            // Messages are joined with " \n". The last one gets no separator, so three entries
            // give two separators.
            if (i < (mErrorInfos.size() - 1)) {
                mAllErrorMessages += DeviceUtils.extractAfterColon(errorInfo.getMessage()) + " \n";
            } else {
                mAllErrorMessages += DeviceUtils.extractAfterColon(errorInfo.getMessage());
            }

            // Each pass overwrites these fields, so the last errorInfo entry decides the code,
            // type and message.
            mErrorCode = errorInfo.getCode();
            mErrorType = errorInfo.getType();
            mErrorMessage = errorInfo.getMessage();
        }
    }

    /**
     * Data container for the individual error message
     * 
     */
    @Root(name = "errorInfo", strict = false)
    protected static class ErrorInfo {

        /**
         * The error type
         */
        @Element(name = "errorType", required = false)
        private String mType;

        /**
         * The error code
         */
        @Element(name = "errorCode", required = false)
        private String mCode;

        /**
         * The error message
         */
        @Element(name = "errorMessage", required = false)
        private String mMessage;

        /**
         * To get the error type
         * 
         * @return error type
         */
        public String getType() {
            return mType;
        }

        /**
         * To get the error code
         * 
         * @return error code
         */
        public String getCode() {
            return mCode;
        }

        /**
         * To get the error message
         * 
         * @return error message
         */
        public String getMessage() {
            return mMessage;
        }
    }
}
