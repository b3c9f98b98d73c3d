/*
 * Represents a NavigationLink as an SSO drawer entry whose target holds the link's URI. The entry
 * is available only when the section key is non-empty and DeviceUtils.isValidUri accepts that URI.
 */
package com.banking.navigation;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.banking.R;
import com.banking.model.JSON.navigation.NavigationLink;
import com.banking.utils.DeviceUtils;

public final class SsoLinkItem extends NavigationItem
{
    private Drawable        cachedIcon;
    private NavigationLink  link;
    private NavigationTarget  info;

    public SsoLinkItem(SectionInfo section, NavigationLink link)
    {
        super(section);

        this.link = link;
        info = new NavigationTarget();
        info.uri = this.link.getUri();
        this.info = info;
    }

    @Override
    public String getId()
    {
        return link.getId();
    }

    @Override
    public NavigationManager.NavigationLinkType getType()
    {
        return NavigationManager.NavigationLinkType.SSO;
    }

    @Override
    public Drawable getIcon()
    {
        // The first call tries the link's icon URL and caches the result. It falls back to the
        // bundled SSO default icon when that returns null.
        if (cachedIcon == null)
        {
            int resId = R.drawable.sso_icon_default;
            Drawable drawable = loadIconUrl(link.getIcon());

            cachedIcon = (drawable == null) ? loadIconRes(resId) : drawable;
        }

        return cachedIcon;
    }

    @Override
    public String getLabel()
    {
        // The label is resolved afresh on each call rather than cached.
        return resolveLabel(link.getLabel());
    }

    @Override
    public boolean isAvailable()
    {
        return !TextUtils.isEmpty(section.key) && DeviceUtils.isValidUri(link.getUri());
    }

    @Override
    public NavigationTarget getTarget()
    {
        return info;
    }
}
