/*
 * Finds patch files in two DirectoryCache stores: a primary one built on the app files directory
 * and a fallback one built on the external cache directory. Each lookup tries the primary store
 * first and accepts its file only if it is readable, writable and has enough space. Otherwise it
 * uses the external store, which is checked only for validity. External hits are remembered in
 * fileCache, so later lookups skip both stores. SoPatchConfig must already hold a Context when
 * this class first loads.
 */
package com.taobao.android.sopatch.storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.StatFs;

import com.taobao.android.sopatch.config.SoPatchConfig;
import com.taobao.android.sopatch.log.Logger;
import com.taobao.android.sopatch.model.PatchInfo;
import com.taobao.android.sopatch.model.PatchItem;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class PatchFileLocator {
    
    private static final PatchCache primaryCache;

    // Lazily set up fallback cache in the external cache directory
    @TargetApi(14)
    private static class ExternalCacheHolder {
        private static final PatchCache externalCache;
        static {
            File externalDir = SoPatchConfig.getInstance().getContext().getExternalCacheDir();
            // If getExternalCacheDir returns null, NullPatchCache makes every external lookup
            // return null.
            externalCache = externalDir != null ? new DirectoryCache(externalDir) : new NullPatchCache();
        }
    }

    // Files found in the external cache, keyed by cacheKey
    private static final Map<String, File> fileCache = new HashMap<String, File>();

    static {
        Context context = SoPatchConfig.getInstance().getContext();
        File internalDir = context.getFilesDir();
        primaryCache = new DirectoryCache(internalDir);
    }

    /**
     * Only the primary root is considered, and it is returned only if it passes isValidFile.
     */
    public static File getRootDir() {
        File internal = primaryCache.getRootDir();
        if(isValidFile(internal)) {
            return internal;
        }
        return null;
    }

    public static void clear() {
        primaryCache.clear();
        fileCache.clear();
        // Referencing externalCache here initialises the external store if that has not happened
        // yet.
        ExternalCacheHolder.externalCache.clear();
    }

    private static boolean isValidFile(File file) {
        // An exception such as a SecurityException from any of these checks is logged and counts
        // as not valid.
        try {
            return file != null && file.exists() && file.canRead() && file.canWrite() && file.isFile();
        } catch (Throwable throwable) {
            Logger.logThrowable(throwable);
            return false;
        }
    }

    private static File validOrNull(File file) {
        if(isValidFile(file)) {
            return file;
        }
        return null;
    }

    public static File findPatch(PatchItem patch) {
        // A remembered external file is returned without checking it again, so it stays in use
        // until clear runs.
        File cached = fileCache.get(cacheKey(patch));
        if(cached != null) {
            return cached;
        }
        File file = primaryCache.findPatch(patch);
        if(isValidFile(file) && hasSpace(file, patch.size())) {
            return file;
        }
        file = ExternalCacheHolder.externalCache.findPatch(patch);
        if(isValidFile(file)) {
            // Only external hits are stored. Primary hits are checked on every call.
            fileCache.put(cacheKey(patch), file);
            return file;
        }
        return null;
    }

    public static File findPatch(PatchInfo patch) {
        File cached = fileCache.get(cacheKey(patch));
        if(cached != null) {
            return cached;
        }
        File file = primaryCache.findPatch(patch);
        if(isValidFile(file) && hasSpace(file, patch.size())) {
            return file;
        }
        file = ExternalCacheHolder.externalCache.findPatch(patch);
        if(isValidFile(file)) {
            fileCache.put(cacheKey(patch), file);
            return file;
        }
        return null;
    }

    // True if the file is already large enough, or its directory has more than twice the length free
    private static boolean hasSpace(File destFile, long desiredLength) {
        // Example: with desiredLength 10 MB and a 4 MB file, 25 MB free gives true (25 > 20),
        // while 20 MB free gives false.
        if(destFile.length() >= desiredLength) {
            return true;
        }
        try {
            String path = destFile.getParentFile().toString();
            StatFs statFs = new StatFs(path);
            // The cast to long happens before multiplying, so large block counts do not overflow
            // int. A missing parent makes toString throw, and the catch turns that into false.
            long availableLength = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
            return availableLength > desiredLength * 2;
        } catch (Throwable throwable) {
            return false;
        }
    }

    private static String cacheKey(PatchItem patch) {
        // The name is part of the key, so items that share an MD5 but have different names get
        // separate entries.
        return patch.getMd5() + patch.name();
    }

    private static String cacheKey(PatchInfo patch) {
        return patch.getMd5();
    }

    /**
     * This method has no memo: each call queries both stores again, and the external result gets
     * no space check.
     */
    public static File findFile(String filename, long desiredLength) {
        File file = primaryCache.findFile(filename);
        if(isValidFile(file) && hasSpace(file, desiredLength)) {
            return file;
        }
        file = ExternalCacheHolder.externalCache.findFile(filename);
        return validOrNull(file);
    }
}
