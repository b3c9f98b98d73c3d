/*
 * Base for menu items. It keeps the section and the badge state, and gives subclasses a default
 * label, a label resolver and two icon loaders.
 */
package com.banking.navigation;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

import com.banking.R;
import com.banking.components.IconCache;
import com.banking.model.JSON.LocalizationLabel;
import com.banking.utils.DeviceUtils;

import java.net.URL;

public abstract class NavigationItem
        implements NavigationEntry {

    /**
     * Both badge fields stay 0 until NavigationManager.setBadge gets a positive icon and a count
     * of zero or more.
     */
    int badgeCount = 0;
    int badgeIconRes = 0;
    SectionInfo section;


    public NavigationItem (final SectionInfo section) {
        this.section = section;
    }


    public final String getSectionLabel () {
        return this.section.label.getString();
    }


    public String getLabel () {
        return DeviceUtils.getStringResource(R.string.default_link_label);
    }


    /**
     * Uses the localized label when one is given and the default link label when it is null.
     */
    protected final String resolveLabel (final LocalizationLabel label) {
        if (label != null) {
            return label.getString();
        }

        return DeviceUtils.getStringResource(R.string.default_link_label);
    }


    protected static Drawable loadIconRes (final int iconId) {
        return ResourcesCompat.getDrawable(DeviceUtils.getContext().getResources(), iconId, null);
    }


    /**
     * Only reads IconCache by the URL's string form. It returns null when the URL is null or the
     * cache gives no bitmap, and callers then pick a fallback.
     */
    protected static Drawable loadIconUrl (final URL url) {
        final IconCache cache = IconCache.getInstance();
        Bitmap bitmap = null;

        if (url != null) {
            bitmap = cache.getBitmap(url.toString());

            if (bitmap != null) {
                return new BitmapDrawable(DeviceUtils.getContext().getResources(), bitmap);
            }
        }

        return null;
    }

}
