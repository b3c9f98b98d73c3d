package com.banking.listeners;

/**
 * A listener reacting to an action.
 */
public interface ActionListener {

    /**
     * Reacts to an action.
     * @param what the action code
     */
    void onAction(int what);
}
