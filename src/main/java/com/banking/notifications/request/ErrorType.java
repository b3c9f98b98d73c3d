package com.banking.notifications.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 *	Failures described by the low level errors performed by the Volley framework.
 */
public enum ErrorType {

	/**
	 *	Something wrong with the authentication.
	 */
	AUTH_FAILURE,

	/**
	 *	Something wrong with the Internet connection.
	 */
	NETWORK_ERROR,

	/**
	 *	It was not possible to establish connection.
	 */
	NO_CONNECTION_ERROR,

	/**
	 *	Error while parsing the response.
	 */
	PARSE_ERROR,

	/**
	 *	Server side error.
	 */
	SERVER_ERROR,

	/**
	 *	Something wrong with the timeout.
	 */
	TIMEOUT_ERROR,

	/**
	 *	Unspecified low level failure.
	 */
	UNKNOWN_ERROR,

	/**
	 *	No error available for the response.
	 */
	NOT_RESPONSE_ERROR,

	/**
	 *	Response transaction id mismatch.
	 */
	TID_MISMATCH,

	/**
	 *	Invalid status code error.
	 */
	INVALID_HTTP_STATUS;

	/**
	 *	Extract the low level errors from a VolleyError.
	 *
	 *	@param volleyError {@link com.android.volley.VolleyError}
	 *	@return A low level error derivative from the exception.
	 */
	public static ErrorType fromVolleyError(final VolleyError volleyError) {
		// Any non-null error matching none of the branches below stays UNKNOWN_ERROR.
		ErrorType errType = ErrorType.UNKNOWN_ERROR;

		if (volleyError != null) {
			// In Volley, NoConnectionError extends NetworkError. The outer test catches both, and
			// the inner test narrows the result to NO_CONNECTION_ERROR.
			if (volleyError instanceof NetworkError) {
				errType = ErrorType.NETWORK_ERROR;

				if (volleyError instanceof NoConnectionError) {
					errType = ErrorType.NO_CONNECTION_ERROR;
				}
			} else if (volleyError instanceof AuthFailureError) {
				errType = ErrorType.AUTH_FAILURE;
			} else if (volleyError instanceof ParseError) {
				errType = ErrorType.PARSE_ERROR;
			} else if (volleyError instanceof ServerError) {
				errType = ErrorType.SERVER_ERROR;
			} else if (volleyError instanceof TimeoutError) {
				errType = ErrorType.TIMEOUT_ERROR;
			}
		} else {
			// A null error means nothing was reported. It maps to NOT_RESPONSE_ERROR, not
			// UNKNOWN_ERROR.
			errType = ErrorType.NOT_RESPONSE_ERROR;
		}

		return errType;
	}

}
