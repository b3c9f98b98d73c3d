/*
 * Checks external storage state. Writable means mounted and not reported read-only, and each check
 * reads the state again.
 */
package com.di.mobilesdk.util;

import android.os.Environment;

public final class StorageUtils
{
  public static boolean isExternalStorageMounted()
  {
    return "mounted".equals(Environment.getExternalStorageState());
  }

  public static boolean isExternalStorageWritable()
  {
    return (isExternalStorageMounted()) && (!"mounted_ro".equals(Environment.getExternalStorageState()));
  }
}
