package com.banking.listeners;

/**
 * A listener for show/hide callbacks.
 */
public interface VisibilityListener {

    /**
     * Invoked when the view has become visible.
     */
    void onShown();

    /**
     * Invoked when the view has been hidden.
     */
    void onHidden();

}
