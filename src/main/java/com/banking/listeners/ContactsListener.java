package com.banking.listeners;

import com.banking.model.datacontainer.p2p.P2PContactEntry;

import java.util.List;

/**
 * Listener interface for P2P Contacts.
 */
public interface ContactsListener {
    /**
     * Delivers the loaded list of P2P contact entries in a single call.
     */
    void onContactsLoaded(List<P2PContactEntry> contacts);
}
