/*
 * Hosts the record UI in a presenter bottom dialog and passes recording state changes on to the
 * caller's RecordListener. Any close action only dismisses the dialog and does not reach the
 * caller.
 */
package com.taobao.tixel.magicwand.business.edit.music.record;

import android.content.Context;

import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog;

public class RecordDialog extends PresenterBottomDialog implements RecordListener {
    private RecordListener listener;

    public RecordDialog(Context context, RecordListener listener) {
        super(context);
        this.listener = listener;
        presenter = new RecordContainer(mContext, this);
    }

    @Override
    public void onRecordStateChanged(boolean isRecording) {
        listener.onRecordStateChanged(isRecording);
    }

    @Override
    public void onDialogClose(int action) {
        dismiss();
    }
}
