/*
 * Mutable holder for an app package name or a link URI.
 */
package com.banking.navigation;

import android.net.Uri;

public final class NavigationTarget {

    String packageName;
    Uri uri;

}
