package com.banking.notifications.request;

import android.content.Context;
import android.content.res.Resources;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.banking.R;
import com.banking.security.PinnedHurlStack;

/**
 *	Wrapper for {@link com.android.volley.RequestQueue}
 */
public final class RequestQueueHolder {

    // The queue that actually performs the web service call.
    private static RequestQueue requestQueue;

    // Getter for the request queue.
    public static RequestQueue getRequestQueue(final Context applicationContext) {
        // A null context returns the existing queue, which is null before first use. The first
        // non-null context builds the one shared queue on a pinned stack.
        if (applicationContext != null) {
            if (requestQueue == null) {
                Resources res = applicationContext.getResources();
                requestQueue = Volley.newRequestQueue(applicationContext,
                        new PinnedHurlStack(res.getStringArray(R.array.pins)));
            }
        }

        return requestQueue;
    }
}
