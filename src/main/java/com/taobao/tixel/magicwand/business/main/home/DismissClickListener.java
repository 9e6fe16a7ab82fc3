/*
 * Click listener that dismisses, on any click, the AddVideoDialog given to its constructor.
 */
package com.taobao.tixel.magicwand.business.main.home;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final AddVideoDialog dialog;

    DismissClickListener(AddVideoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        this.dialog.dismiss();
    }
}
