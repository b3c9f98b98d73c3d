/*
 * Builds the request for one location's details with method type 2, parses replies with
 * LocationHandler, and forms a URL from the location template with the info object's fiid, then
 * prefixes it with mStrBaseUrl.
 */
package com.banking.model.request;

import com.banking.R;
import com.banking.model.handlers.LocationHandler;
import com.banking.model.handlers.BaseHandler;
import com.banking.model.request.beans.LocationDetailInfoObj;
import com.banking.utils.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LocationDetailRequest extends GatewayServiceRequest {

    public LocationDetailRequest() {
        setMethodType(2);
    }

    @Override
    public BaseHandler getResponseHandler(String content) {
        return new LocationHandler();
    }

    @Override
    public String getURL() {
        LocationDetailInfoObj locationDetailInfoObj = (LocationDetailInfoObj) mBaseInfoObj;

        String url = DeviceUtils.getString(R.string.location_detail_url, locationDetailInfoObj.getFiid());

        // Add query parameters here.
        if ((locationDetailInfoObj.getLatitude() != null) && (locationDetailInfoObj.getLongitude() != null)) {
            url = url + "latitude=" + locationDetailInfoObj.getLatitude()
                    + "&longitude=" + locationDetailInfoObj.getLongitude();
        } else {
            String search = locationDetailInfoObj.getAddressLine();
            if (search != null) {
                try {
                    // Form encoding turns an address such as 12 Main St into 12+Main+St.
                    search = URLEncoder.encode(search, "UTF-8");
                } catch (UnsupportedEncodingException ignored) {
                    // the address stays unencoded
                }
                url = url + "search=" + search;
            }
        }

        url = mStrBaseUrl + url;

        return url;
    }

}
