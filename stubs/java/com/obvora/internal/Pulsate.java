// Stand-in for the Pulsate marketing SDK's entry point (proprietary, not served): records the install.
package com.obvora.internal;

import android.app.Application;

public final class Pulsate {
    private static Application installedIn;

    private Pulsate() {
    }

    public static void install(Application application) {
        installedIn = application;
    }
}
