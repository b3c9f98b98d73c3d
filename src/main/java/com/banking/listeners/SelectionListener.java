package com.banking.listeners;

/**
 * A listener for action bar events, registered with the ActionBarWrapper.
 */
public interface SelectionListener {

    /**
     * Reacts to a selected action bar menu item.
     * @param itemId the id of the menu item
     * @return <code>true</code> if the item was handled, <code>false</code> otherwise
     */
    boolean onActionItemSelected(int itemId);

    /**
     * Sets the action bar title.
     * @param title  The title to show.
     */
    void setActionBarTitle(String title);

    /**
     * Shows or hides the action bar.
     * @param visible  <code>true</code> to show the bar
     */
    void setActionBarVisible(boolean visible);

    /**
     * Reacts to a click on a custom action view of the action bar.
     * @param viewId the id of the clicked action view
     * @return <code>true</code> if the click was handled, <code>false</code> otherwise
     */
    boolean onActionViewClicked(int viewId);

    /**
     * Invoked after the action bar's custom view has been changed.
     */
    void onCustomViewChanged();

}
