package com.banking.listeners;

/**
 * A listener to position change.
 */
public interface PositionListener {

    /**
     * Notifies listener of position change.
     * @param position the current position
     */
    void onPositionChanged(int position);

}
