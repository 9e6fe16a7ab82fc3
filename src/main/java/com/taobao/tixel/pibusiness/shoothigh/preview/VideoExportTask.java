/*
 * Exports the presenter's merged video on a background task. It copies the merged file to the
 * target path, writes a thumbnail poster next to it, optionally copies each recorded segment into
 * the HD segment directory, and optionally publishes the exported file to the media store. The
 * result is true only when the merged copy succeeds and, if segment copying is on, every segment
 * copy also succeeds.
 */
package com.taobao.tixel.pibusiness.shoothigh.preview;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.tixel.pifoundation.arch.AppHolder;
import com.taobao.tixel.pifoundation.util.ImageUtils2;
import com.taobao.tixel.pifoundation.util.file.FileUtil2;
import com.taobao.tixel.pifoundation.util.thread.task.Task;
import com.taobao.tixel.pimarvel.util.PathUtil;

import java.io.File;
import java.util.ArrayList;

import kotlin.Metadata;

@Metadata
public final class VideoExportTask extends Task<Boolean> {
    final ShootHighPreviewPresenter source;

    final String path;

    final boolean copyPaths;

    final boolean saveToGallery;

    VideoExportTask(ShootHighPreviewPresenter source, String path, boolean copyPaths, boolean saveToGallery) {
        this.source = source;
        this.path = path;
        this.copyPaths = copyPaths;
        this.saveToGallery = saveToGallery;
    }

    @Override
    public Boolean doInBackground() {
        return copyAndExport();
    }

    protected Boolean copyAndExport() {
        // The poster and the exported copy both go in the target's parent directory, which is
        // created here first.
        File file = new File(this.path).getParentFile();
        file.mkdirs();
        // ok starts as the result of the merged copy; segment copies can only turn it false.
        boolean ok = FileUtil2.copyFile(this.source.getMergeVideoPath(), this.path);
        // The thumbnail can be null when no frame can be taken from the video, and in that case no
        // poster is written.
        Bitmap bitmapLevel1 = ThumbnailUtils.createVideoThumbnail(this.source.getMergeVideoPath(), 1);
        if (bitmapLevel1 != null) {
            ImageUtils2.savePng(bitmapLevel1, new File(file, "poster.jpg").getAbsolutePath());
        }
        if (this.copyPaths) {
            ArrayList<String> destList = new ArrayList<>();
            ArrayList<String> path_list = this.source.getPathList();
            if (path_list != null) {
                for (String from : path_list) {
                    // Each destination is the HD segment directory string followed by the source's
                    // file name.
                    String hdSegment = PathUtil.getShootHdSegmentDir() + FileUtil2.getFileName(from);
                    destList.add(hdSegment);
                    // A failed copy does not stop the loop, so later segments are still copied.
                    if (!FileUtil2.copyFile(from, hdSegment)) {
                        ok = false;
                    }
                }
            }
            // Only switch to the copied segments when every copy succeeded
            if (ok) {
                // The list is cleared and refilled in place with the copied paths in the original
                // order. Because ok also covers the merged copy, a failed merged copy keeps the
                // original segment paths as well.
                ArrayList<String> path_list2 = this.source.getPathList();
                if (path_list2 != null) {
                    path_list2.clear();
                }
                ArrayList<String> path_list3 = this.source.getPathList();
                if (path_list3 != null) {
                    path_list3.addAll(destList);
                }
            }
        }
        if (this.saveToGallery) {
            // The media-store copy runs whatever ok is, and the file is named with the current
            // time in milliseconds.
            TPFileUtils.guardedCopyVideoToMediaStore(AppHolder.INSTANCE.getContext(), new File(this.path), "qinpai_hd_record_" + System.currentTimeMillis() + ".mp4");
        }
        return Boolean.valueOf(ok);
    }
}
