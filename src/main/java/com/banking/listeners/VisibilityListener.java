package com.banking.listeners;

/**
 * A list item that reacts to being taken and released by a drag or swipe.
 */
public interface VisibilityListener {

    /**
     * Invoked when the item has been selected for a drag or swipe.
     */
    void onItemSelected();

    /**
     * Invoked when the drag or swipe of the item has ended.
     */
    void onItemCleared();

}
