/*
 * Gson root model for a DRS reply, plus a capabilityMap that DrsClient.parseResult fills after
 * parsing.
 */
package com.di.mobilesdk.drs;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class DrsResponse {

    @SerializedName("DrsResult")
    DrsResult drsResult;

    public HashMap<String, String> capabilityMap;

    @Override
    public String toString() {
        // Prints each entry as "[name , value]" in HashMap order; a null map gives an empty
        // string.
        String str = "";
        if (capabilityMap == null) return str;
        for (Map.Entry<String, String> pair : capabilityMap.entrySet()) {
            str += "[" + pair.getKey() + " , " + pair.getValue() + "]";
        }
        return str;
    }

    public static boolean parseBoolean(String str) {
        if (TextUtils.isEmpty(str))
            return false;
        // Only the exact lowercase text "true" gives true, so "TRUE" or " true" give false.
        return str.equals("true");
    }
}
