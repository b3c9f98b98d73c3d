/*
 * Process-wide holder of one Volley request queue and image loader, created on the first
 * getInstance call. The queue sends requests through an Apache HttpClient and caches responses on
 * disk in a login folder under the external cache directory, or under the internal one when
 * external storage is not both mounted and writable. The image loader keeps decoded bitmaps in a
 * small in-memory cache, and removeFromCache clears a url from the disk level and empties the
 * memory level.
 */
package com.banking.components;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.DiskBasedCache;
import com.banking.utils.DeviceUtils;

import java.io.File;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

import com.di.mobilesdk.util.StorageUtils;

public final class VolleyManager
{
    public com.android.volley.RequestQueue requestQueue;
    private static VolleyManager instance;
    public com.android.volley.toolbox.ImageLoader imageLoader;
    private BitmapMemoryCache memoryCache;

    public static synchronized VolleyManager getInstance()
    {
        if (null == instance)
        {
            instance = new VolleyManager();
        }
        return instance;
    }

    private VolleyManager()
    {
        File cacheDir;
        if (StorageUtils.isExternalStorageMounted() && StorageUtils.isExternalStorageWritable())
        {
            cacheDir = DeviceUtils.getContext().getExternalCacheDir();
        }
        else
        {
            cacheDir = DeviceUtils.getContext().getCacheDir();
        }
        File loginCacheDir = new File(cacheDir, "login");
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpParams httpParams = httpClient.getParams();
        // A thread-safe connection manager, built from the default client's params and scheme
        // registry, lets one client serve the queue's several network dispatcher threads at once.
        ThreadSafeClientConnManager connManager = new ThreadSafeClientConnManager(httpParams, httpClient.getConnectionManager().getSchemeRegistry());
        DefaultHttpClient client = new DefaultHttpClient(connManager, httpParams);
        com.android.volley.toolbox.HttpClientStack stack = new com.android.volley.toolbox.HttpClientStack(client);
        com.android.volley.toolbox.BasicNetwork network = new com.android.volley.toolbox.BasicNetwork(stack);
        // Disk cache capped at 10485760 bytes, which is 10 MiB.
        DiskBasedCache diskBasedCache = new DiskBasedCache(loginCacheDir, 10485760);
        requestQueue = new com.android.volley.RequestQueue(diskBasedCache, network);
        // Starts the queue's dispatcher threads; without this call, added requests are never
        // processed.
        requestQueue.start();

        memoryCache = new BitmapMemoryCache();
        imageLoader = new com.android.volley.toolbox.ImageLoader(requestQueue, memoryCache);
    }

    public final void removeFromCache(String url) {
        requestQueue.getCache().remove(url);

        // evict the in-memory bitmaps as well and start anew
        memoryCache.evictAll();
    }

    private final class BitmapMemoryCache extends LruCache<String, Bitmap> implements com.android.volley.toolbox.ImageLoader.ImageCache
    {
        public BitmapMemoryCache()
        {
            // There is no sizeOf override, so each bitmap counts as 1 and at most two are kept,
            // with the least recently used evicted first.
            super(2);
        }

        @Override
        public final Bitmap getBitmap(String key)
        {
            return get(key);
        }

        @Override
        public final void putBitmap(String key, Bitmap value)
        {
            put(key, value);
        }
    }
}
