/*
 * Cancel listener that holds its target only through a weak reference, so the dialog does not keep
 * the target alive. Once the target has been garbage-collected, cancel events are dropped
 * silently, so callers must keep their own strong reference.
 */
package com.taobao.tixel.pibusiness.common.dialog;

import android.content.DialogInterface;

import java.lang.ref.WeakReference;

public final class WeakCancelListener implements DialogInterface.OnCancelListener {
    private WeakReference<DialogInterface.OnCancelListener> listenerRef;

    public WeakCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        this.listenerRef = new WeakReference<>(onCancelListener);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DialogInterface.OnCancelListener listener = listenerRef.get();
        if (listener != null) {
            listener.onCancel(dialog);
        }
    }
}
