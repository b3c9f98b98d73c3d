/*
 * Receives the Volley outcome of a token request and reports it through a StringCallback. A
 * successful body is read as JSON, and its access_token string goes to onResult. A missing or
 * empty token, a JSON error and every kind of VolleyError end in the same onFinished call. The
 * error path sorts HTTP status codes into ApigeeService.ErrorType values, but each branch calls
 * the callback the same way. A null response reaches neither callback method.
 */
package com.banking.apigeeconnectionmodule.network;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.banking.apigeeconnectionmodule.api.ApigeeService;
import com.banking.apigeeconnectionmodule.api.StringCallback;
import com.google.android.gms.wearable.DataMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a response from a token request
 */
public final class TokenResponseListener implements Response.ErrorListener, Response.Listener {
    private Context context;
    private StringCallback callback;
    private DataMap wearableData = null;

    /**
     * Class constructor
     *
     * @param context application's context
     * @param callback callback
     */
    public TokenResponseListener(Context context, StringCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onResponse(Object response) {
        new StringBuilder("onResponse..response:").append(response);
        if (response != null) {
            new StringBuilder("onResponse..response1:").append(response);
            String accessToken = null;
            try {
                // A body that is not valid JSON, or that has no access_token key, throws
                // JSONException; the catch below leaves accessToken null, so the failure branch
                // runs.
                JSONObject jsonObj = new JSONObject((String) response);
                accessToken = jsonObj.getString("access_token");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // An empty token string counts as a failure here, the same as a missing one.
            if (context == null || callback == null || accessToken == null
                    || accessToken.length() <= 0) {
                // The error type is not passed on to the callback
                ApigeeService.ErrorType errorType = ApigeeService.ErrorType.UNAUTHORIZED_ACCESS;
                callback.onFinished();
                return;
            }

            callback.onResult(accessToken);
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        new StringBuilder("onErrorResponse..volleyError:").append(volleyError);

        if (context == null || callback == null || volleyError == null) {
            ApigeeService.ErrorType errorType = ApigeeService.ErrorType.GENERIC_ERROR;
            callback.onFinished();
            return;
        }

        // Timeout
        if (volleyError.networkResponse == null) {
            // Any VolleyError without a NetworkResponse is treated as a timeout, whatever its
            // subclass.
            ApigeeService.ErrorType errorType = ApigeeService.ErrorType.TIMEOUT_ERROR;
            callback.onFinished();
            return;
        }

        // Status of response
        int statusCode = volleyError.networkResponse.statusCode;
        ApigeeService.ErrorType errorType;
        // Status 500 and 0 map to DELAYED_RESPONSE, 400 to SERVER_DOWN, and 401 and 403 to their
        // own types; any other code, such as 404, maps to GENERIC_ERROR, and every branch then
        // calls onFinished alike.
        switch (statusCode) {
            // Delayed Response
            case 500:
            case 0:
                errorType = ApigeeService.ErrorType.DELAYED_RESPONSE;
                callback.onFinished();
                break;
            // Bad Request
            case 400:
                errorType = ApigeeService.ErrorType.SERVER_DOWN;
                callback.onFinished();
                break;
            // Unauthorized Access
            case 401:
                errorType = ApigeeService.ErrorType.UNAUTHORIZED_ACCESS;
                callback.onFinished();
                break;
            // Forbidden Access
            case 403:
                errorType = ApigeeService.ErrorType.FORBIDDEN_ACCESS;
                callback.onFinished();
                break;
            default:
                errorType = ApigeeService.ErrorType.GENERIC_ERROR;
                callback.onFinished();
                break;
        }

    }
}
