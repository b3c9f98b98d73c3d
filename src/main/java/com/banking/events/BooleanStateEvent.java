/*
 * Serializable event with one public mutable boolean, set by the constructor.
 */
package com.banking.events;

import java.io.Serializable;

public class BooleanStateEvent implements Serializable {
    public boolean enabled;

    public BooleanStateEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
