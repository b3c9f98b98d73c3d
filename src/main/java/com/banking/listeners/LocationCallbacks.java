package com.banking.listeners;

import android.app.PendingIntent;

/**
 * Callbacks for location service availability.
 */
public interface LocationCallbacks {

    /**
     * Initiates connection to the location service.
     */
    void connect();

    /**
     * Initiates termination of connection to the location service.
     */
    void disconnect();

    /**
     * Stops the location updates.
     */
    void onLocationStopped();

    /**
     * Called when the location has changed.
     */
    void onLocationUpdated();

    /**
     * Called when the location update attempt failed before returning a result.
     */
    void onLocationFailed();

    /**
     * Sets the pending intent to perform on location update events.
     * @param intent the location update intent
     */
    void setPendingIntent(PendingIntent intent);

    /**
     * Updates the current location.
     * @param latitude the device location latitude
     * @param longitude the device location longitude
     */
    void setLocation(double latitude, double longitude);

}
