/*
 * Handles the later button of the restart prompt: it sets the manager's restartDeferred flag,
 * which makes promptRestart skip its prompt while the flag stays set, and then closes the dialog.
 */
package com.taobao.qui.util;

import android.view.View;

import com.taobao.qui.feedBack.WarningDialog;

class DeferRestartClickListener implements View.OnClickListener {
    final QNUIFontModeManager manager;
    final WarningDialog dialog;

    DeferRestartClickListener(QNUIFontModeManager manager,WarningDialog dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        manager.restartDeferred = true;
        dialog.dismiss();
    }
}
