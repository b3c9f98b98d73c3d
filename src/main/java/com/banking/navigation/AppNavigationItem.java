/*
 * Menu item for an external app link. The link's app id becomes the target package name. The icon
 * comes from the link's cached icon URL or from a fallback drawable. The item is available only
 * when both the section key and the app id are non-empty.
 */
package com.banking.navigation;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.banking.R;
import com.banking.model.JSON.navigation.NavigationLink;
import com.banking.navigation.NavigationManager.NavigationLinkType;

public final class AppNavigationItem
        extends NavigationItem {

    /**
     * Filled on the first getIcon call and returned as is afterwards.
     */
    private Drawable cachedIcon;
    private NavigationLink link;
    private NavigationTarget target;


    public AppNavigationItem (final SectionInfo section, final NavigationLink link) {
        super(section);
        this.link = link;
        this.target = new NavigationTarget();
        this.target.packageName = this.link.getAppId();
    }


    @Override
    public final Drawable getIcon () {
        if (this.cachedIcon == null) {
            Drawable icon = loadIconUrl(this.link.getIcon());

            // Uses the external-app drawable when the link has no icon URL or the cache holds no
            // bitmap for it.
            if (icon == null) {
                icon = loadIconRes(R.drawable.ic_external_app);
            }

            this.cachedIcon = icon;
        }

        return this.cachedIcon;
    }


    @Override
    public final String getId () {
        return this.link.getId();
    }


    @Override
    public final NavigationLinkType getType () {
        return NavigationLinkType.APP;
    }


    @Override
    public final String getLabel () {
        return resolveLabel(this.link.getLabel());
    }


    @Override
    public final boolean isAvailable () {
        // An app link from a section without a key is unavailable even when its app id is set.
        return (!TextUtils.isEmpty(this.section.key) && !TextUtils.isEmpty(this.link.getAppId()));
    }


    @Override
    public final NavigationTarget getTarget () {
        return this.target;
    }

}
