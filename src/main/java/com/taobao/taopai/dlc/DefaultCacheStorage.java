/*
 * Maps a download's type, tid and URL to a cache entry named by the URL-safe Base64 of the URL's
 * SHA-1. Entries are laid out as cache dir, type, tid, entry. Temporary paths sit beside each
 * entry, named by appending the session and a stage. Maintenance walks the same layout and deletes
 * temporary paths whose session field differs from this instance's, so leftovers from other
 * sessions go while the current session's work stays.
 */
package com.taobao.taopai.dlc;

import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.utils.TPFileUtils;

import io.reactivex.Completable;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DefaultCacheStorage implements CacheStorage {
    private static final String TAG = "DefaultCacheStorage";

    /**
     * Separates the fields of a temporary name; the entry name itself never contains it, because
     * URL-safe Base64 uses only letters, digits, '-', '_' and '='.
     */
    private static final char DELIMITER = '.';

    private final File[] cacheDirs;
    /**
     * The one-argument constructor uses the process id, so each process run counts as a new
     * session and removes the temporaries of earlier ones.
     */
    private final int session;
    private final MessageDigest digest;

    public DefaultCacheStorage(@NonNull File[] cacheDirs) {
        this(cacheDirs, android.os.Process.myPid());
    }

    public DefaultCacheStorage(@NonNull File[] cacheDirs, int session) {
        this.cacheDirs = cacheDirs;
        this.session = session;
        try {
            digest = MessageDigest.getInstance("SHA1");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns true (keep) for any name it cannot read: no dot, exactly one dot, or a non-numeric
     * second field. Only a name whose second dot-separated field (the session of
     * "<hash>.<session>.<stage>") parses to an int other than session returns false. The splitter
     * is shared, and setString resets it for each file.
     */
    private boolean isContentOrCacheFileName(TextUtils.SimpleStringSplitter splitter, File file) {
        splitter.setString(file.getName());
        if (!splitter.hasNext()) {
            Log.fe(TAG, "unexpected file path: %s", file.getAbsolutePath());
            return true;
        }
        splitter.next();
        if (!splitter.hasNext()) {
            return true;
        }
        String sessionToken = splitter.next();
        if (!splitter.hasNext()) {
            Log.fe(TAG, "unexpected file path: %s", file.getAbsolutePath());
            return true;
        }
        splitter.next();
        int token;
        try {
            token = Integer.parseInt(sessionToken);
        } catch (Throwable ignored) {
            Log.fe(TAG, "unexpected file path: %s", file.getAbsolutePath());
            return true;
        }
        // Example with session 1234: "AbC=.1234.download" is kept, while "AbC=.77.unpack" returns
        // false and is deleted; a content entry such as "AbC=" has no dot and is kept.
        return token == session;
    }

    /**
     * Walks the entries two levels below each cache dir (type, then tid), where the content and
     * temporary paths lie. Unlistable directories are skipped. A failed delete is logged and the
     * walk goes on.
     */
    private void removeStaleTemporaryFiles() {
        TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(DELIMITER);
        for (File cacheDir : cacheDirs) {
            File[] types = cacheDir.listFiles();
            if (types == null) {
                continue;
            }
            for (File type : types) {
                File[] dirs = type.listFiles();
                if (dirs == null) {
                    continue;
                }
                for (File dirName : dirs) {
                    File[] files = dirName.listFiles();
                    if (files == null) {
                        continue;
                    }
                    for (File file : files) {
                        if (!isContentOrCacheFileName(splitter, file)) {
                            try {
                                TPFileUtils.deleteRecursive(file);
                            } catch (Exception e) {
                                Log.fe(TAG, e, "unable to delete %s", file.getAbsolutePath());
                            }
                        }
                    }
                }
            }
        }
    }

    private static String toBase64String(byte[] byteArrayData) {
        return Base64.encodeToString(byteArrayData, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    @Override
    public Completable createMaintenanceJob() {
        // Deferred: the walk runs only when the Completable is subscribed, on the subscriber's
        // thread unless a scheduler is applied.
        return Completable
            .fromAction(this::removeStaleTemporaryFiles);
    }

    @Override
    public File getTemporaryContentPath(File contentPath, String stageName) {
        if (TextUtils.isEmpty(stageName))
            throw new IllegalArgumentException();
        // Example: contentPath /cache/9/t1/AbC= with session 1234 and stage "download" gives
        // /cache/9/t1/AbC=.1234.download, a sibling of the entry that maintenance matches by its
        // second field.
        String contentPathName = contentPath.getAbsolutePath() + DELIMITER + session + DELIMITER + stageName;
        return new File(contentPathName);
    }

    @Override
    public File resolveContentPath(String type, String tid, String url) {
        byte[] bytes = url.getBytes(StandardCharsets.US_ASCII);
        byte[] digestValue = digest.digest(bytes);
        // SHA-1 yields 20 bytes, which encode to 28 Base64 characters ending in one '='; type "9"
        // and tid "t1" give 9/t1/ followed by those 28 characters.
        String relativePath = type + File.separator + tid + File.separatorChar + toBase64String(digestValue);
        for (File cacheDir : cacheDirs) {
            File candidate = new File(cacheDir, relativePath);
            if (candidate.isDirectory())
                return candidate;
        }
        // With no existing directory in any cache dir, the path under the first one is returned,
        // so cacheDirs must hold at least one entry.
        return new File(cacheDirs[0], relativePath);
    }

}
