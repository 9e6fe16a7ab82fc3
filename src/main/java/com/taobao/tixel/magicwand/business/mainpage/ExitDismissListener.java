/*
 * Records a popup close with code 2 whenever the dialog it is attached to is dismissed. One shared
 * instance serves every such dialog.
 */
package com.taobao.tixel.magicwand.business.mainpage;

import android.content.DialogInterface;

import com.taobao.tixel.magicwand.business.main.MinePopupTracker;

import kotlin.Metadata;

@Metadata
final class ExitDismissListener implements DialogInterface.OnDismissListener {
    public static final ExitDismissListener INSTANCE = new ExitDismissListener();

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        MinePopupTracker.trackPopupClose(2);
    }
}
