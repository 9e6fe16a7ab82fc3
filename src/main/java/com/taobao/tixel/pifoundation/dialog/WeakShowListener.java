/*
 * Relays dialog show events to a weakly held listener, so the dialog does not keep that listener
 * reachable; callers must keep their own strong reference or it may be collected at once.
 */
package com.taobao.tixel.pifoundation.dialog;

import android.content.DialogInterface;

import java.lang.ref.WeakReference;

public final class WeakShowListener implements DialogInterface.OnShowListener {

    private WeakReference<DialogInterface.OnShowListener> listenerRef;

    public WeakShowListener(DialogInterface.OnShowListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // After collection this is null and the event is silently dropped.
        DialogInterface.OnShowListener listener = this.listenerRef.get();
        if (null != listener) {
            listener.onShow(dialog);
        }
    }
}
