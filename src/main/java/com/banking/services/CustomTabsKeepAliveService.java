/*
 * Hands every binding client one shared Binder that does nothing else, so a binding only keeps the
 * service alive.
 */
package com.banking.services;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class CustomTabsKeepAliveService extends Service {

	private static final Binder binder= new Binder();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
