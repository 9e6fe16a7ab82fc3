/*
 * Forwards a dialog dismiss to a listener held only weakly, so the dialog does not keep it alive.
 * After the listener is collected, dismisses are silently dropped, so the caller must keep its own
 * strong reference.
 */
package com.taobao.tixel.magicwand.common.dialog.builder2;

import android.content.DialogInterface;

import java.lang.ref.WeakReference;

public final class WeakDismissListener implements DialogInterface.OnDismissListener {

    private WeakReference<DialogInterface.OnDismissListener> listenerRef;

    public WeakDismissListener(DialogInterface.OnDismissListener listener) {
        super();
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // A single read keeps the listener reachable between the check and the call.
        DialogInterface.OnDismissListener dismissListener = listenerRef.get();
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

}
