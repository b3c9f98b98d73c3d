package com.obvora.external.pulsate.listener;

/**
 * Used to return the unread message count from the Pulsate API.
 */
public interface GetUnreadCountRequestListener {
	
	/**
	 * Called after the unread count API request has completed.
	 * @param unreadCount - unread message count
	 */
	public void onRequestFinished(int unreadCount);

	/**
	 * Called after the unread count API request has failed.
	 */
	public void onRequestFailed();
}
