/*
 * A Volley PUT that sends a caller-supplied JSON string with bearer-token and identifier headers.
 * The reply is accepted only when its "di_tid" header equals the transaction id that was sent.
 * Otherwise parseNetworkResponse returns a VolleyError whose status code is the GENERIC_ERROR
 * ordinal. Headers, including a fresh date, are rebuilt on every call.
 */
package com.banking.apigeeconnectionmodule.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.banking.apigeeconnectionmodule.api.ApigeeService;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class OfferingJsonRequest extends StringRequest {
    private final String accessToken;
    private final String offeringId;
    private final String fiId;
    private final String customerId;
    private final String tid;
    private final String userAgent;
    /**
     * Sent as given. Nothing here checks that it is valid JSON.
     */
    private final String body;

    /**
     * rTID becomes the di_tid that is sent and later matched, and token becomes the bearer
     * accessToken.
     */
    public OfferingJsonRequest(final String rTID, final String offeringID, String token,
                               final String url,  String customerID, String fiID, String userAgent,
                               final Response.Listener<String> listener,final Response.ErrorListener errorListener,
                               String body) {
        super(Method.PUT, url, listener, errorListener);
        tid = rTID;
        offeringId = offeringID;
        accessToken = token;
        customerId = customerID;
        fiId = fiID;
        this.userAgent = userAgent;
        this.body =  body;

    }

    @Override
    public Map<String, String>getHeaders() throws AuthFailureError {
        final Map<String, String>  params = new HashMap<>();
        params.put("Authorization", "Bearer " + accessToken);
        params.put("di_ficustomer", customerId);
        params.put("di_tid",tid);
        params.put("originating_ip", "127.0.0.1");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final Date now = new Date();
        final String date = formatter.format(now);
        params.put("date",date);
        params.put("di_fiid",fiId);
        params.put("offering_id",offeringId);
        params.put("User-Agent",userAgent);
        return params;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            // body must not be null here, because getBytes on null throws NullPointerException.
            return body.getBytes("UTF-8");
        } catch (UnsupportedEncodingException uee) {
            // An encoding failure is rethrown as AuthFailureError, the only checked exception
            // getBody may throw.
            throw new AuthFailureError("Invalid character set",uee);
        }
    }
    @Override
    public String getBodyContentType() {
        // The content type names no charset, even though the body is encoded as UTF-8.
        return "application/json";
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
         String val = null;
        final Map<String, String> params = response.headers;
        // Looks for the exact key "di_tid". val is reset after every other entry, so it ends as
        // that header's value or null.
        for(Map.Entry<String, String> entry: params.entrySet()){
            String key = entry.getKey();
            val = entry.getValue();
            if(key!= null) {
                if(key.equals("di_tid")) {
                    break;
                }
            }
            // no "di_tid" header found means no transaction id
            val = null;
        }
        // Example: sending tid "t1" and receiving di_tid "t1" yields the body string. Any other
        // value, or no such header, yields the error response.
        if(val!= null && val.equals(tid)){
            return super.parseNetworkResponse(response);
        } else{
            ApigeeService.ErrorType type = ApigeeService.ErrorType.GENERIC_ERROR;
            return Response.error(new VolleyError(new NetworkResponse(type.ordinal(),
                    null, null, false)));
        }
    }

}
