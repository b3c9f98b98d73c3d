/*
 * Builds one shared Volley request queue on the first call and returns it on every call. The queue
 * is backed by a disk cache under the app cache directory and by an HTTP client stack.
 */
package com.di.mobilesdk.bp.addpayee.dataobjs;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;

import java.io.File;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

public final class RequestQueues 
{
	private  static RequestQueue queue;

	public static RequestQueue getRequestQueue(final Context context)
	{
		if(context != null && queue == null)
		{
			File cacheDir = context.getCacheDir();
			File httpCacheDir = new File(cacheDir, "volley");			
			
			DefaultHttpClient oldHttpClient = new DefaultHttpClient();
			
			// Thread-safe connection manager so the client can be shared by the queue's workers
			HttpParams params = oldHttpClient.getParams();
			// Reuses the default client's params and scheme registry so the thread-safe client
			// keeps the same protocol setup.
			ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params,oldHttpClient.getConnectionManager().getSchemeRegistry());
			DefaultHttpClient usefulHttpClient = new DefaultHttpClient(manager,params);
			HttpClientStack stack = new HttpClientStack(usefulHttpClient);				
			BasicNetwork network = new BasicNetwork(stack);					
			DiskBasedCache diskCache = new DiskBasedCache(httpCacheDir);
			queue = new RequestQueue(diskCache, network);	
		}
		
		// Runs on every call. Volley's start stops any existing dispatchers and launches new ones,
		// so each call restarts the queue's threads.
		queue.start();
		return queue;
	}
}
