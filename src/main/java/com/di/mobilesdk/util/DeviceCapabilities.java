package com.di.mobilesdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Static capability probes, plus a location listener that keeps the last known location and
 * provider state.
 */
public final class DeviceCapabilities
{
  private static List<Object> listeners = new ArrayList();
  private static LocationTracker instance = new LocationTracker();
  private static Location lastLocation;
  private static boolean providerEnabled;

  /**
   * Requires both GL ES 2.0 or newer and a zero Play services status. Any exception counts as not
   * capable.
   */
  public static boolean isMapCapable(Context paramContext)
  {
    boolean bool1 = false;
    try
    {
      int i = Build.VERSION.SDK_INT;
      int j = 0;
      if (i >= 8)
      {
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 131072 (0x20000) is 2.0.
        int k = ((ActivityManager)paramContext.getSystemService(
         Context.ACTIVITY_SERVICE))
        .getDeviceConfigurationInfo().reqGlEsVersion;
        int m = 0;
        if (k >= 131072)
          m = 1;
        j = m;
      }
      bool1 = false;
      if (j != 0)
      {
        boolean bool2 = isPlayServicesAvailable(paramContext);
        bool1 = false;
        if (bool2)
          bool1 = true;
      }
    }
    catch (Exception localException)
    {
    }
    return bool1;
  }

  /**
   * Detected by loading the class reflectively. If the class is absent, the result is false.
   */
  public static boolean hasMapsApi()
  {
    boolean bool1 = false;
    boolean bool2;
    try
    {
      Class localClass = Class.forName("com.google.android.maps.MapActivity");
      bool1 = false;
      if (localClass == null)
        return bool1;
      bool2 = true;
      return bool2;
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
    }
    return false;
  }

  /**
   * Only a status of 0 counts as available. Exceptions also give false.
   */
  public static boolean isPlayServicesAvailable(Context paramContext)
  {
    boolean bool1 = false;
    try
    {
      boolean bool2 = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(paramContext) == 0;
      if (bool2)
        bool1 = true;
      return bool1;
    }
    catch (Exception localException)
    {
    }
    return bool1;
  }

  /**
   * Returns the raw status code, or 1 if the lookup throws.
   */
  public static int getPlayServicesStatus(Context paramContext)
  {
    try
    {
      int i = com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(paramContext);
      return i;
    }
    catch (Exception localException)
    {
    }
    return 1;
  }

  /**
   * Same GL ES 2.0 check as isMapCapable, without the Play services condition. Exceptions give
   * false.
   */
  public static boolean supportsGlEs2(Context paramContext)
  {
    boolean bool1 = false;
    try
    {
      int i = Build.VERSION.SDK_INT;
      int j = 0;
      if (i >= 8)
      {
        int k = ((ActivityManager)paramContext.getSystemService(
         Context.ACTIVITY_SERVICE))
        .getDeviceConfigurationInfo().reqGlEsVersion;
        int m = 0;
        if (k >= 131072)
          m = 1;
        j = m;
      }
      boolean bool2 = false;
      if (j != 0)
        bool2 = true;
      return bool2;
    }
    catch (Exception localException)
    {
    }
    return bool1;
  }

  /**
   * Writes shared static state on each callback. The fields are plain statics with no
   * synchronization.
   */
  private static final class LocationTracker
    implements LocationListener
  {
    @Override
    public final void onProviderEnabled(String paramString)
    {
      DeviceCapabilities.providerEnabled = true;
      for (Object localObject : DeviceCapabilities.listeners)
      {
      }
    }

    @Override
    public final void onProviderDisabled(String paramString)
    {
      DeviceCapabilities.providerEnabled = false;
      for (Object localObject : DeviceCapabilities.listeners)
      {
      }
    }

    @Override
    public final void onLocationChanged(Location paramLocation)
    {
      DeviceCapabilities.lastLocation = paramLocation;
      for (Object localObject : DeviceCapabilities.listeners)
      {
      }
    }

    @Override
    public final void onStatusChanged(String paramString, int paramInt, Bundle paramBundle)
    {
    }
  }
}
