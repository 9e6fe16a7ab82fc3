package com.taobao.umipublish.ayscpublish;

import com.brinoro.core.e;
import com.brinoro.core.k;
import com.brinoro.core.l;
import com.taobao.umipublish.ayscpublish.monitor.PublishMonitor;
import com.taobao.umipublish.tnode.submit.upload.ForwardingUploadListener;

/**
 * The video upload of a publish. Like the cover's, it never touches uploadLatch: the batch
 * listener does, and a failure reaches execute through failFiles.
 */
class VideoUploadCallback extends ForwardingUploadListener {
    final UmiPublishTask.FileUploadTask owner;

    VideoUploadCallback(UmiPublishTask.FileUploadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(k request) {
        super.onCancel(request);
        owner.publishTask.uploadTasks.remove(owner.publishTask.mDataModel.videoPath);
    }

    @Override
    public void onFailure(k request, l error) {
        super.onFailure(request, error);
        owner.publishTask.uploadTasks.remove(owner.publishTask.mDataModel.videoPath);
        owner.failFiles.add(owner.publishTask.mDataModel.videoPath);

        String message = "视频上传失败 " + error.code + ":" + error.info;
        owner.publishTask.publishStatus.setErrorMessage(message);
        PublishMonitor.log("UmiPublishTask", message);
    }

    @Override
    public void onSuccess(k request, e result) {
        // Stores the URL under the local video path so a later run skips this upload.
        owner.publishTask.mDataModel.updateFileMap(owner.publishTask.mDataModel.videoPath, result.getFileUrl());
        owner.publishTask.uploadTasks.remove(owner.publishTask.mDataModel.videoPath);
        PublishMonitor.log("UmiPublishTask", "视频上传完成");
    }
}
