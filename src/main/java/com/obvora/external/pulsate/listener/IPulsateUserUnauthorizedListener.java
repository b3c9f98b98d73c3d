package com.obvora.external.pulsate.listener;

/**
 * Used to report an action the user took in a Pulsate message while not authorized.
 */
public interface IPulsateUserUnauthorizedListener {

	/**
	 * Called when an unauthorized user acts on a Pulsate message.
	 */
	public void onUnauthorizedAction();
}
