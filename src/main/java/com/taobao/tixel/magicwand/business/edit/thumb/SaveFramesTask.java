/*
 * Writes a list of thumbnail frames for one path to disk as JPEGs. They go into a temporary
 * directory first, and that directory then replaces the final one, so the final directory is only
 * swapped once every frame is written.
 */
package com.taobao.tixel.magicwand.business.edit.thumb;

import com.taobao.tixel.magicwand.common.utils.ImageUtils2;
import com.taobao.tixel.util.file.FileUtils2;

import java.io.File;
import java.util.Collection;
import java.util.List;
final class SaveFramesTask implements Runnable {

	SaveFramesTask(ThumbnailCache thumbnailCache, String path, List frames) {
		this.owner = thumbnailCache;
		this.path = path;
		this.frames = frames;
	}

	@Override
	public final void run() {
		// The temporary directory path is the cache path with the temp name appended.
		String subDir = owner.buildCachePath(path) + TempFileConfig.Companion.getTempName();
		if (!FileUtils2.isFileExist(subDir)) {
			new File(subDir).mkdirs();
		}
		
		int count = ((Collection) frames).size();
		for (int i = 0; i < count; i++) {
			// Each file is named after its frame index plus the configured suffix, at JPEG quality
			// 80; frame 2, for example, becomes 2 followed by the suffix inside subDir.
			ImageUtils2.saveJpeg(((ThumbnailTask.SubTaskInfo) frames.get(i)).getBitmap(), subDir + File.separator + i + TempFileConfig.Companion.getSUFFIX(), 80);
		}

		// 写完临时目录后替换为正式目录
		String nonTempDir = subDir.replace(TempFileConfig.Companion.getTempName(), "");
		// The old final directory is deleted first so the rename has a free target.
		FileUtils2.delete(nonTempDir);
		FileUtils2.rename(subDir, nonTempDir);
	}

	final String path;

	final List frames;

	final ThumbnailCache owner;
}
