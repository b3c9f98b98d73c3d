package com.banking.model.datacontainer;

import com.banking.model.datacontainer.location.Location;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Data container for a list of Location
 */
@Root(name = "Locations", strict = false)
public class LocationDataContainer extends BaseDataContainer {

    // Holds the List of Location objects
    @ElementList(inline = true, required = false)
    private List<Location> mLocations = new ArrayList<Location>();

    // Holds the Start Latitude of Location objects
    @Element(name = "startLatitude", required = false)
    private String mStartLatitude = "";

    // Holds the Start Longitude of Location objects
    @Element(name = "startLongitude", required = false)
    private String mStartLongitude = "";

    /**
     * To Add a List of Locations
     * 
     * @param locations
     */
    public final void setListLocationList(List<Location> locations) {
        // Stores the given list itself, so later changes to it show up here.
        this.mLocations = locations;
    }

    /**
     * To get the Location list
     * 
     * @return array list containing Location objects
     */
    public final List<Location> getList() {
        return mLocations;
    }

    /**
     * To get the Start Latitude
     * 
     * @return start latitude
     */
    public final String getStartLatitude() {

        // Empty string, not null, when the response has no startLatitude.
        return mStartLatitude;
    }

    /**
     * To get the Start Longitude
     * 
     * @return start longitude
     */
    public final String getStartLongitude() {

        return mStartLongitude;
    }

}
