/*
 * Posted after a successful save; it reports the file path and the bitmap's width and height to
 * the owner's record listener through onParamChanged.
 */
package com.taobao.tixel.pibusiness.shoothigh.camera;

@kotlin.Metadata
final class SaveSuccessTask implements java.lang.Runnable {
    final com.taobao.tixel.pibusiness.shoothigh.camera.SaveBitmapTask task;

    SaveSuccessTask(com.taobao.tixel.pibusiness.shoothigh.camera.SaveBitmapTask task) {
        super();
        this.task = task;
    }

    @Override
    public final void run() {
        RecordCameraController.RecordListener drRecordListener = this.task.owner
                .getRecordListener();
        // If no listener is set, the saved result is not reported.
        if (drRecordListener != null) {
            drRecordListener.onParamChanged(this.task.filePath, this.task.bitmap.getWidth(), this.task.bitmap.getHeight());
            return;
        }

    }
}
