package com.banking.notifications.request;

import com.banking.notifications.events.NotificationErrorEvent;
import com.banking.notifications.events.NotificationEvent;

/**
 *	Interface used by classes to notify the result of the operation.
 */
public interface NotificationListener {

	/**
	 *	Used to notify a success operation (the managers' callbacks implement it under this name).
	 *
	 *	@param event {@link com.banking.notifications.events.NotificationEvent}
	 */
	void onError(NotificationEvent event);

	/**
	 *	Used to notify a failed operation (the managers' callbacks implement it under this name).
	 *
	 *	@param event {@link com.banking.notifications.events.NotificationErrorEvent}
	 */
	void onResponse(NotificationErrorEvent event);

	/**
	 *	A failed operation reported as onError.
	 */
	default void onError(NotificationErrorEvent event) {
		onResponse(event);
	}

	/**
	 *	A success operation reported as onResponse.
	 */
	default void onResponse(NotificationEvent event) {
		onError(event);
	}
}
