/*
 * Handles the restart-now button of the restart prompt: it closes the dialog, then has the manager
 * relaunch the app and kill the current process. When used by promptRestart, the new scale name
 * was already stored before the prompt appeared.
 */
package com.taobao.qui.util;

import android.app.Activity;
import android.view.View;

import com.taobao.qui.feedBack.WarningDialog;

class RestartClickListener implements View.OnClickListener {
    final QNUIFontModeManager manager;
    final WarningDialog dialog;
    final Activity activity;

    RestartClickListener(QNUIFontModeManager manager,WarningDialog dialog,Activity activity) {
        this.manager = manager;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        manager.restartApp(activity);

    }
}
