/*
 * Reads the gradient theme string resource and defines theme modes whose value strings match their
 * constant names.
 */
package com.banking.utils;

import android.content.Context;

import com.banking.R;

public final class ThemeUtils {
    public static String getGradientTheme(Context context) {
        return context.getResources().getString(R.string.gradient_theme);
    }

    public enum ThemeMode {
        LIGHT("LIGHT"),
        DARK("DARK"),
        NONE("NONE");

        public final String value;

        ThemeMode(String value) {
            this.value = value;
        }
    }
}
