/*
 * Result-status event that also carries an Android Message; the constructor's request code becomes
 * the inherited requestId field.
 */
package com.banking.events;

import android.os.Message;

import com.banking.listeners.ResponseListener;

public final class MessageResultEvent extends ResultStatusEvent {
    public Message message;

    public MessageResultEvent(int requestCode, ResponseListener.StatusCode status, Message message) {
        super(requestCode, status);
        this.message = message;
    }
}
