package com.taobao.update.instantpatch;

import android.text.TextUtils;

import com.taobao.update.core.UpdateTask;

import java.io.File;

public class PatchInfo extends UpdateTask {

	public String path;
	public String cacheDir;

	/**
	 * Returns null without a context; otherwise the first call fixes cacheDir to "instantpatch"
	 * under the external cache, or under the internal cache when external storage is unavailable.
	 */
	public String getCacheDir() {
		if (context == null) {
			return null;
		}
		if (TextUtils.isEmpty(cacheDir)) {
			File baseDir = context.getExternalCacheDir();
			if (baseDir == null) {
				baseDir = context.getCacheDir();
			}
			File cacheFile = new File(baseDir,
					"instantpatch");
			cacheDir = cacheFile.getAbsolutePath();
		}
		return cacheDir;
	}

}
