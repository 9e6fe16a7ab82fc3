/*
 * Forwards a bottom dialog's close code to a material callback as a loading flag, doing nothing
 * when no callback was given.
 */
package com.taobao.tixel.magicwand.business.edit.word.templete;

import com.taobao.tixel.magicwand.business.edit.material.MaterialSelectCallback;
import com.taobao.tixel.magicwand.common.dialog.builder2.PresenterBottomDialog;
final class WordTempCloseListener implements PresenterBottomDialog.OnDialogCloseListener {

    final MaterialSelectCallback material;

    WordTempCloseListener(MaterialSelectCallback materialSelectCallback) {
        this.material = materialSelectCallback;
    }


    @Override
    public final void onDialogClose(int code) {
        if (material != null) {
            // Only code 1 maps to true; every other code reports false.
            material.onLoadingChanged(code == 1);
        }
    }
}
