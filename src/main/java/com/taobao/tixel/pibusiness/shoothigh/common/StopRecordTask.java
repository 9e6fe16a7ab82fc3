/*
 * A Runnable that asks the presenter's shoot record view to show its permission tip.
 */
package com.taobao.tixel.pibusiness.shoothigh.common;

@kotlin.Metadata
final class StopRecordTask implements java.lang.Runnable {
    final com.taobao.tixel.pibusiness.shoothigh.common.BaseShootRecordPresenter presenter;

    StopRecordTask(com.taobao.tixel.pibusiness.shoothigh.common.BaseShootRecordPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public final void run() {
        this.presenter.getShootRecordView().showPermissionTip();
    }
}
