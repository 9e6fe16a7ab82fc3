/*
 * Reports a dismissal of the font-size dialog to the caller's ResultCallback as onCancel. A null
 * callback is ignored, and the stored manager is not used.
 */
package com.taobao.qui.util;

import com.taobao.qui.dialog.FloatingDialog;

class FontDismissListener implements FloatingDialog.DismissCallback {
    final QNUIFontModeManager manager;
    final QNUIFontModeManager.ResultCallback callback;

    FontDismissListener(QNUIFontModeManager manager, QNUIFontModeManager.ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onDismiss() {
        if (callback != null){
            callback.onCancel();
        }
    }
}
