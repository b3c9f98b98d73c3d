/*
 * Wraps a fixed NavigationDestination as a STANDARD drawer entry with no NavigationTarget. Its
 * icon is loaded once at construction, and its label string is looked up again on each call.
 */
package com.banking.navigation;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.banking.utils.DeviceUtils;

public final class CategoryItem extends NavigationItem
{
    private NavigationManager.NavigationDestination category;
    private Drawable                icon;

    public CategoryItem(SectionInfo section, NavigationManager.NavigationDestination category)
    {
        super(section);

        this.category = category;

        icon = loadIconRes(this.category.iconRes);
    }

    @Override
    public String getId()
    {
        // The title doubles as the id that the adapter compares, ignoring case, with the selected
        // destination's title.
        return category.title;
    }

    @Override
    public NavigationManager.NavigationLinkType getType()
    {
        return NavigationManager.NavigationLinkType.STANDARD;
    }

    @Override
    public Drawable getIcon()
    {
        return icon;
    }

    @Override
    public String getLabel()
    {
        return DeviceUtils.getStringResource(category.labelRes);
    }

    @Override
    public boolean isAvailable()
    {
        // The entry is shown only when the destination has a non-empty title.
        return !TextUtils.isEmpty(category.title);
    }

    @Override
    public NavigationTarget getTarget()
    {
        return null;
    }
}
