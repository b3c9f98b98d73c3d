/*
 * Gson-mapped settings section whose single "mySettings" entry carries an enabled flag, a URL
 * string and a localized label. The URL is parsed and the label is resolved on each getter call
 * rather than at load time, so callers must handle a null URL.
 */
package com.banking.model.JSON.userConfiguration;

import com.banking.model.JSON.LocalizationLabel;
import com.banking.utils.DeviceUtils;
import com.google.gson.annotations.SerializedName;

import java.net.MalformedURLException;
import java.net.URL;

public class SettingsConfiguration implements FeatureConfiguration {
    
    private static final String TAG = SettingsConfiguration.class.getSimpleName();
    
    @SerializedName("mySettings")
    private MySettingsConfiguration mMySettingsConfiguration = new MySettingsConfiguration();
    
    public MySettingsConfiguration getMySettingsConfiguration() {
        return mMySettingsConfiguration;
    }
    
    public static class MySettingsConfiguration {
        @SerializedName("enabled")
        private boolean mEnabled;
        @SerializedName("url")
        private String mUrl;
        @SerializedName("label")
        private LocalizationLabel label = new LocalizationLabel();
        
        public boolean isEnabled() {
            return mEnabled;
        }
        
        /**
         * Parses mUrl on every call; when parsing throws MalformedURLException the exception is
         * swallowed and null is returned.
         */
        public URL getMySettingsURL() {
            URL url = null;
            try {
                url = new URL(mUrl);
            } catch (MalformedURLException e) {
                e.getMessage();
                DeviceUtils.checkLogEnabled();
            }
            return url;
        }
        
        /**
         * Picks the label text for the locale DeviceUtils reports as supported, going through
         * LocalizationLabel.
         */
        public String getLabel() {
            return this.label.getStringForLocale(DeviceUtils.getSupportedLocale());
        }
    }
}
