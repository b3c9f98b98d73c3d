package com.di.mobilesdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.di.mobilesdk.errors.WrappedException;

public final class VersionUtils
{
  /**
   * The versionName of the installed package; a failed lookup is wrapped.
   */
  public static String getAppVersion(Context context) throws WrappedException
  {
    try
    {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      throw new WrappedException(e);
    }
  }
}
