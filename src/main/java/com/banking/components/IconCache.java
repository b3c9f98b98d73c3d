/*
 * Provides one disk LRU image cache, kept in an icons folder under the app's cache directory.
 */
package com.banking.components;

import com.banking.components.diskcache.DiskLruImageCache;
import com.banking.utils.DeviceUtils;

import java.io.File;

public final class IconCache extends DiskLruImageCache
{
    private static IconCache instance;

    /**
     * The instance is created on the first call and then shared by every caller.
     */
    public static IconCache getInstance()
    {
        if (instance == null)
        {
            instance = new IconCache();
        }
        return instance;
    }

    private IconCache()
    {
        //hidden constructor
    }

    @Override
    public File getCacheDirectory()
    {
        return new File(DeviceUtils.getContext().getCacheDir(), "icons");
    }
}
