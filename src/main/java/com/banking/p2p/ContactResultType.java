package com.banking.p2p;

/**
 * Which search delivered a page of contacts to ContactPagingListener.onContactsPage.
 */
public final class ContactResultType {

    /** Matches among the user's P2P contacts (ContactSearchTask). */
    public static final int LOCAL_SEARCH = 0;

    /** Device contacts matched through their phone numbers (ContactsLoader, loader 1). */
    public static final int NAME_LOOKUP = 1;

    /** Device contacts matched through their email addresses (ContactsLoader, loader 2). */
    public static final int DETAIL_LOOKUP = 2;

    private ContactResultType() {
    }
}
