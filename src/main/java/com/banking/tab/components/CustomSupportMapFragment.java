/*
 * Wraps the map view built by SupportMapFragment in a FrameLayout. That layout hands every touch
 * event to the public touchListener before dispatching it as usual, so the listener sees touches
 * but cannot consume them.
 */
package com.banking.tab.components;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class CustomSupportMapFragment extends SupportMapFragment
{

    private View mapView;
    public View.OnTouchListener touchListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {

        mapView = super.onCreateView(inflater, parent, savedInstanceState);

        final TouchInterceptLayout layout = new TouchInterceptLayout(getActivity());

        layout.addView(mapView);
        return layout;

    }

    /**
     * Layout that wraps the mapView and passes its touch events
     * to the touchListener.
     */
    private final class TouchInterceptLayout extends FrameLayout
    {

        public TouchInterceptLayout(Context context)
        {
            super(context);
        }

        @Override
        public final boolean dispatchTouchEvent(MotionEvent event)
        {
            if (null != touchListener) {
                // The listener's return value is ignored, and dispatch continues either way.
                touchListener.onTouch(mapView, event);
            }
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    public View getView()
    {
        // Returns the inner map view, not the wrapper layout returned from onCreateView; it is
        // null until onCreateView has run.
        return mapView;
    }
}
