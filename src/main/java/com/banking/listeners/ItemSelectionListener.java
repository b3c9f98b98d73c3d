package com.banking.listeners;

import com.banking.model.beans.DisclosureItem;

/**
 * A listener for the progress of the post-login conditions.
 */
public interface ItemSelectionListener {
    /**
     * Reports the condition's disclosure type together with its new rank, a
     * DisclosureItem.Priority value; HIGH marks the condition as done.
     */
    void onConditionRanked(DisclosureItem.DisclosureType type, int rank);
}
