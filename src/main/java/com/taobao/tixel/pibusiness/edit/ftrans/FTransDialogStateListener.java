/*
 * On the close click it marks the presenter as canceled, cancels its task, logs the cancel, closes
 * the dialog and reports a close with state 0. A plain dismiss does nothing.
 */
package com.taobao.tixel.pibusiness.edit.ftrans;

import com.taobao.tixel.pibusiness.common.dialog.state.StateDialogs;
import com.taobao.tixel.pibusiness.edit.EditTracker;

public final class FTransDialogStateListener implements StateDialogs.DismissListener {
    FTransDialogStateListener(FTransPresenter dialog) {this.dialog = dialog;}

@Override
public void onCloseClick() {
    FTransPresenter.setCanceled(dialog,true);
    FTransPresenter.getTask(dialog).cancel();

    EditTracker.INSTANCE.clickPopupTextRecognizeCancel();
    FTransPresenter.closeDialog(dialog);

    dialog.onDialogClose(0);
}

@Override
public void onDismiss() {

}
final  FTransPresenter dialog;

    }
