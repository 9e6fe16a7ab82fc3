/*
 * Connects the adjustment dialog to the record presenter, so that item selection, slider moves and
 * dialog close all read or write the presenter's adjustment state. The presenter holds two maps
 * keyed by adjustment id: the committed items and the pending changed items. A slider move, or a
 * dismissal on an item that supports auto, pushes the selected item to the camera and records it
 * as pending. Closing with state 1 copies the pending items into the committed map and commits
 * them; any other state replays each committed item to the camera. In both cases the pending map
 * is then cleared.
 */
package com.taobao.tixel.pibusiness.shoothigh.common;

import com.taobao.tixel.pibusiness.shoothigh.camera.RecordCameraController;

import java.util.Map;

import kotlin.Metadata;
import kotlin.jvm.functions.Function0;

@Metadata
public final class ShootAdjustListener implements AdjustDialog.AdjustDialogListener {
    final BaseShootRecordPresenter presenter;

    ShootAdjustListener(BaseShootRecordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResetClick() {
        // The reset confirmation receives an action that wraps this listener, so confirming the
        // reset can call back into the same presenter.
        this.presenter.showResetDialog(new AdjustResetAction(this));
    }

    @Override
    public void onDismiss() {
        ShootData shootData = this.presenter.getAdjustItemById(this.presenter.getSelectedAdjustId());
        // Only items that support auto are re-applied and recorded when the dialog is dismissed; a
        // null item for the selected id leaves everything unchanged.
        if (shootData != null && shootData.getSupportAuto()) {
            RecordCameraController cameraController = this.presenter.getCameraController();
            if (cameraController != null) {
                cameraController.applyAdjustment(this.presenter.getSelectedAdjustId(), shootData);
            }
            this.presenter.getChangedAdjustItems().put(this.presenter.getSelectedAdjustId(), shootData);
        }
    }

    @Override
    public void onItemSelected(int type) {
        this.presenter.setSelectedAdjustId(type);
    }

    @Override
    public void onProgressChanged(int progress) {
        ShootData shootData = this.presenter.getAdjustItemById(this.presenter.getSelectedAdjustId());
        if (shootData != null) {
            shootData.setProgress(progress);
            RecordCameraController cameraController = this.presenter.getCameraController();
            // When there is no camera controller, the new progress is still recorded as pending,
            // so a later close with state 1 still commits it.
            if (cameraController != null) {
                cameraController.applyAdjustment(this.presenter.getSelectedAdjustId(), shootData);
            }
            this.presenter.getChangedAdjustItems().put(this.presenter.getSelectedAdjustId(), shootData);
        }
    }

    @Override
    public void onDialogClose(int state) {
        if (state == 1) {
            for (Map.Entry<Integer, ShootData> next : this.presenter.getChangedAdjustItems().entrySet()) {
                this.presenter.getAdjustItems().put(next.getKey().intValue(), next.getValue());
            }
            this.presenter.commitAdjustChanges();
        } else {
            // Restore the camera to the committed adjustment values
            for (Map.Entry<Integer, ShootData> next2 : this.presenter.getAdjustItems().entrySet()) {
                int type = next2.getKey().intValue();
                RecordCameraController cameraController = this.presenter.getCameraController();
                if (cameraController != null) {
                    cameraController.applyAdjustment(type, this.presenter.getAdjustItemById(type));
                }
            }
        }
        // This runs after both branches, so pending changes from one session never carry into the
        // next.
        this.presenter.getChangedAdjustItems().clear();
    }
}
