package com.banking.listeners;

/**
 * A listener for a failed page load.
 */
public interface DismissListener {

    /**
     * Reacts to an error while loading the page.
     */
    void onLoadError();

}
