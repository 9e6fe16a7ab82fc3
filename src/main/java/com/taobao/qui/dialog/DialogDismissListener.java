/*
 * On dismissal, detaches the content view from its current parent, then runs the owner's
 * dismissCallback if one is set.
 */
package com.taobao.qui.dialog;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

class DialogDismissListener implements DialogInterface.OnDismissListener{
    final FloatingDialog owner;
    final View view;
    DialogDismissListener(FloatingDialog owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Freeing the view lets it be passed to a later showAt.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (owner.dismissCallback != null) {
            owner.dismissCallback.onDismiss();
        }
    }
}
