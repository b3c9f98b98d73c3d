/*
 * Carries the token response that Gson maps from JSON keys onto private fields: customer and
 * institution identifiers, an access token and a refresh token, each token with its expiry value.
 * Getters expose the values read-only, since no setters exist.
 */
package com.banking.model.datacontainer.MCW;

import com.banking.model.datacontainer.BaseDataContainer;
import com.google.gson.annotations.SerializedName;

public class MCWAuthTokenDataContainer extends BaseDataContainer {

    @SerializedName("di_ficustomer")
    private String mFiCustomer;

    @SerializedName("di_fiid")
    private String mFiID;

    @SerializedName("access_token")
    private String mAccessToken;

    /**
     * Primitive long, so it reads as 0 when the key is absent.
     */
    @SerializedName("expires_in")
    private long mExpires;

    @SerializedName("refresh_token")
    private String mRefreshToken;

    @SerializedName("refresh_token_expires_in")
    private long mRefreshExpires;

    public String getFiID() {
        return mFiID;
    }

    public String getFiCustomer() {
        return mFiCustomer;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public long getExpires() {
        return mExpires;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public long getRefreshExpires() {
        return mRefreshExpires;
    }
}
