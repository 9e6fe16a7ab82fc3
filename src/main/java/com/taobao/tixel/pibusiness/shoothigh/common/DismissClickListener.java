/*
 * Dismisses the warning dialog on click without running any action, acting as the cancel choice.
 */
package com.taobao.tixel.pibusiness.shoothigh.common;

import android.view.View;

@kotlin.Metadata
final class DismissClickListener implements View.OnClickListener {
    final com.taobao.qui.feedBack.WarningDialog dialog;

    DismissClickListener(com.taobao.qui.feedBack.WarningDialog warningDialog) {
        super();
        this.dialog = warningDialog;
    }

    @Override
    public final void onClick(android.view.View view) {
        this.dialog.dismiss();
    }
}
