/*
 * Handles the result of the cover image upload in a video publish and keeps the owning upload
 * step's shared state current. Whether the upload is cancelled, fails or succeeds, it removes the
 * cover path from the publish task's in-flight upload map. On success it first records the
 * returned file URL against the cover path in the data model's fileMap. On failure it also adds
 * the path to the step's failed-file list and records the error text on the publish status and the
 * monitor.
 */
package com.taobao.umipublish.ayscpublish;

import com.taobao.umipublish.ayscpublish.UmiPublishTask.FileUploadTask;
import com.taobao.umipublish.ayscpublish.monitor.PublishMonitor;
import com.taobao.umipublish.tnode.submit.upload.ForwardingUploadListener;
import com.brinoro.core.e;
import com.brinoro.core.k;
import com.brinoro.core.l;

class CoverUploadCallback extends ForwardingUploadListener {
    final FileUploadTask owner;

    CoverUploadCallback(FileUploadTask owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(k request) {
        super.onCancel(request);
        owner.publishTask.uploadTasks.remove(owner.publishTask.mDataModel.coverPath);
    }

    @Override
    public void onFailure(k request, l error) {
        super.onFailure(request, error);
        owner.publishTask.uploadTasks.remove(owner.publishTask.mDataModel.coverPath);
        // FileUploadTask.execute checks this list after its wait, and any entry in it makes the
        // step return false.
        owner.failFiles.add(owner.publishTask.mDataModel.coverPath);

        String message = "封面上传失败 " + error.code + ":" + error.info;
        owner.publishTask.publishStatus.setErrorMessage(message);
        PublishMonitor.log("UmiPublishTask", message);
        PublishMonitor.getInstance().onCoverUploadFail(message);
    }

    @Override
    public void onSuccess(k request, e
            result) {
        owner.publishTask.mDataModel.updateFileMap(owner.publishTask.mDataModel.coverPath, result.getFileUrl());
        owner.publishTask.uploadTasks.remove(owner.publishTask.mDataModel.coverPath);
        PublishMonitor.log("UmiPublishTask", "封面上传完成");
    }
}
