/*
 * Forwards a dialog cancel to a listener held only weakly, so the dialog does not keep that
 * listener alive. Once the listener is collected, cancels are silently dropped, so callers must
 * keep their own strong reference.
 */
package com.taobao.tixel.magicwand.common.dialog.builder2;

import android.content.DialogInterface;

import java.lang.ref.WeakReference;

public final class WeakCancelListener implements DialogInterface.OnCancelListener {

    private WeakReference<DialogInterface.OnCancelListener> listenerRef;

    public WeakCancelListener(DialogInterface.OnCancelListener listener) {
        super();
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Reads the reference once, so the listener cannot be collected between the null check and
        // the call.
        DialogInterface.OnCancelListener cancelListener = listenerRef.get();
        if (cancelListener != null)
            cancelListener.onCancel(dialog);
    }
}
