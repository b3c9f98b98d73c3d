/*
 * Static checks of what the device supports: OpenGL ES 2.0, Google Play services, and whether
 * com.google.android.maps.MapActivity can be loaded. isMapCapable requires both GL ES 2.0 and Play
 * services. Each check swallows exceptions and returns false, or 1 for the status call. A private
 * LocationTracker stores the latest location and provider state in static fields shared by all
 * callers.
 */
package com.di.mobilesdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class DeviceCapabilities
{
  private static List<Object> listeners = new ArrayList();
  private static LocationTracker instance = new LocationTracker();
  private static Location lastLocation;
  private static boolean providerEnabled;

  public static boolean isMapCapable(Context context)
  {
    boolean capable = false;
    try
    {
      int sdkVersion = Build.VERSION.SDK_INT;
      int glEs2 = 0;
      // Below Froyo the GL check is skipped and glEs2 stays 0, so the method returns false.
      if (sdkVersion >= Build.VERSION_CODES.FROYO)
      {
        int glEsVersion = ((ActivityManager)context.getSystemService(
         Context.ACTIVITY_SERVICE))
        .getDeviceConfigurationInfo().reqGlEsVersion;
        int atLeastGlEs2 = 0;
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 131072 (0x20000) is ES
        // 2.0; a device reporting 0x30000 also passes.
        if (glEsVersion >= 131072)
          atLeastGlEs2 = 1;
        glEs2 = atLeastGlEs2;
      }
      capable = false;
      if (glEs2 != 0)
      {
        // Play services are checked only when GL ES 2.0 is present.
        boolean playServicesAvailable = isPlayServicesAvailable(context);
        capable = false;
        if (playServicesAvailable)
          capable = true;
      }
    }
    catch (Exception e)
    {
    }
    return capable;
  }

  public static boolean hasMapsApi()
  {
    boolean hasApi = false;
    boolean found;
    try
    {
      // Succeeds only when the class can be loaded; otherwise ClassNotFoundException leads to
      // false.
      Class mapActivityClass = Class.forName("com.google.android.maps.MapActivity");
      hasApi = false;
      if (mapActivityClass == null)
        return hasApi;
      found = true;
      return found;
    }
    catch (ClassNotFoundException e)
    {
    }
    return false;
  }

  public static boolean isPlayServicesAvailable(Context context)
  {
    boolean available = false;
    try
    {
      // Only ConnectionResult.SUCCESS counts; any other code gives false.
      boolean success = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == com.google.android.gms.common.ConnectionResult.SUCCESS;
      if (success)
        available = true;
      return available;
    }
    catch (Exception e)
    {
    }
    return available;
  }

  public static int getPlayServicesStatus(Context context)
  {
    try
    {
      // Returns the raw availability code so callers can tell which state applies; 1 is returned
      // when the lookup throws.
      return com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }
    catch (Exception e)
    {
    }
    return 1;
  }

  public static boolean supportsGlEs2(Context context)
  {
    boolean supported = false;
    try
    {
      int sdkVersion = Build.VERSION.SDK_INT;
      int glEs2 = 0;
      // The same GL ES 2.0 test as isMapCapable, without the Play services requirement.
      if (sdkVersion >= Build.VERSION_CODES.FROYO)
      {
        int glEsVersion = ((ActivityManager)context.getSystemService(
         Context.ACTIVITY_SERVICE))
        .getDeviceConfigurationInfo().reqGlEsVersion;
        int atLeastGlEs2 = 0;
        if (glEsVersion >= 131072)
          atLeastGlEs2 = 1;
        glEs2 = atLeastGlEs2;
      }
      boolean glEs2Supported = false;
      if (glEs2 != 0)
        glEs2Supported = true;
      return glEs2Supported;
    }
    catch (Exception e)
    {
    }
    return supported;
  }

  /**
   * Writes into the outer class's static fields, so the last reported location and provider state
   * are visible across the whole process.
   */
  private static final class LocationTracker
    implements LocationListener
  {
    @Override
    public final void onProviderEnabled(String provider)
    {
      DeviceCapabilities.providerEnabled = true;
      for (Object listener : DeviceCapabilities.listeners)
      {
      }
    }

    @Override
    public final void onProviderDisabled(String provider)
    {
      DeviceCapabilities.providerEnabled = false;
      for (Object listener : DeviceCapabilities.listeners)
      {
      }
    }

    @Override
    public final void onLocationChanged(Location location)
    {
      DeviceCapabilities.lastLocation = location;
      for (Object listener : DeviceCapabilities.listeners)
      {
      }
    }

    /**
     * Status changes are ignored; only enable, disable and location events change state.
     */
    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras)
    {
    }
  }
}
