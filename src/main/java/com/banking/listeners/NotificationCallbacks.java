package com.banking.listeners;

import android.app.PendingIntent;

/**
 * Callbacks for the outcome of a location search.
 */
public interface NotificationCallbacks {

    /**
     * Called when the search could not be done or failed.
     * @param message the reason shown to the user
     * @param errorCode the error code of the response, or <code>null</code>
     */
    void onSearchFailed(String message, String errorCode);

    /**
     * Called with the point the search is made around.
     * @param latitude the latitude of the point
     * @param longitude the longitude of the point
     */
    void onSearchLocation(String latitude, String longitude);

    /**
     * Called when the location settings need a resolution by the user.
     * @param intent the pending intent of the resolution
     */
    void onResolutionRequired(PendingIntent intent);

    /**
     * Called when the search has finished and its results are stored.
     */
    void onSearchCompleted();

}
