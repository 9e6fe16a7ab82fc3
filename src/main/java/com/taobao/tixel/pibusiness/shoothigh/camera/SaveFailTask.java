/*
 * Posted after a failed bitmap save; it shows a fixed toast using the owner controller's context.
 */
package com.taobao.tixel.pibusiness.shoothigh.camera;

import com.taobao.taopai.business.util.ToastUtil;

@kotlin.Metadata
final class SaveFailTask implements java.lang.Runnable {
    final com.taobao.tixel.pibusiness.shoothigh.camera.SaveBitmapTask task;

    SaveFailTask(com.taobao.tixel.pibusiness.shoothigh.camera.SaveBitmapTask task) {
        super();
        this.task = task;
    }

    @Override
    public final void run() {
        ToastUtil.toastShow(this.task.owner.getMContext(),
                "图片保存失败，请清理sd卡");
    }
}
