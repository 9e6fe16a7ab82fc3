/*
 * Click handler for the dialog's close icon that dismisses its owning FloatingDialog.
 */
package com.taobao.qui.dialog;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final FloatingDialog owner;

    CloseClickListener(FloatingDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.dismiss();
    }
}
