/*
 * Writes a list of VideoFrameTask.FrameInfo bitmaps as JPEG files into a scratch directory, then
 * swaps that directory in for the loader's cache directory for the given directory string.
 */
package com.taobao.tixel.pimarvel.thumbnail;

import com.taobao.tixel.pifoundation.util.ImageUtils2;
import com.taobao.tixel.pifoundation.util.file.FileUtil2;

import java.io.File;
import java.util.List;

final class SaveBitmapsRunnable implements Runnable {
    SaveBitmapsRunnable(ThumbnailLoader thumbnailLoader, String str, List list) {
        this.owner = thumbnailLoader;
        this.directory = str;
        this.frames = list;
    }

    @Override
    public final void run() {
        // The scratch path is the cache path with "temp" appended directly and no separator added;
        // mkdirs creates it if it is missing.
        String stringBuilder = new StringBuilder(String.valueOf(ThumbnailLoader.cachePathOf(this.owner, this.directory))).append("temp").toString();
        if (!FileUtil2.isFileExist(stringBuilder)) {
            new File(stringBuilder).mkdirs();
        }
        int size = this.frames.size();
        for (int i = 0; i < size; i++) {
            // Files are named by list position, 0.jpg, 1.jpg and so on, at JPEG quality 80.
            ImageUtils2.saveAsJpeg(((VideoFrameTask.FrameInfo) this.frames.get(i)).getBitmap(), new StringBuilder(String.valueOf(stringBuilder)).append(File.separator).append(i).append(".jpg").toString(), 80);
        }
        // Frames are written to a temporary directory first, then moved over the final one
        String targetDir = stringBuilder.replace("temp", "");
        FileUtil2.delete(targetDir);
        FileUtil2.rename(stringBuilder, targetDir);
    }

    final String directory;
    final List frames;
    final ThumbnailLoader owner;
}
