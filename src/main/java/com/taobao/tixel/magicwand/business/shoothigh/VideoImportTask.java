/*
 * Background task that imports picked videos into the HD segment directory. Each source file is
 * copied there under its own file name. Each successful copy becomes a local media item holding
 * the new path and the source duration in microseconds. Failed copies are left out, so the result
 * can be shorter than the input.
 */
package com.taobao.tixel.magicwand.business.shoothigh;

import com.taobao.taopai.clip.TPVideoBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.util.file.FileUtils2;
import com.taobao.tixel.util.thread.task.Task;

import java.util.ArrayList;
import java.util.List;

public final class VideoImportTask extends Task<ArrayList<LocalMediaShowBean>> {
    final List sourceBeans;

    VideoImportTask(List list) {
        this.sourceBeans = list;
    }

    @Override
    public ArrayList<LocalMediaShowBean> doInBackground() {
        return buildMediaBeans();
    }

    protected ArrayList<LocalMediaShowBean> buildMediaBeans() {
        ArrayList<LocalMediaShowBean> mediaBeans = new ArrayList<>();

        // A null source list gives an empty result list, not null.
        if (sourceBeans != null) {
            // Each element is cast to TPVideoBean without a check as it is iterated.
            for (TPVideoBean bean : (List<TPVideoBean>) sourceBeans) {
                String sourcePath = bean.videoFile;
                // The directory path is joined directly to the file name, so sources with the same
                // file name map to the same destination.
                String savePath = StoragePaths.getShootHdSegmentDir() + FileUtils2.getFileName(sourcePath);
                if (FileUtils2.copyFile(sourcePath, savePath)) {
                    LocalMediaShowBean showBean = new LocalMediaShowBean();
                    LocalVideoBean videoBean = new LocalVideoBean();
                    videoBean.mediaPath = savePath;
                    videoBean.duration = bean.getDurationMicros();
                    showBean.localMediaBean = videoBean;
                    mediaBeans.add(showBean);
                }
            }
        }

        return mediaBeans;
    }
}
