package com.banking.model.JSON.fiConfiguration;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * The branding image section is pre-built, so getBrandingImage is non-null unless the JSON sets
 * "image" to null.
 */
public class UnSecureLoginImageConfiguration implements FIConfiguration {

    /**
     * class to receive the branding images
     */
    public static class BrandingImage {

        @SerializedName("url")
        private String url;

        /**
         * Turns an empty url into null and stores that, so callers need only a null check.
         */
        public String getUrl() {

            // in case the url is empty return null
            if (url != null && (TextUtils.isEmpty(url))) {
                url = null;
            }

            return url;
        }
    }

    @SerializedName("image")
    private BrandingImage image = new BrandingImage();

    public BrandingImage getBrandingImage() {
        return image;
    }

}
