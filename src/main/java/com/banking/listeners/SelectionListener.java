package com.banking.listeners;

/**
 * A listener for selection state changes.
 */
public interface SelectionListener {

    /**
     * Checks whether the designated item can be selected.
     * @param position the position of the item in the parent's set
     * @return <code>true</code> if the item is selectable, <code>false</code> otherwise
     */
    boolean isSelectable(int position);

    /**
     * Describes what error occurred and allows the subscribing component to take action.
     * @param message  The description of the error.
     */
    void showError(String message);

    /**
     * Allows the subscribing component to take action on a loading state change.
     * @param status  The loading status
     */
    void setLoading(boolean status);

    /**
     * Checks whether the designated item is currently removable.
     * @param position the position of the item in the parent's set
     * @return <code>true</code> if the item is removable, <code>false</code> otherwise
     */
    boolean isRemovable(int position);

    /**
     * Clears the subject.
     */
    void reset();

}
