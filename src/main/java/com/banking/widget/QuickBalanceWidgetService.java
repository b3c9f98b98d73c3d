/*
 * Gives each widget list a QuickBalanceCellFactory built from the application context and the
 * request intent.
 */
package com.banking.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class QuickBalanceWidgetService extends RemoteViewsService {
	@Override
	public  RemoteViewsFactory onGetViewFactory(Intent intent) {
		return new QuickBalanceCellFactory(getApplicationContext(), intent);
	}
}
