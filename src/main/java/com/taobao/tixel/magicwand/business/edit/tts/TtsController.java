/*
 * Opens the voice dialog and turns its callbacks into speech synthesis through a TtsManager. On
 * confirm, it synthesizes either all words or just the chosen item, depending on TtsVoices'
 * apply-all flag. On success it hands the results to the completion listener and closes the
 * dialog; on failure it only closes. Dismissing the dialog releases the manager and clears the
 * listener.
 */
package com.taobao.tixel.magicwand.business.edit.tts;

import android.content.Context;
import android.content.DialogInterface;

import androidx.annotation.Nullable;

import com.taobao.tixel.magicwand.business.edit.model.operation.TrackOperatorManager;
import com.taobao.tixel.magicwand.business.edit.word.tts.TTSResultBean;

import java.util.List;

public class TtsController implements TtsDialogView.PanelListener, TtsManager.TtsCallback {

    private TtsDialog dialog;
    private final Context mContext;
    private CompleteListener callback;
    private TtsManager presenter;

    public TtsController(Context context, TrackOperatorManager manager, CompleteListener callback) {
        this.mContext = context;
        this.callback = callback;
        presenter = new TtsManager(context, manager);
    }

    private void release() {
        // Clearing the callback means a result arriving after dismissal is checked against null in
        // onSuccess and reported to nobody.
        callback = null;
        presenter.release();
    }

    private void onDialogDismiss(DialogInterface dialog) {
        release();
    }

    @Override
    public void onConfirm(@Nullable TtsItem item) {
        // Null means no tone is selected. Nothing is synthesized and the dialog stays open.
        if (null == item) {
            return;
        }
        if (TtsVoices.INSTANCE.isApplyAll()) {
            presenter.synthesizeWords(item, this);
        } else {
            presenter.synthesizeSingle(item, false, this);
        }
    }

    @Override
    public void onFailed() {
        onDialogClose(0);
    }

    @Override
    public void onSuccess(List<TTSResultBean> result) {
        if (callback != null) {
            callback.onTTSComplete(result);
        }
        onDialogClose(1);
    }

    public void show() {
        dialog = new TtsDialog(mContext, this);
        dialog.setOnDismissListener(this::onDialogDismiss);
        dialog.show();
    }

    @Override
    public void onPreview(TtsItem item) {
        // Previews pass true and a null callback, unlike onConfirm, which passes this controller.
        presenter.synthesizeSingle(item, true, null);
    }

    @Override
    public void onDialogClose(int action) {
        // Guards against dismissing a dialog that is not shown. A real dismissal then triggers
        // onDialogDismiss and release; the action value is not read.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface CompleteListener {
        void onTTSComplete(List<TTSResultBean> result);
    }
}
