/*
 * Keeps a static disk cache for images and raw bytes under a "Pissarro" folder inside the cache
 * directory chosen by StorageUtils. All access goes through mDiskLruCache, guarded by mLockObj;
 * checkDiskCacheInit opens it lazily and reopens it after it was closed or its folder removed. The
 * sync methods run on the caller's thread, store or remove an entry, and return the stored file
 * path or null. clearCache, flushCache and closeCache instead hand their work to CacheAsyncTask so
 * it runs in the background.
 */
package com.taobao.taopai.business.image.util.disk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.taobao.taopai.business.image.util.MD5Utils;
import com.taobao.taopai.business.image.util.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.WritableByteChannel;

/**
 * LRU 磁盘缓存Helper
 */
public class DiskLruCacheHelper {
    private static final int MESSAGE_CLEAR = 0;
    private static final int MESSAGE_FLUSH = 1;
    private static final int MESSAGE_CLOSE = 2;
    /**
     * 50 × 1024 × 1024 = 52,428,800 bytes, passed as the size limit when the cache is opened.
     */
    private static final int DEFAULT_DISK_CACHE_SIZE = 1024 * 1024 * 50;
    private static final int DISK_CACHE_INDEX = 0;
    private static final String DIR = "Pissarro";
    private static final String FILE_FORMAT = ".jpg";

    private static final int COMPRESS_QUALITY = 100;
    private static final Bitmap.CompressFormat COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    /**
     * Shared by every method and read or replaced only while holding mLockObj; it is null before
     * the first open and after closeCacheInternal.
     */
    private static DiskLruCache mDiskLruCache;
    private static File mDiskCacheDir;
    private static Object mLockObj = new Object();

    /**
     * 清除缓存
     */
    public static void clearCache() {
        CacheAsyncTask task = new CacheAsyncTask();
        task.execute(MESSAGE_CLEAR);
    }

    public static void clearCacheInternal() {
        synchronized (mLockObj) {
            // Skips a cache that was never opened or is already closed, so clearing before first
            // use does nothing.
            if (mDiskLruCache != null && !mDiskLruCache.isClosed()) {
                try {
                    mDiskLruCache.delete();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 关闭缓存
     */
    public static void closeCache() {
        CacheAsyncTask task = new CacheAsyncTask();
        task.execute(MESSAGE_CLOSE);
    }

    private static void closeCacheInternal() {
        synchronized (mLockObj) {
            if (mDiskLruCache != null) {
                try {
                    if (!mDiskLruCache.isClosed()) {
                        mDiskLruCache.close();
                        // Dropping the reference makes the next checkDiskCacheInit open a fresh
                        // cache.
                        mDiskLruCache = null;
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * create lru disk cache directory
     */
    private static File createNewFile(File context, String name) {
        File file = new File(context, name);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * 刷新缓存
     */
    public static void flushCache() {
        CacheAsyncTask task = new CacheAsyncTask();
        task.execute(MESSAGE_FLUSH);
    }

    public static void flushCacheInternal() {
        synchronized (mLockObj) {
            if (mDiskLruCache != null) {
                try {
                    mDiskLruCache.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 当前app版本号
     */
    public static int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returned when the package lookup fails, so the cache is then opened with version 0.
        return 0;
    }

    /**
     * get app's cache dir
     */
    private static File getCacheDir(Context context) {
        File cacheDir = StorageUtils.getCacheDirectory(context);
        return createNewFile(cacheDir, DIR);
    }

    private static void checkDiskCacheInit(Context context) {
        synchronized (mLockObj) {
            // Reopens when the cache is missing, closed, or its folder was deleted. mDiskCacheDir
            // is set before the first open, so the short-circuit keeps exists() from running while
            // it is still null.
            if (mDiskLruCache == null || mDiskLruCache.isClosed() || !mDiskCacheDir.exists()) {
                mDiskCacheDir = getCacheDir(context);
                try {
                    // One value per entry, matching DISK_CACHE_INDEX 0 used by the store methods;
                    // an IOException is only logged and leaves mDiskLruCache unchanged.
                    mDiskLruCache = DiskLruCache.open(mDiskCacheDir, getAppVersion(context), 1, DEFAULT_DISK_CACHE_SIZE, FILE_FORMAT);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void syncRemove(Context context, String url) {
        try {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            if (TextUtils.isEmpty(fileName)) {
                return;
            }
            // The key is the last path segment up to its final underscore; for example
            // "a/b/abc_120.jpg" gives file name "abc_120.jpg" and key "abc". A name without an
            // underscore makes substring throw, and the Throwable catch logs it.
            String key = fileName.substring(0, fileName.lastIndexOf("_"));
            synchronized (mLockObj) {
                checkDiskCacheInit(context);
                mDiskLruCache.remove(key);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static String syncStoreBitmap(Context context, Bitmap bitmap, String url) {
        // Entries are keyed by MD5Utils.encrypt of the url, so storing the same url again targets
        // the same entry.
        String key = MD5Utils.encrypt(url);
        OutputStream out = null;
        try {
            synchronized (mLockObj) {
                checkDiskCacheInit(context);
                DiskLruCache.Editor editor = mDiskLruCache.edit(key);
                // A null editor ends the call with null and nothing written.
                if (editor == null) {
                    return null;
                }
                out = editor.newOutputStream(DISK_CACHE_INDEX);
                // JPEG at quality 100; if compress reports failure, the edit is aborted so the
                // entry is not committed.
                boolean compress = bitmap.compress(COMPRESS_FORMAT, COMPRESS_QUALITY, out);
                if (compress) {
                    editor.commit();
                } else {
                    editor.abort();
                    return null;
                }
                // The path is looked up only after commit, so it names the committed file for
                // index 0.
                File cacheFile = mDiskLruCache.getCacheFileByKey(key, DISK_CACHE_INDEX);
                return cacheFile.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    public static String syncStoreByteBuffer(Context context, ByteBuffer byteBuffer, String url) {
        String key = MD5Utils.encrypt(url);
        OutputStream out = null;
        try {
            synchronized (mLockObj) {
                checkDiskCacheInit(context);
                DiskLruCache.Editor editor = mDiskLruCache.edit(key);
                if (editor == null) {
                    return null;
                }
                out = editor.newOutputStream(DISK_CACHE_INDEX);
                WritableByteChannel channel = Channels.newChannel(out);
                // A single write call is made. An empty buffer writes 0 bytes and is treated as
                // failure, and the buffer's position advances past whatever was written.
                boolean writeToFile = channel.write(byteBuffer) > 0;
                if (writeToFile) {
                    editor.commit();
                } else {
                    editor.abort();
                    return null;
                }
                File cacheFile = mDiskLruCache.getCacheFileByKey(key, DISK_CACHE_INDEX);
                return cacheFile.getAbsolutePath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }

    /**
     * 清除、刷新或关闭缓存的异步任务
     */
    protected static class CacheAsyncTask extends AsyncTask<Object, Void, Void> {

        @Override
        protected Void doInBackground(Object... params) {
            // params[0] must be one of the MESSAGE_ Integer codes, and any other value falls
            // through and does nothing. Each branch takes mLockObj, so it waits for any store or
            // remove in progress.
            switch ((Integer) params[0]) {
                case MESSAGE_CLEAR:
                    clearCacheInternal();
                    break;
                case MESSAGE_FLUSH:
                    flushCacheInternal();
                    break;
                case MESSAGE_CLOSE:
                    closeCacheInternal();
                    break;
            }
            return null;
        }
    }
}
