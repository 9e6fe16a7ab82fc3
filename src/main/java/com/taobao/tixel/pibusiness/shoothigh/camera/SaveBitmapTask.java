/*
 * Writes a bitmap to a file on whatever thread runs it, then posts SaveSuccessTask or SaveFailTask
 * through UIPoster. Both follow-up tasks read the owner, bitmap and path back from this task.
 */
package com.taobao.tixel.pibusiness.shoothigh.camera;

import com.taobao.taopai.business.image.edit.crop.util.BitmapLoadUtils;
import com.taobao.taopai.thread.UIPoster;

@kotlin.Metadata
final class SaveBitmapTask implements java.lang.Runnable {
    final String filePath;
    final android.graphics.Bitmap bitmap;
    final RecordCameraController owner;

    SaveBitmapTask(RecordCameraController cameraController, android.graphics.Bitmap bitmap, String path) {
        super();
        this.owner = cameraController;
        this.bitmap = bitmap;
        this.filePath = path;
    }


    @Override
    public final void run() {
        // Quality 100 is passed to the save helper, and its boolean result alone picks the
        // follow-up task.
        UIPoster.post(BitmapLoadUtils.saveBitmapToFile(bitmap, filePath, 100) ? (Runnable) new SaveSuccessTask(this) : (Runnable) new
                SaveFailTask
                        (this));

    }
}
