/*
 * On any click of the view it is attached to, dismisses the ShootcutNotSupportDialog it was built
 * with; the clicked view is ignored.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler;

import android.view.View;

final class DialogDismissClickListener implements View.OnClickListener {
    final ShootcutNotSupportDialog dialog;

    DialogDismissClickListener(ShootcutNotSupportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        this.dialog.dismiss();
    }
}
