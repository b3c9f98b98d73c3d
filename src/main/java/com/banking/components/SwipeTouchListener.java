/*
 * Turns horizontal flings on a ListView into left or right swipe callbacks for the row under the
 * fling's starting point. Every touch goes to a GestureDetector. SwipeGestureListener filters
 * flings by shape, distance and speed, findChildViewAt maps the start point's screen coordinates
 * to a visible child, and canSwipe decides whether that row may be swiped.
 */
package com.banking.components;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

public final class SwipeTouchListener implements View.OnTouchListener {
    private final GestureDetector gestureDetector;
    private final ListView listView;
    private final SwipeCallbacks swipeCallbacks;

    public SwipeTouchListener(ListView listView, SwipeCallbacks swipeCallbacks)
    {
        Context context = listView.getContext();
        this.gestureDetector = new GestureDetector(context, new SwipeGestureListener(context));
        this.listView = listView;
        this.swipeCallbacks = swipeCallbacks;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent)
    {
        // The detector's answer becomes the listener's, so claiming the down event keeps the rest
        // of the gesture arriving here.
        return this.gestureDetector.onTouchEvent(motionEvent);
    }

    private View findChildViewAt(float x, float y) {
        Rect rect = new Rect();
        int childCount = this.listView.getChildCount();
        int[] listViewCoords = new int[2];
        this.listView.getLocationOnScreen(listViewCoords);
        // Raw screen coordinates are shifted into the list's own space, which child hit rects use:
        // a list at screen y 200 touched at raw y 350 tests y 150.
        int touchedX = (int) x - listViewCoords[0];
        int touchedY = (int) y - listViewCoords[1];
        View touchedChild = null;
        for (int i = 0; i < childCount; ++i) {
            View child = listView.getChildAt(i);
            child.getHitRect(rect);

            if (rect.contains(touchedX, touchedY)) {
                touchedChild = child;
                break;
            }
        }

        // Null when the point hits no visible child, such as padding or empty space below the last
        // row.
        return touchedChild;
    }

    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        private final int minFlingVelocity;

        public SwipeGestureListener(Context context)
        {
            this.minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        }

        @Override
        public final boolean onDown(MotionEvent event)
        {
            // Returning true claims each gesture from its first event; without it the later move
            // and up events, and so the fling, would not arrive.
            return true;
        }

        @Override
        public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
        {
            if (event1 == null || event2 == null)
            {
                return false;
            }
            final float deltaX = event2.getX() - event1.getX();
            final float deltaY = event2.getY() - event1.getY();
            // A fling counts only if horizontal travel is over four times the vertical, over 100
            // px, and faster than the system minimum: deltaX 200 with deltaY 40 passes, but with
            // deltaY 60 it does not.
            if (Math.abs(deltaX) / 4 > Math.abs(deltaY) && Math.abs(deltaX) > 100 && Math.abs(velocityX) > minFlingVelocity)
            {
                if (deltaX > 0)
                {
                    final View view = findChildViewAt(event1.getRawX(), event1.getRawY());
                    if (null != view) {
                        if (swipeCallbacks.canSwipe(view)) {
                            swipeCallbacks.onSwipeRight(view);
                        }
                    }
                }
                else
                {
                    final View view = findChildViewAt(event1.getRawX(), event1.getRawY());
                    if (null != view) {
                        if (swipeCallbacks.canSwipe(view)) {
                            swipeCallbacks.onSwipeLeft(view);
                        }
                    }
                }
                // Qualifying flings are consumed even when no row was hit or canSwipe refused.
                return true;
            }

            return false;
        }
    }

    public interface SwipeCallbacks{
        boolean canSwipe(View touchedChild);

        void onSwipeRight(View touchedChild);

        void onSwipeLeft(View touchedChild);
    }
}
