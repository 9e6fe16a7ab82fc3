/*
 * A Runnable that shows a fixed camera-permission toast using the presenter's mContext, so the
 * toast can be posted to run later.
 */
package com.taobao.tixel.pibusiness.shoothigh.common;

@kotlin.Metadata
final class CameraPermissionToastTask implements java.lang.Runnable {
    final com.taobao.tixel.pibusiness.shoothigh.common.BaseShootRecordPresenter presenter;

    CameraPermissionToastTask(com.taobao.tixel.pibusiness.shoothigh.common.BaseShootRecordPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        com.taobao.tixel.pifoundation.util.ToastUtils.toastShow(this.presenter.mContext,
                "相机权限未开启哦");
    }
}
