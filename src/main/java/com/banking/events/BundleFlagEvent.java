/*
 * Pairs a success flag with a Bundle of data; both fields are final and set once.
 */
package com.banking.events;

import android.os.Bundle;

public final class BundleFlagEvent {
    public final boolean success;
    public final Bundle data;

    public BundleFlagEvent(boolean success, Bundle data) {
        this.success = success;
        this.data = data;
    }
}
