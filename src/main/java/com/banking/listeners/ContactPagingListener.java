package com.banking.listeners;

import com.banking.model.datacontainer.p2p.P2PContactEntry;

import java.util.List;

/**
 * Listener interface for handling contact paging.
 */
public interface ContactPagingListener {

    /**
     * Updates the contact listing with the designated page number.
     * @param contacts page contacts
     * @param page number of the page
     */
    void onContactsPage(List<P2PContactEntry> contacts, int page);

}
