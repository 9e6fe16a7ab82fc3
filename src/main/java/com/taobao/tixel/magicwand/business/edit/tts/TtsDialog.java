/*
 * A bottom dialog whose content comes from a TtsPresenter, built with the listener that receives
 * the panel's close, confirm and preview events.
 */
package com.taobao.tixel.magicwand.business.edit.tts;

import android.content.Context;

import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog;

class TtsDialog extends PresenterBottomDialog {
    public TtsDialog(Context context, TtsDialogView.PanelListener listener) {
        super(context);

        presenter = new TtsPresenter(context, listener);
    }
}
