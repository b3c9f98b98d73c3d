/*
 * Wraps one mutable McwErrorType value set by the constructor.
 */
package com.banking.events;

import com.banking.mcw.McwErrorType;

public final class PayloadEvent {
    public McwErrorType payload;

    public PayloadEvent(McwErrorType payload) {
        this.payload = payload;
    }
}
