/*
 * Serializable event holding one mutable ContactInfo reference; serializing it with a non-null
 * contact also needs ContactInfo to be serializable.
 */
package com.banking.events;

import com.banking.model.datacontainer.common.ContactInfo;

import java.io.Serializable;

public final class ContactInfoEvent implements Serializable {
    public ContactInfo contact;

    public ContactInfoEvent(ContactInfo contact) {
        this.contact = contact;
    }
}
