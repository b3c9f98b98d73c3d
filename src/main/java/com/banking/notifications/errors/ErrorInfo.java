package com.banking.notifications.errors;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;

/**
 * Wrapper object for carrying the server error status and error information (code, message and type).
 */
public class ErrorInfo implements Serializable {

    /**
     * HTTP status code returned by the server.
     */
    public int statusCode;

    /**
     * Element statusMessage is a description complementing the cause of the error.
     */
    @Element(name = "statusMessage", required = false)
    protected String statusMessage;

    /**
     * Inner element errorCode of the error.
     */
    @Element(name = "errorCode", required = false)
    @Path("errorInfo")
    private String errorCode;

    /**
     * Inner element errorMessage is a high level description of the error.
     */
    @Element(name = "errorMessage", required = false)
    @Path("errorInfo")
    private String errorMessage;

    /**
     * Inner element errorType describing the category of the error.
     */
    @Element(name = "errorType", required = false)
    @Path("errorInfo")
    private String errorType;



    public final void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    @Override
    public String toString() {
        // errorCode, errorMessage and errorType are read from a nested errorInfo element through
        // @Path. Null strings print as 'null'.
        return "ErrorInfo{" +
                "mStatusCode=" + statusCode +
                ", mStatusMessage='" + statusMessage + '\'' +
                ", mCode='" + errorCode + '\'' +
                ", mMessage='" + errorMessage + '\'' +
                ", mType='" + errorType + '\'' +
                '}';
    }
}
