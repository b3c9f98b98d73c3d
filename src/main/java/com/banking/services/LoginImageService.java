/*
 * Loads the login image at a given URL through Volley's ImageLoader and records it as current.
 * onStartCommand passes the URL, start id and mode to ImageHandler. The listener saves the URL in
 * PreferenceStore, evicts the previous image from the cache, broadcasts the new URL locally and
 * stops for that start id. A start without a URL evicts and clears the current image instead.
 */
package com.banking.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.banking.components.VolleyManager;
import com.banking.utils.PreferenceStore;

public class LoginImageService extends Service {

	private ImageHandler handler;

	public LoginImageService() {
		// The Handler is created in the constructor, so it binds to the looper of the thread that
		// creates the service.
		handler = new ImageHandler();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle bundle = intent != null ? intent.getExtras() : null;
		String url = bundle != null ? bundle.getString("login_image_url") : null;
		// Mode defaults to 10 only when there are no extras; a bundle without "mode" gives 0 from
		// getInt.
		int mode = bundle != null ? bundle.getInt("mode") : 10;

		if(!TextUtils.isEmpty(url))
		{
			Message message = handler.obtainMessage();
			message.obj = url;
			message.arg1 = startId;
			message.arg2 = mode;

			handler.sendMessage(message);
		}
		else
		{
			String current = PreferenceStore.getStringOrDefault("current_url", "");
			if(!TextUtils.isEmpty(current))
			{
				VolleyManager.getInstance().removeFromCache(current);
				PreferenceStore.putString("current_url", "");
			}
			// stopSelf(startId) stops the service only if no later start is still pending, so
			// overlapping loads each get to finish.
			stopSelf( startId );
		}

		// After a kill and restart, the intent is null, which takes the no-URL branch and clears
		// the current image.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private final class ImageHandler extends Handler {

		private ImageLoader.ImageListener imageCallback(final int pendingStartId, final int mode) {
			return new ImageLoader.ImageListener() {
			@Override
			public final void onResponse(ImageLoader.ImageContainer pendingBitmap, boolean isImmediate) {

				boolean refresh = pendingBitmap != null && pendingBitmap.getBitmap() != null;
				// an immediate callback without a bitmap is followed by the real one
				if( isImmediate && !refresh)
					return;

				if (refresh) {
					String previous = PreferenceStore.getString("current_url");

					PreferenceStore.putString("current_url", pendingBitmap.getRequestUrl());
					// Only mode 10 also records the publish URL.
					if(mode == 10 )
						PreferenceStore.putString("current_publish_url", pendingBitmap.getRequestUrl());

					// The old bitmap is evicted only when the URL changed, so reloading the same
					// image keeps it cached.
					if(!TextUtils.isEmpty(previous) && !previous.equals(pendingBitmap.getRequestUrl()))
						VolleyManager.getInstance().removeFromCache(previous);

					Intent receiver = new Intent( "login_image_receiver" );
					receiver.putExtra("login_image_url", pendingBitmap.getRequestUrl() );
					LocalBroadcastManager.getInstance(LoginImageService.this).sendBroadcast( receiver );	
				}

				stopSelf( pendingStartId );
			}

			@Override
			public final void onErrorResponse(VolleyError error) 
			{
				// A failed load stops for this start id without touching the stored URL.
				stopSelf( pendingStartId );
			}
		};
		}

		@Override
		public final void handleMessage(Message msg) {
			VolleyManager.getInstance().imageLoader.get((String)msg.obj, imageCallback(msg.arg1, msg.arg2));
		}
	}
}
