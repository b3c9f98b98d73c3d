package com.lanlazo.misnap.telemetry;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonBuilder {
    // we will just wrap around a normal JSONObject and forward calls to that
    public JSONObject json;

    /* CONSTRUCTOR ---------------------------------------------------------------------------------
    -------------------------------------------------------------------------------------------- */
    public JsonBuilder() { json = new JSONObject(); }

    /* TIER 0 ABSTRACTION --------------------------------------------------------------------------
    -------------------------------------------------------------------------------------------- */

    private static void stringifyValues(JSONObject o) {
        Iterator<String> keys = o.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // Only existing keys are rewritten, so the key set does not change while it is
                // iterated.
                o.put(key, o.getString(key));
            } catch (JSONException j) { j.printStackTrace(); }
        }
    }

    /* TIER 1 ABSTRACTION --------------------------------------------------------------------------
    -------------------------------------------------------------------------------------------- */

    public final JsonBuilder put(final String key, String value) throws JSONException {
        json.put(key, value);
        return this;
    }

    public final JsonBuilder putInObject(final String key, String value, final String object) throws JSONException {
        JSONObject o;
        // getJSONObject throws both when the name is absent and when it holds a non-object value;
        // either way a new empty object takes its place.
        try { o = json.getJSONObject(object); }

        // if we can't get the JSON now, we don't want it to be nil, so we create a new one as needed
        catch (JSONException e) {
            o = new JSONObject();
            json.put(object, o);
        }

        // populate that object with this Key-Value pair
        o.put(key, value);
        return this;
    }

    /**
     * jsonString must be a JSON object; malformed input throws before json is changed.
     */
    public final JsonBuilder putParsed(final String jsonString, final String key) throws JSONException {
        JSONObject o = new JSONObject(jsonString);
        stringifyValues(o);
        json.put(key, o);
        return this;
    }

    /**
     * Does nothing when object is absent or is not a JSON object.
     */
    public final JsonBuilder removeFromObject(final String key, final String object) {
        try {
            JSONObject o = json.getJSONObject(object);
            o.remove(key);
        } catch(JSONException e) {}
        return this;
    }

    @Override
    public final String toString() {
        return json.toString();
    }

}
