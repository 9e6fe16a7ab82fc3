/*
 * A stateless dismiss listener, shared through one instance, that clears the listener held by the
 * TaskManager singleton each time a dialog closes.
 */
package com.taobao.tixel.magicwand.common.network.live;

import android.content.DialogInterface;

import com.taobao.tixel.pimarvel.download.TaskManager;

final class ClearOnDismissListener implements DialogInterface.OnDismissListener {
    public static final ClearOnDismissListener INSTANCE = new ClearOnDismissListener();

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        TaskManager.getInstance().clearListener();
    }

}
