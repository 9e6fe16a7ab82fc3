/*
 * Stops the owning FTransEntry's transcription when its loading dialog is closed: it undoes the
 * editor action, releases the recognizer, logs the click and closes both dialogs.
 */
package com.taobao.tixel.magicwand.business.edit.ftrans;

import com.taobao.tixel.magicwand.business.edit.EditTracker;
import com.taobao.tixel.magicwand.business.edit.EditorView2;
import com.taobao.tixel.magicwand.common.dialog.state.StateDialogs;

class FTransCloseCallback implements StateDialogs.DismissCallback {
    final FTransEntry owner;
    final EditorView2 editorView;

    FTransCloseCallback(FTransEntry entry, EditorView2 editorView) {
        owner = entry;
        this.editorView = editorView;
    }
    @Override
    public void onCloseClick() {

        // Set first, so a recognition result that was already posted sees the flag and does not
        // start the next task.
        owner.mIsCanceled = true;
        editorView.getEditorModel().cancelAction(owner.taskType);
        owner.transcriber.cleanUp();
        EditTracker.reportTextRecognizeCancelClick();
        owner.dismissProgressDialog();
        owner.onDialogClose(0);
    }

    @Override
    public void onDismiss() {
    }
}
