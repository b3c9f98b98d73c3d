package com.banking.p2p;

import com.banking.model.datacontainer.p2p.P2PContactEntry;

import java.util.Comparator;

/**
 * Orders contacts by category (so each category forms one section), then by first and last name,
 * ignoring case.
 */
public final class ContactComparator implements Comparator<P2PContactEntry> {

    @Override
    public final int compare(P2PContactEntry lhs, P2PContactEntry rhs) {
        int result = lhs.getCategory().compareTo(rhs.getCategory());
        if (result == 0) {
            result = compareText(lhs.getFirstName(), rhs.getFirstName());
        }
        if (result == 0) {
            result = compareText(lhs.getLastName(), rhs.getLastName());
        }
        return result;
    }

    private static int compareText(String lhs, String rhs) {
        return String.CASE_INSENSITIVE_ORDER.compare(lhs != null ? lhs : "", rhs != null ? rhs : "");
    }
}
