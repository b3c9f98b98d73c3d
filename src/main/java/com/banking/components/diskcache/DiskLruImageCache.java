/*
 * Two-level bitmap cache: a memory LruCache sized in bytes and a DiskLruCache opened on a
 * background task as soon as an instance is built. The shared lock and diskCacheInitializing make
 * every disk read and write wait until that open has finished, whether it succeeded or not.
 * getBitmap checks memory, then disk, and copies disk hits into memory. DownloadTask fills both
 * levels from a URL: bytes go to disk under the MD5 hex of the URL string, and the bitmap goes to
 * memory under the string itself, so getBitmap with that string finds it.
 */
package com.banking.components.diskcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.LruCache;

import com.banking.utils.DeviceUtils;
import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public abstract class DiskLruImageCache
{
    /**
     * Stays null if opening failed; disk reads then return null and writes are skipped.
     */
    DiskLruCache diskCache;
    /**
     * Guards diskCache and diskCacheInitializing; waiting threads sleep on it until notifyAll is
     * called.
     */
    final Object lock = new Object();
    /**
     * True from construction until the open task finishes, and never set back.
     */
    boolean diskCacheInitializing = true;
    /**
     * One budget for both levels: bytes of decoded bitmaps in memory and bytes of files on disk.
     */
    final int maxCacheSize = 1024 * 1024 * 10; // 10MB
    LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(maxCacheSize)
    {
        @Override
        protected int sizeOf(String key, Bitmap value)
        {
            // Entries are weighed by pixel bytes, so one 1000x1000 ARGB_8888 bitmap costs
            // 4,000,000 and about two such bitmaps fit in the 10,485,760 budget.
            return value.getByteCount();
        }
    };

    public abstract File getCacheDirectory();

    {
        // This initializer runs in the base constructor, after the fields above but before any
        // subclass field or constructor code, so getCacheDirectory must not depend on subclass
        // state; AsyncTask.execute must also be called from the main thread.
        new OpenDiskCacheTask().execute(new File[]{getCacheDirectory()});
    }

    /**
     * A null key skips memory and reads nothing from disk, so the result is null; on a memory miss
     * the caller may block until the disk cache is open.
     */
    public final Bitmap getBitmap(String uniqueKey)
    {
        Bitmap bitmap = null;
        if (null != uniqueKey && memoryCache != null)
        {
            bitmap = memoryCache.get(uniqueKey);
        }
        if (null == bitmap)
        {
            bitmap = this.readFromDiskCache(uniqueKey);
            if (null != bitmap)
            {
                if (null != uniqueKey && null != bitmap && memoryCache != null)
                {
                    memoryCache.put(uniqueKey, bitmap);
                }
            }
        }
        return bitmap;
    }

    private Bitmap readFromDiskCache(String url)
    {
        Bitmap bitmap = null;
        if (null != url)
        {
            synchronized (lock)
            {
                // wait until the disk cache has been opened
                while (diskCacheInitializing)
                {
                    try
                    {
                        lock.wait();
                    }
                    catch (InterruptedException e)
                    {
                        new StringBuilder("Exception while waiting for DiskLruCache : ").append(e.getMessage());
                        DeviceUtils.checkLogEnabled();
                    }
                }

                // Disk access happens while holding the lock, so reads and writes from any thread
                // run one at a time.
                if (diskCache != null)
                {
                    DiskLruCache.Snapshot snapshot = null;
                    InputStream snapshotInputStream = null;
                    try {
                        // Disk entries are keyed by hashKey(url), while memory uses url as given.
                        snapshot = diskCache.get(hashKey(url));
                        if (snapshot != null) {
                            snapshotInputStream = snapshot.getInputStream(0);
                            byte[] buffer = org.apache.commons.io.IOUtils.toByteArray(snapshotInputStream);
                            // Decoding yields null for bytes that are not an image, and getBitmap
                            // then caches nothing.
                            bitmap = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
                            snapshot.close();
                        }
                    }
                    catch (IOException e)
                    {
                        new StringBuilder("Exception while reading from DiskLruCache : ").append(e.getMessage());
                        DeviceUtils.checkLogEnabled();
                    }
                    finally
                    {
                        if (null != snapshotInputStream)
                        {
                            try
                            {
                                snapshotInputStream.close();
                            }
                            catch (IOException e) {
                                new StringBuilder("IOException while closing DiskLruCache InputStream data : ").append(e.getMessage());
                                DeviceUtils.checkLogEnabled();
                            }
                        }
                    }
                }
                lock.notifyAll();
            }
        }
        return bitmap;
    }

    /**
     * Turns any string into a disk key: the 16-byte MD5 digest as 32 lowercase hex characters, or,
     * if MD5 is unavailable, the decimal hashCode, which may begin with '-'.
     */
    static String hashKey(String cacheUrl)
    {
        String cacheKey;
        try
        {
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(cacheUrl.getBytes());
            byte[] digest = mDigest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte aDigest : digest)
            {
                // Masking with 0xFF reads the byte as 0 to 255, so byte -1 becomes "ff" instead of
                // "ffffffff"; single digits are zero-padded, so 10 gives "0a".
                String h = Integer.toHexString(0xFF & aDigest);
                if (h.length() == 1)
                {
                    sb.append("0");
                }
                sb.append(h);
            }
            cacheKey = sb.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            cacheKey = String.valueOf(cacheUrl.hashCode());
        }
        return cacheKey;
    }

    private final class OpenDiskCacheTask extends AsyncTask
    {
        @Override
        protected final Object doInBackground(Object[] objects)
        {
            return openCache((File[])objects);
        }

        private Void openCache(File... params)
        {
            synchronized(lock)
            {
                File cacheLocation = params[0];
                try
                {
                    // App version 1 and one value per entry, which is why every read and write
                    // uses stream 0; the size cap is shared with the memory cache.
                    diskCache = DiskLruCache.open(cacheLocation, 1, 1, maxCacheSize);
                }
                catch (IOException | IllegalArgumentException e)
                {
                    new StringBuilder("Exception while opening DiskLruCache : ").append(e.getMessage());
                    DeviceUtils.checkLogEnabled();
                }
                // Cleared after the try in both outcomes, so waiters are released even when
                // opening failed.
                diskCacheInitializing = false;
                lock.notifyAll();
            }
            return null;
        }
    }

    /**
     * Downloads only the first URL passed to execute and reads the whole response into memory; any
     * exception is swallowed and the task returns null.
     */
    public final class DownloadTask extends AsyncTask
    {
        @Override
        protected final Object doInBackground(Object[] objects)
        {
            return downloadAndCache((URL[])objects);
        }

        private Void downloadAndCache(URL... params)
        {
            try
            {
                URL cacheUrl = params[0];
                InputStream connectionStream = cacheUrl.openConnection().getInputStream();
                byte[] byteData;
                try
                {
                    byteData = org.apache.commons.io.IOUtils.toByteArray(connectionStream);
                }
                finally
                {
                    connectionStream.close();
                }
                if (byteData != null)
                {
                    String key = cacheUrl.toString();
                    if (null != key && null != byteData)
                    {
                        // Raw bytes go to disk even when they would not decode; the memory cache
                        // only receives a bitmap that decoded.
                        sAddBitmaptoDiskCache(key, byteData);
                    }
                    if (null != key && null != byteData && memoryCache != null)
                    {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
                        if (bitmap != null)
                        {
                            memoryCache.put(key, bitmap);
                        }
                    }
                }
            }
            catch(Exception e)
            {
                new StringBuilder("Exception - ").append(e.toString());
                DeviceUtils.checkLogEnabled();
            }
            return null;
        }

        /**
         * Blocks on the same lock as readers until the disk cache is open, then writes only when
         * no entry exists yet, so an existing entry for a URL is never replaced.
         */
        private void sAddBitmaptoDiskCache(String url, byte[] bytes)
        {
            if (null != url && null != bytes)
            {
                synchronized (lock)
                {
                    // wait until the disk cache has been opened
                    while (diskCacheInitializing)
                    {
                        try
                        {
                            lock.wait();
                        }
                        catch (InterruptedException e)
                        {
                            new StringBuilder("Exception while waiting for DiskLruCache : ").append(e.getMessage());
                            DeviceUtils.checkLogEnabled();
                        }
                    }

                    if (diskCache != null)
                    {
                        String key = DiskLruImageCache.hashKey(url);
                        DiskLruCache.Snapshot snapshot = null;
                        DiskLruCache.Editor editor = null;
                        OutputStream out = null;
                        try
                        {
                            snapshot = diskCache.get(key);
                            if (snapshot != null)
                            {
                                // already cached: release the snapshot and skip the write
                                InputStream inputStream = snapshot.getInputStream(0);
                                inputStream.close();
                                snapshot.close();
                            }
                            else
                            {
                                editor = diskCache.edit(key);
                                // edit returns null while another edit of this key is open, and
                                // the write is then skipped.
                                if (editor != null)
                                {
                                    out = editor.newOutputStream(0);
                                    out.write(bytes);
                                    out.close();

                                    editor.commit();
                                    // Cleared after commit so the catch below cannot abort an
                                    // entry that is already committed; flush then pushes buffered
                                    // journal writes to the file system.
                                    editor = null;
                                    diskCache.flush();
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            new StringBuilder("IOException while writing to DiskLruCache : ").append(e.getMessage());
                            DeviceUtils.checkLogEnabled();
                            if (null != editor)
                            {
                                try
                                {
                                    // Abort discards the partly written value, so a failed write
                                    // leaves no entry behind.
                                    editor.abort();
                                }
                                catch (IOException abortException)
                                {
                                    DeviceUtils.checkLogEnabled();
                                }
                            }
                        }
                        finally
                        {
                            if (null != out)
                            {
                                try
                                {
                                    out.close();
                                }
                                catch (IOException e)
                                {
                                    new StringBuilder("IOException while closing DiskLruCache OutputStream data : ").append(e.getMessage());
                                    DeviceUtils.checkLogEnabled();
                                }
                            }
                        }
                    }
                    lock.notifyAll();
                }
            }
        }
    }
}
