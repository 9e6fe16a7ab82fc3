/*
 * Handles the result of one image upload in a photo publish and reports it back to the owning
 * FileUploadTask. Cancel, failure and success each remove the path from the task's in-flight
 * upload map. Each of them also decrements the counter that all images of the batch share, and
 * whichever decrement reaches zero opens the step's upload latch so the waiting execute can
 * resume. A failure also adds the path to the failed-file list and reports the error to the
 * status, the form submitter and the monitors.
 */
package com.taobao.umipublish.ayscpublish;

import com.taobao.umipublish.ayscpublish.monitor.PublishMonitor;
import com.taobao.umipublish.biz.params.BizParams;
import com.taobao.umipublish.tnode.submit.upload.ForwardingUploadListener;
import com.taobao.umipublish.util.AppMonitorReporter;
import com.taobao.umipublish.util.ObjectUtils;
import com.brinoro.core.e;
import com.brinoro.core.k;
import com.brinoro.core.l;

import java.util.concurrent.atomic.AtomicInteger;

class ImageUploadCallback extends ForwardingUploadListener {

    final UmiPublishTask.FileUploadTask owner;
    final String path;
    /**
     * uploadImages shares one counter among all callbacks of a batch; it starts the counter at the
     * image count and decrements it itself for images that need no upload.
     */
    final AtomicInteger remaining;

    ImageUploadCallback(UmiPublishTask.FileUploadTask owner, String path, AtomicInteger remaining) {
        this.owner = owner;
        this.path = path;
        this.remaining = remaining;
    }

    @Override
    public void onCancel(k request) {
        super.onCancel(request);
        owner.publishTask.uploadTasks.remove(this.path);
        // Only the callback whose decrement lands on zero counts down, so the latch, created with
        // a count of 1, is opened once per batch. Example: with 2 images pending, the first to
        // finish leaves 1 and does nothing, and the second leaves 0 and opens the latch.
        if (remaining.decrementAndGet() == 0) {
            owner.uploadLatch.countDown();
            PublishMonitor.log("UmiPublishTask", "图片上传完毕");
        }
    }

    @Override
    public void onFailure(k request, l error) {
        super.onFailure(request, error);
        // The path is added before the decrement below, so it is already in failFiles when the
        // latch opens and execute sees the failure when it checks the list.
        owner.failFiles.add(this.path);
        owner.publishTask.uploadTasks.remove(this.path);
        PublishMonitor.log("UmiPublishTask", "imageUploadTask fail: url: " + this.path);
        if (remaining.decrementAndGet() == 0) {
            owner.uploadLatch.countDown();
            PublishMonitor.log("UmiPublishTask", "图片上传完毕");
        }

        String errorMsg = "图片上传失败 " + error.code + ":" + error.info;
        owner.publishTask.publishStatus.setErrorMessage(errorMsg);
        PublishMonitor.log("UmiPublishTask", errorMsg);
        owner.publishTask.formSubmitter.onUploadFail(null, BizParams.getInstance().getParams(), error.code + ",subCode=" + error.subcode, error.info);
        AppMonitorReporter.reportUploadFail("2001", ObjectUtils.defaultIfNull(error.code, "") + ":" + ObjectUtils.defaultIfNull(error.info, ""));
        PublishMonitor.getInstance().onImageUploadFail(errorMsg);
    }

    @Override
    public void onSuccess(k request, e result) {

        owner.publishTask.mDataModel.updateFileMap(this.path, result.getFileUrl());
        owner.publishTask.uploadTasks.remove(this.path);
        PublishMonitor.log("UmiPublishTask", "图片上传成功" + result.getFileUrl());
        if (remaining.decrementAndGet() == 0) {
            owner.uploadLatch.countDown();
            PublishMonitor.log("UmiPublishTask", "图片上传完毕");
        }
    }

}
