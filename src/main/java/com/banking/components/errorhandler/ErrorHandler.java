package com.banking.components.errorhandler;

/**
 * Marker interface for the handlers that decide how errors
 * received from the backend services are presented.
 */
public interface ErrorHandler {

}
