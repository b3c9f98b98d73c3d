/*
 * Singleton that caches two flags derived from the current theme: whether the gradient theme has a
 * shadow, and whether the logout asset should use its light variant. Callers get the instance from
 * getInstance and must call init with a Context before reading getHasShadow or assetIsLight,
 * because both flags read false until then. The flags are static, so each call to init overwrites
 * them for every caller.
 */
package com.banking.model.datacontainer;

import android.content.Context;
import android.graphics.Color;

import com.banking.R;
import com.banking.utils.ThemeUtils;

/**
 * Themes values-Colors Container
 */
public final class ColorContainer {

    private static ColorContainer instance;

    private static boolean hasShadow;
    private static boolean logOutAssetIsLight;

    private ColorContainer() {

    }

    public final void init(final Context context) {

        String strTheme = ThemeUtils.getGradientTheme(context);

        hasShadow = strTheme.contains(ThemeUtils.ThemeMode.LIGHT.value)
                || strTheme.contains(ThemeUtils.ThemeMode.DARK.value);

        // initialize logout icon check

        int actionBarTextColor = context.getResources().getColor(R.color.action_bar_text_color);
        // Perceived brightness, using luma weights 0.299, 0.587 and 0.114 on 0–255 channels: white
        // gives 255 and black gives 0.
        final double weight = ((float) Color.red(actionBarTextColor) * 0.299)
                + ((float) Color.green(actionBarTextColor) * 0.587)
                + ((float) Color.blue(actionBarTextColor) * 0.114);
        // Exactly 128, as with mid grey (128,128,128), counts as light.
        if (weight < 128) {
            logOutAssetIsLight = false;
        } else {
            logOutAssetIsLight = true;
        }

    }

    // Returns the one and only instance of the color container
    public static synchronized ColorContainer getInstance() {
        if (instance == null) {
            instance = new ColorContainer();
        }

        return instance;
    }

    public final boolean getHasShadow() {

        return hasShadow;
    }

    public final boolean assetIsLight() {
        return logOutAssetIsLight;
    }
}
