/*
 * Dismiss listener that holds its target only through a weak reference, so the dialog does not
 * keep the target alive. Once the target has been garbage-collected, dismiss events are dropped
 * silently, so callers must keep their own strong reference.
 */
package com.taobao.tixel.pibusiness.common.dialog;

import android.content.DialogInterface;

import java.lang.ref.WeakReference;

public final class WeakDismissListener implements DialogInterface.OnDismissListener {
    private WeakReference<DialogInterface.OnDismissListener> listenerRef;

    public WeakDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.listenerRef = new WeakReference<>(onDismissListener);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DialogInterface.OnDismissListener listener = listenerRef.get();
        if (listener != null) {
            listener.onDismiss(dialog);
        }
    }
}
