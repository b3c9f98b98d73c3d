package com.obvora.external.pulsate.listener;

/**
 * Used to report the outcome of a Pulsate API request.
 */
public interface IPulsateRequestListener {

	/**
	 * Called after the request has completed.
	 */
	public void onSucess();

	/**
	 * Called after the request has failed.
	 * @param t - the cause of the failure
	 */
	public void onError(Throwable t);
}
