// Stand-in for the MiSnap SDK's parameter helper (proprietary, not served).
package com.lanlazo.misnap.params;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public final class ParamsHelper {
    private ParamsHelper() {
    }

    /** Capture mode 2 in the intent's job settings is auto capture; 1 (or none) is manual. */
    public static boolean isAutoCaptureMode(Intent intent) {
        String settings = intent.getStringExtra("misnap.lanlazo.com.JobSettings");
        if (settings == null) {
            return false;
        }
        try {
            return new JSONObject(settings).optInt("MiSnapCaptureMode", 1) == 2;
        } catch (JSONException e) {
            return false;
        }
    }
}
