package com.banking.model.datacontainer;

/**
 * Datacontainer for the Location Search results
 * 
 */

public class LocationStatusDataContainer extends BaseDataContainer {

    // Latitude of search result
    private double mDoubleLatitude;

    // Longitude of search result
    private double mDoubleLongitude;

    // the status of the api call
    private int mIntLocationRetrivalStatus;

    // error message of location update
    private String mStrLocationErrorMessage;

    /**
     * To get the latitude of result
     * @return latitude
     */
    public final double getLatitude() {
        // This class has no XML annotations and is filled only through setters. Until then it
        // holds 0.0, 0 or null.
        return mDoubleLatitude;
    }

    /**
     * To set the latitude
     * 
     * @param latit
     */
    public final void setLatitude(double latit) {
        this.mDoubleLatitude = latit;
    }

    /**
     * To get the longitude of result
     * @return longitude
     */
    public final double getLongitude() {
        return mDoubleLongitude;
    }

    /**
     * To set the longitude
     * 
     * @param longi
     */
    public final void setLongitude(double longi) {
        this.mDoubleLongitude = longi;
    }

    /**
     * To get the location retrieval status of the search activity
     * @return getLocationRetrivalStatus
     */
    public final int getLocationRetrivalStatus() {
        // The meaning of each status value is decided by the callers that set it.
        return mIntLocationRetrivalStatus;
    }

    /**
     * To set the location retrieval status of the search activity
     * 
     * @param locationRetrivalStatus
     */
    public final void setLocationRetrivalStatus(int locationRetrivalStatus) {
        this.mIntLocationRetrivalStatus = locationRetrivalStatus;
    }

    /**
     * To get the location error message(if any)
     * @return getLocationErrorMessage
     */
    public final String getLocationErrorMessage() {
        return mStrLocationErrorMessage;
    }

    /**
     * To set the location error message
     * 
     * @param locationErrorMsg
     */
    public final void setLocationErrorMessage(String locationErrorMsg) {
        this.mStrLocationErrorMessage = locationErrorMsg;
    }

}
