package com.banking.listeners;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The location screen's controls, as the hosting activity drives them.
 */
public interface TextInputListener {

    /**
     * Checks whether the list is shown instead of the map.
     * @return <code>true</code> if the list is shown, <code>false</code> otherwise
     */
    boolean isListShown();

    /**
     * Invoked when the list or map button asks to switch between list and map.
     */
    void onToggleListRequested();

    /**
     * Invoked when the locations around the current device location are asked for.
     */
    void onCurrentLocationRequested();

    /**
     * Reacts to an editor action of the search field.
     * @param v the search field
     * @param event the details of the action (optional)
     * @return <code>true</code> if the action was handled, <code>false</code> otherwise
     */
    boolean onSearchAction(TextView v, KeyEvent event);

}
