/*
 * Gson-mapped holder for the login branding image URL; the constructor's default image keeps
 * getBrandingImage non-null when the JSON has no "image" key.
 */
package com.banking.model.JSON.userConfiguration;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class SecureLoginImageConfiguration implements FeatureConfiguration {

    @SerializedName("image")
    private BrandingImage image;

    public SecureLoginImageConfiguration() {
        this.image = new BrandingImage();
    }

    public BrandingImage getBrandingImage() {
        return this.image;
    }

    public static class BrandingImage {

        @SerializedName("url")
        private String url;

        public String getUrl() {
            // An empty string is turned into null and stored, so callers only need a null check.
            if (TextUtils.isEmpty(url)) {
                url = null;
            }
            return url;
        }

    }
}
