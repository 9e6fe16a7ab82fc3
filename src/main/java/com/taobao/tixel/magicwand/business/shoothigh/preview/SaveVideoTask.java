/*
 * Background task that saves the merged preview video to a target path and writes a thumbnail
 * poster beside it. It can also copy the recorded segments into the HD segment directory and point
 * the presenter's path list at those copies. It can also add the video to the media store. The
 * returned Boolean is true only if the main copy and every segment copy succeeded.
 */
package com.taobao.tixel.magicwand.business.shoothigh.preview;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.magicwand.common.utils.ImageUtils2;
import com.taobao.tixel.util.file.FileUtils2;
import com.taobao.tixel.util.thread.task.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class SaveVideoTask extends Task {
    final ShootHighPreviewPresenter presenter;
    final String targetPath;
    final boolean keepSegments;
    final boolean saveToGallery;

    SaveVideoTask(ShootHighPreviewPresenter presenter, String targetPath, boolean keepSegments, boolean saveToGallery) {
        this.presenter = presenter;
        this.targetPath = targetPath;
        this.keepSegments = keepSegments;
        this.saveToGallery = saveToGallery;
    }

    @Override
    public Object doInBackground() {
        return saveVideo();
    }

    protected Boolean saveVideo() {
        File targetDir = new File(targetPath).getParentFile();
        // Parent directories are created first, so both the video copy and the poster write have a
        // folder to land in.
        targetDir.mkdirs();
        boolean succeed = FileUtils2.copyFile(presenter.getMergeVideoPath(), targetPath);
        // The thumbnail is taken from the merged source file, not the copy, so it is made even
        // when the copy failed.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(presenter.getMergeVideoPath(), MediaStore.Video.Thumbnails.MINI_KIND);
        if (bitmap != null) {
            // The poster's file name is fixed, so each save into the same folder replaces the
            // earlier poster.
            ImageUtils2.savePng(bitmap, new File(targetDir, "poster.jpg").getAbsolutePath());
        }
        if (keepSegments) {
            // A destination path is added even when its copy fails, so segmentList stays
            // one-for-one with the presenter's list.
            List<String> segmentList = new ArrayList<>();
            List<String> pathList = presenter.getPathList();
            if (pathList != null) {
                for (String segmentPath : pathList) {
                    String targetSegmentPath = StoragePaths.getShootHdSegmentDir() + FileUtils2.getFileName(segmentPath);
                    segmentList.add(targetSegmentPath);
                    if (!FileUtils2.copyFile(segmentPath, targetSegmentPath)) {
                        succeed = false;
                    }
                }

            }

            // The presenter's list is switched to the copies only when every copy, including the
            // main video, succeeded; otherwise it keeps the original paths.
            if (succeed) {
                List<String> pathList2 = presenter.getPathList();
                if (pathList2 != null) {
                    // The list is cleared and refilled in place rather than replaced, so anything
                    // holding the same list object sees the new paths.
                    pathList2.clear();
                }
                List<String> pathList3 = presenter.getPathList();
                if (pathList3 != null) {
                    pathList3.addAll(segmentList);
                }
            }
        }

        if (saveToGallery) {
            File videoFilePath = new File(targetPath);
            // The media-store name uses the current time in milliseconds, so repeated saves get
            // distinct names; this copy does not affect the returned result.
            String videoFileName = "qinpai_hd_record_" + System.currentTimeMillis() + ".mp4";
            TPFileUtils.guardedCopyVideoToMediaStore(MagicWandApplication.getContext(), videoFilePath, videoFileName, "Camera");
        }
        return succeed;
    }
}
