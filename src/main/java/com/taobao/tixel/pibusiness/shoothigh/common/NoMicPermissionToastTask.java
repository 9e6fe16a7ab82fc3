/*
 * A Runnable that shows a fixed toast about missing microphone permission, then sets the
 * presenter's audio-permission-granted flag to true.
 */
package com.taobao.tixel.pibusiness.shoothigh.common;

@kotlin.Metadata
final class NoMicPermissionToastTask implements java.lang.Runnable {
    final com.taobao.tixel.pibusiness.shoothigh.common.BaseShootRecordPresenter presenter;

    NoMicPermissionToastTask(com.taobao.tixel.pibusiness.shoothigh.common.BaseShootRecordPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        com.taobao.tixel.pifoundation.util.ToastUtils.toastShow(this.presenter.mContext, "无麦克风权限,视频录制无声音");
        this.presenter.setAudioPermissionGranted(true);
    }
}
