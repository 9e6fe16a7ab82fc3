/*
 * Turns a dialog dismissal into onCancel on cancelCallback, and does nothing while that field is
 * null.
 */
package com.taobao.qui.util;

import com.taobao.qui.dialog.FloatingDialog;

class DismissCancelListener implements FloatingDialog.DismissCallback {
    ThemeColorManager.DismissListener cancelCallback;

    @Override
    public void onDismiss() {
        if (cancelCallback != null){
            cancelCallback.onCancel();
        }
    }
}
