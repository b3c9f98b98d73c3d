/*
 * Common contract for menu entries: icon, id, link type, availability check and launch target.
 */
package com.banking.navigation;

import android.graphics.drawable.Drawable;

import com.banking.navigation.NavigationManager.NavigationLinkType;

public interface NavigationEntry {

    Drawable getIcon();

    String getId();

    NavigationLinkType getType();

    boolean isAvailable();

    NavigationTarget getTarget();

}
