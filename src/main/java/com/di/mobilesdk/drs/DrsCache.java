/*
 * Lazily opens the SharedPreferences file com.di.mobilesdk.drs.cache in mode 0 (private) on the
 * first getPreferences call, and reuses it afterwards.
 */
package com.di.mobilesdk.drs;

import android.content.Context;
import android.content.SharedPreferences;

public final class DrsCache {
    private Context context;
    private SharedPreferences preferences;

    public DrsCache(Context context) {
        this.context = context;
    }

    public final SharedPreferences getPreferences() {
        if (preferences == null)
            preferences = context.getSharedPreferences("com.di.mobilesdk.drs.cache", 0);
        return preferences;
    }
}
