/*
 * Describes one profile status entry from JSON: a type, a validity status with a reason, and a
 * list of remedies, each with its own type and URL. Type strings are stored raw and converted to
 * enums only in the getters, which return null for an empty or unrecognized value instead of
 * throwing. Remedy URLs are parsed the same way, with null for anything that doesn't form a valid
 * URL.
 */
package com.banking.model.JSON.userConfiguration;

import android.text.TextUtils;

import com.banking.utils.DeviceUtils;
import com.google.gson.annotations.SerializedName;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ProfileStatus implements FeatureConfiguration {

    private static final String TAG = "ProfileStatus";

    public enum ProfileStatusType {
        EMAIL,
        ESIGN,
        TCPA,
        HOST
    }

    @SerializedName(value = "type")
    private String mType = "";

    /**
     * valueOf is exact and case-sensitive. "ESIGN" gives ESIGN, while "esign" throws
     * IllegalArgumentException, which is caught below, so null is returned. An empty string never
     * reaches valueOf.
     */
    public ProfileStatusType getType() {
        ProfileStatusType type = null;
        try {
            if (!TextUtils.isEmpty(mType)) {
                type = ProfileStatusType.valueOf(mType);
            }
        } catch (IllegalArgumentException e) {
            e.getMessage();
            DeviceUtils.checkLogEnabled();
        }
        return type;
    }

    @SerializedName(value = "status")
    private Status mStatus = new Status();

    public Status getStatus() {
        return mStatus;
    }

    public static class Status {
        /**
         * Defaults to true, so an entry without a status object or without a valid key counts as
         * valid.
         */
        @SerializedName(value = "valid")
        private boolean mValid = true;

        public boolean isValid() {
            return mValid;
        }

        /**
         * The only setter in this class; it lets code change validity after conversion.
         */
        public void setValid(boolean valid) {
            mValid = valid;
        }

        @SerializedName(value = "reason")
        private String mReason = "";

        public String getReason() {
            return mReason;
        }
    }

    @SerializedName(value = "remedies")
    private List<Remedy> mRemedies = new ArrayList<Remedy>();

    public List<Remedy> getRemedies() {
        return mRemedies;
    }

    public static class Remedy {

        public enum RemedyType {
            STANDALONE_SSO,
            CONTENT_URL
        }

        @SerializedName(value = "type")
        private String mType = "";

        /**
         * Converts the same way as the outer getType: an empty or unknown string, such as "SSO",
         * yields null.
         */
        public RemedyType getType() {
            RemedyType type = null;
            try {
                if (!TextUtils.isEmpty(mType)) {
                    type = RemedyType.valueOf(mType);
                }
            } catch (IllegalArgumentException e) {
                e.getMessage();
                DeviceUtils.checkLogEnabled();
            }
            return type;
        }

        @SerializedName(value = "url")
        private String mUrl = "";

        /**
         * With the default empty string, URL construction fails and null is returned.
         */
        public URL getUrl() {
            URL url = null;
            try {
                url = new URL(mUrl);
            } catch (MalformedURLException e) {
                e.getMessage();
                DeviceUtils.checkLogEnabled();
            }
            return url;
        }

    }

}
