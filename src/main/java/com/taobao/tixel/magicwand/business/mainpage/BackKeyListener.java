/*
 * Watches key presses on a dialog. On the back key it detaches the dialog's dismiss and key
 * listeners and records a popup close with code 3.
 */
package com.taobao.tixel.magicwand.business.mainpage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.taobao.tixel.magicwand.business.main.MinePopupTracker;

import kotlin.Metadata;

@Metadata
final class BackKeyListener implements DialogInterface.OnKeyListener {
    final Dialog dialog;

    BackKeyListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // 4 is KeyEvent.KEYCODE_BACK
        if (4 == i) {
            // Clearing the dismiss listener before the dialog closes keeps any dismiss-time
            // tracking from also firing for this back press.
            this.dialog.setOnDismissListener(null);
            // Removing itself means only the first back event is handled. Back arrives as both a
            // key-down and a key-up event, and the close is logged once.
            this.dialog.setOnKeyListener(null);
            MinePopupTracker.trackPopupClose(3);
        }
        // Returning false leaves the event unconsumed, so the dialog still closes on back as
        // usual.
        return false;
    }
}
