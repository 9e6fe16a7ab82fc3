/*
 * Show listener that holds its target only through a weak reference, so the dialog does not keep
 * the target alive. Once the target has been garbage-collected, show events are dropped silently,
 * so callers must keep their own strong reference.
 */
package com.taobao.tixel.pibusiness.common.dialog;

import android.content.DialogInterface;

import java.lang.ref.WeakReference;

public final class WeakShowListener implements DialogInterface.OnShowListener {
    private WeakReference<DialogInterface.OnShowListener> listenerRef;

    public WeakShowListener(DialogInterface.OnShowListener onShowListener) {
        this.listenerRef = new WeakReference<>(onShowListener);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        DialogInterface.OnShowListener listener = listenerRef.get();
        if (listener != null) {
            listener.onShow(dialog);
        }
    }
}
