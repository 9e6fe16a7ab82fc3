package com.taobao.tixel.pibusiness.shoothigh.common;

import com.taobao.tixel.pibusiness.shoothigh.camera.RecordCameraController;

import java.util.Map;

import kotlin.Metadata;
import kotlin.jvm.functions.Function0;

/**
 * Bridges the adjust dialog to the presenter. Slider moves are previewed on the camera and staged,
 * and only a close with state 1 commits them.
 */
@Metadata
public final class ShootAdjustListener implements AdjustDialog.AdjustDialogListener {
    final BaseShootRecordPresenter presenter;

    ShootAdjustListener(BaseShootRecordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResetClick() {
        // Reset asks for confirmation first; the reset itself runs in the callback passed here.
        BaseShootRecordPresenter.showResetDialogStatic(this.presenter, (Function0) new BaseShootRecordPresenter$onAdjustClick$1$onResetClick$1(this));
    }

    @Override
    public void onDismiss() {
        ShootData shootData = BaseShootRecordPresenter.getAdjustItem(this.presenter, BaseShootRecordPresenter.getSelectedAdjustId(this.presenter));
        // On dismiss, only items that support auto are re-applied and staged. Other items keep
        // whatever onProgressChanged already staged.
        if (shootData != null && shootData.isSupportAuto()) {
            RecordCameraController cameraController = this.presenter.getCameraController();
            if (cameraController != null) {
                cameraController.applyAdjustment(BaseShootRecordPresenter.getSelectedAdjustId(this.presenter), shootData);
            }
            BaseShootRecordPresenter.getChangedAdjustItems(this.presenter).put(BaseShootRecordPresenter.getSelectedAdjustId(this.presenter), shootData);
        }
    }

    @Override
    public void onItemSelected(int type) {
        BaseShootRecordPresenter.setSelectedAdjustId(this.presenter, type);
    }

    @Override
    public void onProgressChanged(int progress) {
        ShootData shootData = BaseShootRecordPresenter.getAdjustItem(this.presenter, BaseShootRecordPresenter.getSelectedAdjustId(this.presenter));
        if (shootData != null) {
            // The new progress is written into the item before it is applied, so the camera gets
            // the updated value.
            shootData.setProgress(progress);
            RecordCameraController cameraController = this.presenter.getCameraController();
            // With no camera there is no live preview, but the change is still staged.
            if (cameraController != null) {
                cameraController.applyAdjustment(BaseShootRecordPresenter.getSelectedAdjustId(this.presenter), shootData);
            }
            BaseShootRecordPresenter.getChangedAdjustItems(this.presenter).put(BaseShootRecordPresenter.getSelectedAdjustId(this.presenter), shootData);
        }
    }

    @Override
    public void onDialogClose(int state) {
        // Staged changes are copied into the adjust items before commitAdjustChanges runs, so the
        // commit includes them.
        if (state == 1) {
            for (Map.Entry<Integer, ShootData> next : BaseShootRecordPresenter.getChangedAdjustItems(this.presenter).entrySet()) {
                BaseShootRecordPresenter.getAdjustItems(this.presenter).put(next.getKey().intValue(), next.getValue());
            }
            this.presenter.commitAdjustChanges();
        } else {
            // Restore the camera to the committed adjustment values
            for (Map.Entry<Integer, ShootData> next2 : BaseShootRecordPresenter.getAdjustItems(this.presenter).entrySet()) {
                int type = next2.getKey().intValue();
                RecordCameraController cameraController = this.presenter.getCameraController();
                if (cameraController != null) {
                    cameraController.applyAdjustment(type, BaseShootRecordPresenter.getAdjustItem(this.presenter, type));
                }
            }
        }
        // Cleared on every close so the next dialog session starts with nothing staged.
        BaseShootRecordPresenter.getChangedAdjustItems(this.presenter).clear();
    }
}
