/*
 * Relays dialog cancels to a weakly held listener, so the dialog does not keep that listener
 * reachable; callers must keep their own strong reference or it may be collected at once.
 */
package com.taobao.tixel.pifoundation.dialog;

import android.content.DialogInterface;

import java.lang.ref.WeakReference;

/**
 * 以弱引用持有的取消监听
 */
public final class WeakCancelListener implements DialogInterface.OnCancelListener {

    private WeakReference<DialogInterface.OnCancelListener> listenerRef;

    public WeakCancelListener(DialogInterface.OnCancelListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // After collection this is null and the cancel is silently dropped.
        DialogInterface.OnCancelListener listener = listenerRef.get();
        if (null != listener) {
            listener.onCancel(dialog);
        }
    }
}
