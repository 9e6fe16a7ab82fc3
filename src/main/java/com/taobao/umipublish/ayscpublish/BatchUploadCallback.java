package com.taobao.umipublish.ayscpublish;

import com.brinoro.core.e;
import com.brinoro.core.k;
import com.brinoro.core.l;
import com.taobao.umipublish.ayscpublish.monitor.PublishMonitor;
import com.taobao.umipublish.tnode.submit.upload.UploadBatch;
import com.taobao.umipublish.tnode.submit.upload.UploadItem;

import java.util.List;

/**
 * Ends the wait of a publish's video and cover upload: when all succeeded, or at the first
 * failure or cancel, whose file is then counted as failed.
 */
class BatchUploadCallback implements UploadBatch.BatchListener {
    final UmiPublishTask.FileUploadTask owner;

    BatchUploadCallback(UmiPublishTask.FileUploadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSuccess(k request, e result) {
    }

    @Override
    public void onItemFailure(k request, l error) {
        // A cancel is not recorded by the item's own callback, so the file is added here.
        String path = request == null ? null : request.getFilePath();
        if (path != null && !owner.failFiles.contains(path)) {
            owner.failFiles.add(path);
        }
        owner.uploadLatch.countDown();
    }

    @Override
    public void onBatchReady(List<UploadItem> uploads) {
        PublishMonitor.log("UmiPublishTask", "上传文件数：" + uploads.size());
    }

    @Override
    public void onSuccess() {
        PublishMonitor.log("UmiPublishTask", "视频和封面上传完成");
        owner.uploadLatch.countDown();
    }
}
