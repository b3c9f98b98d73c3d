package com.banking.listeners;

/**
 * Interface for views that expose on/off functionality.
 */
public interface ToggleableView {

    /**
     * Sets the action listener for the associated view.
     * @param listener action listener to be set
     */
    void setActionListener(ActionListener listener);

    /**
     * Sets the enabled state of the associated view.
     * @param enabled <code>true</code> to enable the view
     */
    void setEnabled(boolean enabled);

    /**
     * Sets the visibility status of the associated view.
     * @param visibility the visibility status of the view
     */
    void setVisibility(int visibility);

}
