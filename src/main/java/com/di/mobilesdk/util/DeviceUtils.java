/*
 * Reads the device's ANDROID_ID secure setting through the context's content resolver; the result
 * can be null.
 */
package com.di.mobilesdk.util;

import android.content.Context;
import android.provider.Settings;

public final class DeviceUtils
{
  public static String getAndroidId(Context context)
  {
    return Settings.Secure.getString(context.getContentResolver(), "android_id");
  }
}
