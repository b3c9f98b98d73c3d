package com.banking.listeners;

import android.support.v7.widget.RecyclerView;

/**
 * A listener for touch-based item events.
 */
public interface ItemTouchCallback {

    /**
     * Reacts to items being swiped.
     * @param viewHolder the view being swiped
     * @param direction the swipe direction
     */
    void onItemSwiped(final RecyclerView.ViewHolder viewHolder, final int direction);

    /**
     * Reacts to items being moved.
     * @param source the view being moved
     * @param target the view at the designated move location
     * @return <code>true</code> if the move is allowed, <code>false</code> otherwise
     */
    boolean onItemMove(final RecyclerView.ViewHolder source, final RecyclerView.ViewHolder target);

}
