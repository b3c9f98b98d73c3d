/*
 * Adapts the outcome of a Volley string request to a RequestListener. Any non-null body counts as
 * success and triggers onFinished, without the body being read. Failures are mapped to
 * ApigeeService.ErrorType with the same status table as the account responders, written here with
 * HttpsURLConnection constants.
 */
package com.banking.apigeeconnectionmodule.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.banking.apigeeconnectionmodule.api.ApigeeService;
import com.banking.apigeeconnectionmodule.api.RequestListener;

import javax.net.ssl.HttpsURLConnection;

public final class RequestCallback implements Response.ErrorListener, Response.Listener<String> {
    private RequestListener listener;

 public RequestCallback(final RequestListener listenerReceiver){
     listener = listenerReceiver;
 }

    @Override
    public void onErrorResponse(final VolleyError volleyError) {

        // With no listener, nothing is reported.
        if (listener == null) return;
        if(volleyError == null){
            listener.onError(ApigeeService.ErrorType.GENERIC_ERROR);
            return;
        }

        // A VolleyError with no networkResponse is reported as TIMEOUT_ERROR.
        if(volleyError.networkResponse == null){
            listener.onError(ApigeeService.ErrorType.TIMEOUT_ERROR);
            return;
        }
        int statusCode = volleyError.networkResponse.statusCode;
        if(statusCode != 0){

            // The mapping is: 401 and 403 give FORBIDDEN_ACCESS, 400 gives SERVER_DOWN, 500 gives
            // DELAYED_RESPONSE, and any other code gives GENERIC_ERROR.
            switch (statusCode){
                case HttpsURLConnection.HTTP_UNAUTHORIZED :
                case HttpsURLConnection.HTTP_FORBIDDEN   :
                    listener.onError(ApigeeService.ErrorType.FORBIDDEN_ACCESS);
                    break;
                case HttpsURLConnection.HTTP_BAD_REQUEST :
                    listener.onError(ApigeeService.ErrorType.SERVER_DOWN);
                    break;
                case HttpsURLConnection.HTTP_INTERNAL_ERROR :
                    listener.onError(ApigeeService.ErrorType.DELAYED_RESPONSE);
                    break;
                default:
                    listener.onError(ApigeeService.ErrorType.GENERIC_ERROR);
            }
        } else{
            // A status of 0 is treated like a server error and reported as DELAYED_RESPONSE.
            listener.onError(ApigeeService.ErrorType.DELAYED_RESPONSE);
        }

    }
    @Override
    public void onResponse(final String response) {
        if (listener == null) return;

        if(response!=null) {
            try {

                // An exception thrown by onFinished is caught and reported to the same listener as
                // GENERIC_ERROR.
                listener.onFinished();
            }catch(final Exception exp){
                listener.onError(ApigeeService.ErrorType.GENERIC_ERROR);
            }
        }else{
            listener.onError(ApigeeService.ErrorType.GENERIC_ERROR);
        }
    }
}
