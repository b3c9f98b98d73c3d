package com.banking.listeners;

import com.banking.model.beans.DisclosureItem;

/**
 * A listener interface to notify when an item is selected.
 */
public interface ItemSelectionListener {
    /**
     * Reports the chosen item's disclosure type together with its position.
     */
    void onItemSelected(DisclosureItem.DisclosureType type, int position);
}
