/*
 * Contract for the download cache: look up a finished entry, or fetch one as an archive or as a
 * single file.
 */
package com.taobao.taopai.dlc;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Single;

import java.io.File;

public interface DownloadableContentCache {
    /**
     * Null when nothing is cached yet.
     */
    public @Nullable File getCachedPath(int type, @NonNull String tid, @NonNull String downloadUrl);
    public @NonNull Single<File> addArchiveToCache(int type, @NonNull String tid, @NonNull String downloadUrl);
    public @NonNull Single<File> addFileToCache(int type, @NonNull String tid, @NonNull String downloadUrl);
}
