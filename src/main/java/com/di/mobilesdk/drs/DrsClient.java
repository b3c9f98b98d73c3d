/*
 * Turns a DRS JSON reply into an event and posts it on an Otto bus. The listener decodes the raw
 * bytes to a string. parseResult maps that string through Gson into a DrsResponse with a flat
 * capability map. Successful replies are cached in SharedPreferences, keyed by the WebView
 * user-agent string. deliverResult records each event in a static field and then posts it.
 */
package com.di.mobilesdk.drs;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.squareup.otto.Bus;
import com.di.mobilesdk.events.BaseEvent;
import com.di.mobilesdk.events.ErrorEvent;
import com.di.mobilesdk.events.EventType;
import com.di.mobilesdk.events.SuccessEvent;
import com.di.mobilesdk.network.ResponseHandler;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DrsClient {

    private Bus responder;
    public Context context;
    public DrsCache cache;
    public String url;
    public String userAgent;
    public Map<String, String> headers;
    /**
     * Static, so it holds the last event delivered by any DrsClient instance, not only this one.
     */
    public static BaseEvent lastResult;

    public DrsClient(Context context, Bus responder, String url, Map<String, String> headers) {
        this.responder = responder;
        this.url = url;
        this.context = context;
        this.headers = headers;
        this.cache = new DrsCache(context);
        // Builds a WebView only to read its user-agent string, so the constructor must run where
        // Android allows WebView creation, normally the UI thread.
        this.userAgent = new WebView(context).getSettings().getUserAgentString();
    }

    public static BaseEvent parseResult(String json) {
        Gson gson = new Gson();
        // Stays an ErrorEvent for malformed JSON, for a null parse result such as Gson gives on
        // empty input, and for a reply without DrsResult.
        BaseEvent result = new ErrorEvent();
        DrsResponse response;
        try {
            response = gson.fromJson(json, DrsResponse.class);
        } catch (JsonParseException e) {
            return result;
        }
        if (response != null && (response.drsResult != null)) {
            if (response.drsResult != null) {
                // Flatten the first device's first capability list into a name/value map
                response.capabilityMap = new HashMap<String, String>();
                if (response.drsResult.deviceDescriptions != null
                        && !response.drsResult.deviceDescriptions.isEmpty()
                        && response.drsResult.deviceDescriptions.get(0).capabilities != null
                        && !response.drsResult.deviceDescriptions.get(0).capabilities.isEmpty()) {
                    // Only the first Capabilities group of the first device is read; a capability
                    // name that repeats keeps its last value.
                    final List<Capability> list = response.drsResult.deviceDescriptions.get(0).capabilities.get(0).capabilities;
                    if (list != null) {
                        for (Capability cap : list) {
                            response.capabilityMap.put(cap.name, cap.value);
                        }
                    }
                }
            }
            // A present DrsResult is enough for success, even if no capabilities were found and
            // the map stays empty.
            result = new SuccessEvent();
            ((SuccessEvent) result).payload = response;
        }
        return result;
    }

    public final void deliverResult(BaseEvent result) {
        lastResult = result;
        responder.post(result);
    }

    public final ResponseHandler<String> listener = new ResponseHandler() {

        @Override
        public final Object parseNetworkResponse(NetworkResponse bytes) {
            // Decodes with the platform default charset, not a charset taken from the response
            // headers.
            return new String(bytes.data);
        }

        @Override
        public final void onResponse(Object response) {
            String json = (String) response;
            BaseEvent result = parseResult(json);

            if (result.getType() == EventType.SUCCESS_EVENT) {
                final DrsCache cache = DrsClient.this.cache;
                String userAgent = DrsClient.this.userAgent;
                SharedPreferences.Editor editor = cache.getPreferences().edit();
                // Stores the raw JSON, not the parsed object, under the user-agent string; commit
                // writes synchronously, before the result is posted.
                editor.putString(userAgent, json);
                editor.commit();
            }

            deliverResult(result);
        }

        @Override
        public final void onError(VolleyError error) {
            // Errors are never cached; they are posted as an ErrorEvent carrying the VolleyError.
            ErrorEvent errorEvent = new ErrorEvent();
            errorEvent.error = error;
            deliverResult(errorEvent);
        }
    };
}
