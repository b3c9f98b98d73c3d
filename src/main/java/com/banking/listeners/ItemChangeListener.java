package com.banking.listeners;

/**
 * A listener to monitor change in the item selection.
 */
public interface ItemChangeListener {

    /**
     * Invoked when the selected item is changed.
     * @param position the selection's position
     */
    void onItemChanged(int position);

}
