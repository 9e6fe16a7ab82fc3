/*
 * Connects the filter dialog to the presenter and camera. The presenter keeps two filter beans: a
 * pending one edited while the dialog is open and previewed live on the camera, and a committed
 * one. On close, the pending bean is either committed and saved, or dropped by reapplying the
 * committed filter.
 */
package com.taobao.tixel.pibusiness.shoothigh.common;

import com.taobao.tixel.pibusiness.shoothigh.camera.RecordCameraController;

@kotlin.Metadata
public final class FilterSelectListener implements com.taobao.tixel.pibusiness.shoothigh.common.filter.ShootFilterDialog
        .DialogCallback {
    final com.taobao.tixel.pibusiness.shoothigh.common.BaseShootRecordPresenter presenter;

    FilterSelectListener(com.taobao.tixel.pibusiness.shoothigh.common.BaseShootRecordPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onMaterialSelected(Integer tid, String path) {
        // A null tid is stored as 0.
        this.presenter.getPendingFilterBean()
                .setTid(tid != null ? tid.intValue() : 0);
        this.presenter.getPendingFilterBean()
                .setPath(path);
        // Selecting a new material resets the intensity to full (1.0).
        this.presenter.getPendingFilterBean()
                .setIntensity(1.0f);
        RecordCameraController controller = this.presenter.getCameraController();
        if (controller != null) controller.applyFilter(path);
    }

    @Override
    public void onIntensityChanged(float z) {
        RecordCameraController controller = this.presenter.getCameraController();
        if (controller != null) controller.setFilterIntensity(z);
        this.presenter.getPendingFilterBean()
                .setIntensity(z);
    }

    @Override
    public void onDialogClose(int i) {
        if (i == 1) {
            // Close code 1 commits a clone, so later edits to the pending bean do not change the
            // committed filter.
            this.presenter.setFilterBean(this.presenter.getPendingFilterBean()
                    .cloneInstance());
            this.presenter.getSettingsStore()
                    .saveFilter
                            (this.presenter.getFilterBean());
        } else {
            // On any other close code, the committed path and intensity are reapplied, undoing the
            // live preview; the pending bean is left as it was.
            RecordCameraController controller;
            controller = this.presenter.getCameraController();
            if (controller != null)
                controller.applyFilter(this.presenter.getFilterBean()
                .getPath());
            controller = this.presenter.getCameraController();
            if (controller != null)
                controller.setFilterIntensity(this.presenter.getFilterBean()
                .getIntensity());
        }
    }
}
