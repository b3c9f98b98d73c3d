/*
 * Connects ItemTouchHelper to an ItemTouchCallback adapter: moves between holders of the same view
 * type and completed swipes are handed to the adapter. Swiping and long-press dragging stay off
 * until the public flags are set. While a swipe is drawn, a SwipeListener takes over when given;
 * otherwise the row fades and slides with the finger. Holders implementing VisibilityListener are
 * told when a drag or swipe starts and when it ends.
 */
package com.banking.components;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.banking.listeners.ItemTouchCallback;
import com.banking.listeners.VisibilityListener;

public final class SwipeToDeleteCallback extends android.support.v7.widget.helper.ItemTouchHelper.Callback
{
    private final ItemTouchCallback touchAdapter;
    private final SwipeListener swipeListener;
    /**
     * Both flags start false, so the helper starts no swipe and no long-press drag until a caller
     * sets them.
     */
    public boolean swipeEnabled;
    public boolean longPressDragEnabled;

    public SwipeToDeleteCallback(ItemTouchCallback adapter)
    {
        this(adapter, null);
    }

    public SwipeToDeleteCallback(ItemTouchCallback adapter, SwipeListener swipeListener)
    {
        this.touchAdapter = adapter;
        this.swipeListener = swipeListener;
    }

    @Override
    public final boolean isLongPressDragEnabled()
    {
        return this.longPressDragEnabled;
    }

    @Override
    public final boolean isItemViewSwipeEnabled()
    {
        return this.swipeEnabled;
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        // Grid layouts get their own drag flags and a swipe mask of 0, so grid items can only be
        // dragged; other layouts get both drag and swipe flags.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager)
        {
            return makeMovementFlags(15, 0);
        }
        else
        {
            return makeMovementFlags(3, 48);
        }
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target)
    {
        // The move is refused when the two holders' view types differ. Otherwise the adapter's
        // answer is returned.
        if (viewHolder.getItemViewType() != target.getItemViewType())
        {
            return false;
        }
        else
        {
            return this.touchAdapter.onItemMove(viewHolder, target);
        }
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction)
    {
        // The adapter alone decides what a completed swipe does.
        touchAdapter.onItemSwiped(viewHolder, direction);
    }

    @Override
    public final void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive)
    {
        // 1 is the swipe action state
        if (1 == actionState)
        {
            if (null != this.swipeListener)
            {
                // With a listener the row is neither faded nor moved here, and the listener's
                // boolean result is ignored.
                this.swipeListener.onSwiping(viewHolder, dX, actionState);
                return;
            }
            // Opacity falls linearly with swipe distance: on a 400px-wide row, dX of -100 gives 1
            // - 100/400 = 0.75, and a full-width swipe gives 0.
            float alpha = 1.0F - Math.abs(dX) / (float)viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(alpha);
            viewHolder.itemView.setTranslationX(dX);
        }
        else
        {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState)
    {
        // Any non-zero action state calls onItemSelected before super runs.
        if (actionState != 0 && viewHolder instanceof VisibilityListener)
        {
            ((VisibilityListener) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder)
    {
        super.clearView(recyclerView, viewHolder);
        // Restores full opacity after the swipe fade. onItemCleared pairs with the onItemSelected call above.
        viewHolder.itemView.setAlpha(1.0F);
        if (viewHolder instanceof VisibilityListener)
        {
            ((VisibilityListener) viewHolder).onItemCleared();
        }
    }

    public interface SwipeListener
    {
        boolean onSwiping(RecyclerView.ViewHolder viewHolder, float dX, int actionState);
    }
}
