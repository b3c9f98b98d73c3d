package com.banking.listeners;

import com.banking.model.datacontainer.p2p.P2PContactEntry;

import java.util.List;

/**
 * Listener interface for handling contact paging.
 */
public interface ContactPagingListener {

    /**
     * Updates the contact listing with a page of contacts from one search.
     * @param contacts page contacts
     * @param resultType the search that delivered the page, a ContactResultType value
     */
    void onContactsPage(List<P2PContactEntry> contacts, int resultType);

}
