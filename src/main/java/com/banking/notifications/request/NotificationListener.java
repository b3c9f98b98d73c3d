package com.banking.notifications.request;

import com.banking.notifications.events.NotificationErrorEvent;
import com.banking.notifications.events.NotificationEvent;

/**
 *	Interface used by classes to notify the result of the operation.
 */
public interface NotificationListener {

	/**
	 *	Used to notify a success operation.
	 *
	 *	@param event {@link com.banking.notifications.events.NotificationEvent}
	 */
	void onResponse(NotificationEvent event);

	/**
	 *	Used to notify a failed operation.
	 *
	 *	@param event {@link com.banking.notifications.events.NotificationErrorEvent}
	 */
	void onError(NotificationErrorEvent event);
}
