/*
 * Relays dialog dismissals to a weakly held listener, so the dialog does not keep that listener
 * reachable; callers must keep their own strong reference or it may be collected at once.
 */
package com.taobao.tixel.pifoundation.dialog;

import android.content.DialogInterface;

import java.lang.ref.WeakReference;

public final class WeakDismissListener implements DialogInterface.OnDismissListener {

    private WeakReference<DialogInterface.OnDismissListener> listenerRef;

    public WeakDismissListener(DialogInterface.OnDismissListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // After collection this is null and the dismissal is silently dropped.
        DialogInterface.OnDismissListener listener = this.listenerRef.get();
        if (null != listener) {
            listener.onDismiss(dialog);
        }
    }
}
