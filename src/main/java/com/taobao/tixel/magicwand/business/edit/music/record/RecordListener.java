/*
 * Adds recording start and stop notices to the dialog close callback.
 */
package com.taobao.tixel.magicwand.business.edit.music.record;

import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog;

public interface RecordListener extends PresenterBottomDialog.OnDialogCloseListener {
    void onRecordStateChanged(boolean isRecording);
}
