package com.banking.apigeeconnectionmodule.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.banking.apigeeconnectionmodule.api.ApigeeService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

//A request for retrieving a {@link String} response body at a given URL
public final class SecureStringRequest extends StringRequest {
    private final String userAgent;
    private String accessToken, accountId, transactionId, offeringId, customerId, fiId;
    private Context context;

    /**
     * Creates a new GET request.
     *
     * @param context          application's context
     * @param accountId        account id
     * @param transactionId    transaction id
     * @param offeringId       offering id
     * @param accessToken      access token
     * @param url              URL to fetch the string at
     * @param customerId       Fi customer id
     * @param fiId             Fi id
     * @param userAgent        value of the User-Agent header
     * @param listener         Listener to receive the String response
     * @param errorListener    Error listener
     */
    public SecureStringRequest(Context context, String accountId, String transactionId, String offeringId, 
                               String accessToken, String url, String customerId, String fiId,
                               String userAgent,
                               Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Always a GET with no body, so everything the server needs travels in the URL and in the
        // headers built below.
        super(Method.GET, url, listener, errorListener);
        this.context = context;
        this.accountId = accountId;
        this.transactionId = transactionId;
        this.offeringId = offeringId;
        this.accessToken = accessToken;
        this.customerId = customerId;
        this.fiId = fiId;
        this.userAgent = userAgent;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> params = new HashMap<>();
        // Headers are rebuilt on every call, so the date value is taken when Volley asks for
        // headers, not when the request was created.
        params.put("Authorization", "Bearer " + accessToken);
        params.put("di_ficustomer", customerId);
        params.put("di_tid", transactionId);
        // The originating address is always sent as the loopback value, whatever the device's own
        // address is.
        params.put("originating_ip", "127.0.0.1");
        // Uses the device's default time zone and locale with a 24-hour clock, so 3:07:09 pm is
        // written as 15:07:09 after the date part.
        params.put("date",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

        params.put("di_fiid", fiId);
        params.put("offering_id", offeringId);

        params.put("User-Agent", userAgent);
        new StringBuilder("Params:").append(params.toString());
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Map<String, String> headers = response.headers;
        new StringBuilder("parseNetworkResponse..headers:").append(headers);

        String key = null, value = null;
        Iterator it = headers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> pairs = (Map.Entry)it.next();
            key = pairs.getKey().toString();
            value = pairs.getValue();
            // The key match is exact and case-sensitive. Once the key is found, the loop stops, so
            // value keeps the di_tid value.
            if (key != null && key.equals("di_tid")) {
                break;
            }
            new StringBuilder("key, ").append(key).append(" value ").append(value);
            // Only the value of the di_tid header is kept
            value = null;
        }

        // A missing di_tid header leaves value null and also fails here. The server must echo the
        // exact transactionId sent in getHeaders. The error's statusCode is the ordinal of
        // GENERIC_ERROR, not an HTTP status, yet error listeners switch on it as one.
        if (value == null || !value.equals(transactionId)) {
            // Transaction ID did not match error
            return Response.error(new VolleyError(new NetworkResponse(ApigeeService.ErrorType.GENERIC_ERROR.ordinal(), 
                    null, null, false)));
        }
        return super.parseNetworkResponse(response);
    }
}
