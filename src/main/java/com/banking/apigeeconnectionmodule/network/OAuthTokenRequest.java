/*
 * A Volley POST that sends the given token string as the raw request body, with Basic
 * authorization, a password grant type and identifier headers. The reply must echo the sent
 * transaction id in "di_tid", or it becomes a VolleyError whose status is the GENERIC_ERROR
 * ordinal. Headers, including a fresh date, are rebuilt on every getHeaders call.
 */
package com.banking.apigeeconnectionmodule.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.banking.apigeeconnectionmodule.api.ApigeeService;
import com.banking.apigeeconnectionmodule.api.StringCallback;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public final class OAuthTokenRequest extends StringRequest {
private StringCallback callback;
    /**
     * The token text that getBody sends as the request body.
     */
    private String accessToken =null ;
    private String basicToken =null ;
    private String tid =null ;
    private String customerId = null;
    private String fiId = null;
    private String offeringId = null;
    private Context context;
    private String extraValue = null;
    private String scope=null;
    private final String userAgent;

    /**
     * Parameters map to fields as follows: basic goes into the Basic Authorization header, token
     * becomes the body, sc becomes OAuth-Scope, and tr becomes di_tid.
     */
    public OAuthTokenRequest(final Context cxt, final String basic, final String token, final String sc,
                             final String url, final String fiID, final String tr, final String offering, final String customerID, final String agent,
                             final Response.Listener<String> listener,final Response.ErrorListener errorListener , final StringCallback stringCallback) {
        super(Method.POST, url, listener, errorListener);
        context = cxt;
        accessToken = token;
        fiId = fiID;
        tid = tr;
        customerId = customerID;
        basicToken = basic;
        scope = sc;

        callback = stringCallback;
        offeringId = offering;
        userAgent = agent;
    }

    @Override
    public Map<String, String>getHeaders() throws AuthFailureError {
        final Map<String, String>  params = new HashMap<>();
        // basicToken is placed after "Basic " exactly as given. No encoding happens here.
        params.put("Authorization", "Basic " + basicToken);
        params.put("originatingIp", "127.0.0.1");
        // This date uses slashes, unlike the dash format used by the other requests.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        final Date now = new Date();
        final String date = formatter.format(now);
        params.put("date",date);
        params.put("di_fiid",fiId);
        // grant_type is sent as a header, not in the body.
        params.put("grant_type","password");
        params.put("offering_id",offeringId);
        params.put("OAuth-Scope",scope);

        params.put("di_tid",tid);
        params.put("di_ficustomer",customerId);
        params.put("User-Agent",userAgent);


        (new StringBuilder("params:")).append(params.toString());

        return params;
    }

    @Override
    public byte[] getBody() {
        byte[] body = null;
        try{
            // A null token is replaced by an empty string, so the body is zero bytes rather than
            // null. The replacement stays in the field.
            if(accessToken ==  null ) {
                accessToken ="";
            }
            (new StringBuilder("mAuth1Token:")).append(accessToken);
            // Every Java platform must support UTF-8, so body stays null only if getBytes throws.
            body = accessToken.getBytes("utf-8");
        }
        catch (UnsupportedEncodingException e){}
        return body;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
       final Map<String, String> params = response.headers;
        (new StringBuilder("parseNetworkResponse..headers:")).append(params);
        String key = null;
        String value = null;
        // Finds the case-sensitive "di_tid" header. value is cleared after every other entry, so
        // it ends as that header's value or null.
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
        // A missing or different transaction id turns the reply into an error carrying the
        // GENERIC_ERROR ordinal as its status code.
        if(value!= null && value.equals(tid)){
            return super.parseNetworkResponse(response);
        } else{
            ApigeeService.ErrorType type = ApigeeService.ErrorType.GENERIC_ERROR;
            return Response.error(new VolleyError(new NetworkResponse(type.ordinal(),
                    null, null, false)));
        }




    }

}
