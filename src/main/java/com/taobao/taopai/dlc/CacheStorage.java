package com.taobao.taopai.dlc;

import androidx.annotation.NonNull;

import io.reactivex.Completable;

import java.io.File;

/**
 * Decides where downloaded content lives, temporarily and finally, and supplies the cleanup job.
 */
public interface CacheStorage {
	/**
	 * resolve the designated path for temporary files.
	 */
	@NonNull
	File getTemporaryContentPath(@NonNull File cacheDir, @NonNull String identifier);

	/**
	 * resolve the final content path.
	 */
	@NonNull
	File resolveContentPath(@NonNull String containerTag, @NonNull String type, @NonNull String identifier);

	/**
	 * prod the storage module to create removal tasks
	 */
	@NonNull
	Completable createMaintenanceJob();
}
