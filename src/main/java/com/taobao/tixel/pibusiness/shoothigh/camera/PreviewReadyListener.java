/*
 * When an export session completes, it passes the record path and the camera client's preview
 * display width and height to the owner's record listener through onParamReset.
 */
package com.taobao.tixel.pibusiness.shoothigh.camera;

import com.taobao.tixel.api.export.ExportSession;

@kotlin.Metadata
final class PreviewReadyListener implements ExportSession.CompletionCallback {
    final RecordCameraController owner;

    PreviewReadyListener(RecordCameraController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onComplete(ExportSession session) {
        RecordCameraController.RecordListener drRecordListener = owner.getRecordListener();
        // If no listener is set, the completion is dropped.
        if (drRecordListener != null) {

            drRecordListener.onParamReset(owner.getRecordPath(),
                    owner.getMCameraClient().getPreviewDisplayWidth(),
                    owner.getMCameraClient().getPreviewDisplayHeight());
            return;
        }
    }
}
