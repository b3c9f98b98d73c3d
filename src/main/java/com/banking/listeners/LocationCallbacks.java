package com.banking.listeners;

import android.app.PendingIntent;

/**
 * Callbacks for location service availability.
 */
public interface LocationCallbacks {

    /**
     * Called when no location update arrived before the timeout.
     */
    void onLocationTimeout();

    /**
     * Called when the connection to the location service was suspended.
     */
    void onConnectionSuspended();

    /**
     * Called when the location update request could not be made.
     */
    void onLocationRequestFailed();

    /**
     * Called when the connection to the location service is made.
     */
    void onConnected();

    /**
     * Called when the connection to the location service failed.
     */
    void onConnectionFailed();

    /**
     * Called when the location settings need a resolution by the user.
     * @param intent the resolution intent
     */
    void onResolutionRequired(PendingIntent intent);

    /**
     * Updates the current location.
     * @param latitude the device location latitude
     * @param longitude the device location longitude
     */
    void setLocation(double latitude, double longitude);

}
