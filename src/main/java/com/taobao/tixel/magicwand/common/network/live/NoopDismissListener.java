/*
 * Shared dismiss listener that does nothing, for dialogs whose closing needs no follow-up.
 */
package com.taobao.tixel.magicwand.common.network.live;

import android.content.DialogInterface;

final class NoopDismissListener implements DialogInterface.OnDismissListener {
    public static final NoopDismissListener INSTANCE = new NoopDismissListener();

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
    }

}
