/*
 * Forwards a dialog show to a weakly held listener, so the dialog does not keep it alive. Once the
 * listener is collected, show events are silently dropped, so callers must keep their own strong
 * reference.
 */
package com.taobao.tixel.magicwand.common.dialog.builder2;

import android.content.DialogInterface;

import java.lang.ref.WeakReference;

public final class WeakShowListener implements DialogInterface.OnShowListener {

    private WeakReference<DialogInterface.OnShowListener> listenerRef;

    public WeakShowListener(DialogInterface.OnShowListener listener) {
        super();
        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Reads the reference once, so the check and the call use the same object.
        DialogInterface.OnShowListener showListener = listenerRef.get();
        if (showListener != null)
            showListener.onShow(dialog);
    }
}
