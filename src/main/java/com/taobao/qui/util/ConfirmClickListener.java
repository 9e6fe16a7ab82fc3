/*
 * Handles the confirm button of the font-size dialog. It closes the dialog, stores the chosen sync
 * flag and scale name under the manager's preference keys, then restarts the app so that a new
 * process reads them.
 */
package com.taobao.qui.util;

import android.app.Activity;
import android.view.View;

import com.taobao.qianniu.core.preference.PreferenceFactory;
import com.taobao.qui.feedBack.WarningDialog;

class ConfirmClickListener implements View.OnClickListener {
    final QNUIFontModeManager manager;
    final WarningDialog dialog;
    final boolean syncWithSystem;
    final QNUIFontModeManager.FontScale selectedScale;
    final Activity activity;

    ConfirmClickListener(QNUIFontModeManager manager, WarningDialog dialog, boolean syncWithSystem, QNUIFontModeManager.FontScale selectedScale, Activity activity) {
        this.manager = manager;
        this.dialog = dialog;
        this.syncWithSystem = syncWithSystem;
        this.selectedScale = selectedScale;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Both values must be written before restartApp, which kills the process right after
        // starting the launch intent.
        PreferenceFactory.getDefaultStore().putBoolean(QNUIFontModeManager.KEY_FONT_SCALE_SYNC_FORM_SYSTEM, syncWithSystem);
        PreferenceFactory.getDefaultStore().putString(QNUIFontModeManager.KEY_FONT_SCALE, selectedScale.name());
        manager.restartApp(activity);
    }
}
