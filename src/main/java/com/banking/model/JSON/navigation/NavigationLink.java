/*
 * Holds one navigation link as read from JSON: id, type, category, localized label, icon address,
 * target URL and app id, each defaulting to an empty value when its key is absent. The icon and
 * target strings are turned into URL and Uri objects only on request, and null stands for a value
 * that fails to parse. Through the IPostConvertible hook, the link asks the icon disk cache to
 * fetch its icon when the icon URL parses and no bitmap is cached for it yet.
 */
package com.banking.model.JSON.navigation;

import android.net.Uri;

import com.banking.components.IconCache;
import com.banking.components.diskcache.DiskLruImageCache;
import com.banking.model.JSON.LocalizationLabel;
import com.banking.model.JSON.PostConversionAdapterFactory;
import com.banking.utils.DeviceUtils;
import com.google.gson.annotations.SerializedName;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * DataModel class for Navigation Link
 */
public class NavigationLink implements PostConversionAdapterFactory.IPostConvertible {

    private static final String TAG = "NavigationLink";

    // Serialization identifiers
    @SerializedName(value = "id")
    private String mId = "";
    @SerializedName(value = "type")
    private String mType = "";
    @SerializedName(value = "category")
    private String mCategory = "";
    @SerializedName(value = "label")
    private LocalizationLabel mLabel = new LocalizationLabel();
    @SerializedName(value = "icon")
    private String mIcon = "";
    @SerializedName(value = "url")
    private String mUrl = "";
    @SerializedName(value = "appId")
    private String mAppId = "";

    public String getId() {
        return mId;
    }

    public String getType() {
        return mType;
    }

    public String getCategory() {
        return mCategory;
    }

    public LocalizationLabel getLabel() {
        return mLabel;
    }

    /**
     * With the default empty string, new URL throws MalformedURLException, so a link without an
     * icon yields null.
     */
    public URL getIcon() {
        URL icon = null;
        try {
            icon = new URL(mIcon);
        } catch (MalformedURLException e) {
            e.getMessage();
            DeviceUtils.checkLogEnabled();
        }
        return icon;
    }

    /**
     * Any exception thrown while parsing is caught, and null is returned in its place.
     */
    public Uri getUri() {
        Uri uri = null;
        try {
            uri = Uri.parse(mUrl);
        } catch (Exception e) {
            e.getMessage();
            DeviceUtils.checkLogEnabled();
        }
        return uri;
    }

    public String getAppId() {
        return mAppId;
    }

    @Override
    public void postDeSerialization() {
        final DiskLruImageCache diskCache = IconCache.getInstance();
        final URL iconURL = this.getIcon();
        // Skips the fetch when the icon URL is null or the cache already holds a bitmap under its
        // string form, so no new download task starts once the icon is cached.
        if (iconURL != null && iconURL.toString() != null && diskCache.getBitmap(iconURL.toString()) == null) {
            final DiskLruImageCache.DownloadTask bitmapDownloadTask = diskCache.new DownloadTask();
            bitmapDownloadTask.execute(new URL[]{iconURL});
        }
    }

}
