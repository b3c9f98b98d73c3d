/*
 * Relative layout that calls an optional listener for every touch event it is asked to dispatch,
 * before its children or its own handling see the event. Dispatch then proceeds as usual, so the
 * listener observes touches without changing where they go.
 */
package com.banking.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.banking.utils.DeviceUtils;

public class TouchInterceptorRelativeLayout extends RelativeLayout {

    private TouchInterceptListener listener;

    public TouchInterceptorRelativeLayout(final Context context) {
        super(context);
    }

    public TouchInterceptorRelativeLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchInterceptorRelativeLayout(final Context context, final AttributeSet attrs,
                                          final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public TouchInterceptorRelativeLayout(final Context context, final AttributeSet attrs,
                                          final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        event.toString();
        DeviceUtils.checkLogEnabled();

        // Intercept
        if (listener != null) {
            // This runs for each event of a gesture (down, every move, up), not only the first.
            // The listener's boolean result is ignored, so it cannot stop delivery.
            listener.onIntercept();
        }

        // The value returned is whatever normal dispatch returns, so consumption by children is
        // unaffected.
        if (super.dispatchTouchEvent(event)) {
            return true;
        }
        return false;
    }

    public void setListener(final TouchInterceptListener listener) {
        this.listener = listener;
    }

    public interface TouchInterceptListener {
        boolean onIntercept();
    }
}
