/*
 * Keeps one Volley RequestQueue for the whole process, created and started when the first instance
 * is built. The queue is backed by a disk cache in the app's cache directory and an
 * HttpURLConnection-based network. getInstance is synchronized, and only the context from the
 * first call is used.
 */
package com.banking.apigeeconnectionmodule.network;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

public final class RequestQueueHolder {

    private static RequestQueueHolder instance;
    private RequestQueue requestQueue;
    /**
     * Static, and set only by the constructor, so later getInstance calls with other contexts do
     * not replace it.
     */
    private static Context appContext;
    private RequestQueueHolder(final Context context) {
        appContext = context;
        requestQueue = getRequestQueue();
    }

    /**
     * After the first call, the context argument is ignored.
     */
    public static synchronized RequestQueueHolder getInstance(final Context context) {
        if (instance == null) {
            instance = new RequestQueueHolder(context);
        }
        return instance;
    }

    /**
     * The constructor already builds the queue, so later calls return that same started queue.
     */
    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            // 10 * 1024 * 1024 bytes gives a 10 MiB cache limit in the app's cache directory.
            Cache cache = new DiskBasedCache(appContext.getCacheDir(), 10 * 1024 * 1024);
            Network network = new BasicNetwork(new HurlStack());
            requestQueue = new RequestQueue(cache, network);
            // start() launches Volley's cache and network dispatcher threads, so requests added
            // afterwards are processed.
            requestQueue.start();
        }
        return requestQueue;
    }

}
