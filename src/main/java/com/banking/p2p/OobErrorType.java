/*
 * Three OOB error outcomes: none, a service error, or no destinations.
 */
package com.banking.p2p;

public enum OobErrorType {
    OOB_ERROR_NONE,
    OOB_SERVICE_ERROR,
    OOB_NO_DESTINATIONS;
}
