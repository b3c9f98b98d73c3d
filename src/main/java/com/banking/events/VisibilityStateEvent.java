/*
 * Holds two independent mutable flags, visibility and enabled state, in constructor order.
 */
package com.banking.events;

public final class VisibilityStateEvent {
    public boolean visible;
    public boolean enabled;

    public VisibilityStateEvent(boolean visible, boolean enabled) {
        this.visible = visible;
        this.enabled = enabled;
    }
}
