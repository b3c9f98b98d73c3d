/*
 * Immutable wrapper that holds one Bundle reference exactly as passed in.
 */
package com.banking.events;

import android.os.Bundle;

public final class BundleEvent {
    public final Bundle extras;

    public BundleEvent(Bundle extras) {
        this.extras = extras;
    }
}
