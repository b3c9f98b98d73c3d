/*
 * A Volley GET string request that sends bearer-token and identifier headers, then accepts the
 * reply only if its "di_tid" header echoes the transaction id it sent. getHeaders rebuilds the map
 * on each call with the current time. parseNetworkResponse runs the echo check before handing the
 * body to StringRequest's normal parsing. A mismatch becomes a VolleyError whose status code is
 * the GENERIC_ERROR ordinal, and that error reaches the error listener.
 */
package com.banking.apigeeconnectionmodule.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.banking.apigeeconnectionmodule.api.ApigeeService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class HeaderCheckedRequest extends StringRequest{
    private String accessToken;
    private String customerId;
    private String tid;
    private String fiId;
    private final String userAgent;
    private String clientKey;
   private String offeringId;

    /**
     * Parameters map to fields as follows: token becomes tid, which is sent as di_tid and checked
     * on the reply. sessionKey becomes the bearer accessToken, and key is stored in clientKey.
     */
    public HeaderCheckedRequest(final String key, final String token, final String offeringID, final String sessionKey, final String url,
                                final String customerID, final String fiID, String userAgent,
                                final Response.Listener<String> listener,final Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
        clientKey = key;
        tid = token;
        offeringId = offeringID;
        accessToken = sessionKey;
        customerId = customerID;
        fiId = fiID;
        this.userAgent = userAgent;

    }

    @Override
    public Map<String, String>getHeaders() throws AuthFailureError {
        final Map<String, String>  params = new HashMap<>();
        params.put("Authorization", "Bearer " + accessToken);
        params.put("di_ficustomer", customerId);
        params.put("di_tid",tid);
        params.put("originating_ip", "127.0.0.1");
        // The date header uses the device's default time zone. A new formatter is built on each
        // call.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final Date now = new Date();
        final String date = formatter.format(now);
        params.put("date",date);
        params.put("di_fiid",fiId);
        params.put("offering_id",offeringId);
        params.put("User-Agent",userAgent);
        (new StringBuilder("Params:")).append(params.toString());
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {

        final Map<String, String> params = response.headers;
        (new StringBuilder("parseNetworkResponse..headers:")).append(params);
        String key = null;
        String value = null;
        // Scans for the exact, case-sensitive key "di_tid". value is cleared after every
        // non-matching entry, so after the loop it holds the di_tid value or null.
        for(Map.Entry<String, String> entry: params.entrySet()){
            key = entry.getKey().toString();
            value = entry.getValue();
            if(key!= null) {
                if(key.equals("di_tid")) {
                    break;
                }
            }

            (new StringBuilder("key, ")).append(key).append(" value ").append(value);
            // no "di_tid" header found means no transaction id
            value = null;
        }
        // Example: with tid "abc", a reply carrying di_tid "abc" is parsed normally. A reply with
        // "abd", or with the header named "DI_TID", becomes an error.
        if(value!= null && value.equals(tid)){
            return super.parseNetworkResponse(response);
        } else{
            ApigeeService.ErrorType type = ApigeeService.ErrorType.GENERIC_ERROR;
            // The error's status code is the GENERIC_ERROR ordinal, not an HTTP code. Error
            // listeners then run that number through their own status switch.
            return Response.error(new VolleyError(new NetworkResponse(type.ordinal(),
                    null, null, false)));
        }

    }

}
