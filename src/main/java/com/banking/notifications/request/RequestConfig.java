package com.banking.notifications.request;

import java.util.Map;

/**
 *	Configuration for the {@link BaseRequest}.
 */
public abstract class RequestConfig {

	/**
	 *	Attribute used to identify the operation.
	 */
	public final OperationType type;

	/**
	 *	Headers to be sent with this request.
	 */
	public Map<String, String> headers;

	/**
	 *	Listener that will be notified of the operation result.
	 */
	public final NotificationListener listener;

	/**
	 *	Attribute used to track the request.
	 */
	public int trackingId;

	public com.di.mobilesdk.network.RequestConfig handler;

	/**
	 *	Default constructor.
	 *
	 *	@param type -
	 *              {@link OperationType}
	 *	@param headers -
	 *              Headers as a Map of header name to header value.
	 *	@param listener -
	 *              {@link NotificationListener}
	 */
	public RequestConfig(final OperationType type, final Map<String, String> headers,
						 final NotificationListener listener) {
		// The header map is kept by reference. trackingId stays 0 until assigned, and BaseRequest
		// reads it in its constructor, so it must be set before the request is built.
		this.type = type;
		this.headers = headers;
		this.listener = listener;
	}

	/**
	 *  {@inheritDoc}
	 */
	@Override
	public String toString() {
		// type.name() throws if type is null.
		return "Sender{" +
				"mTrackingID=" + trackingId +
				", mType=" + type.name() +
				'}';
	}
}
