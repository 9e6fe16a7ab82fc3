/*
 * A single shared, stateless dialog dismiss listener. Whenever a dialog it is attached to is
 * dismissed, it removes the "good_goto" extra from QPSession.
 */
package com.taobao.tixel.pibusiness.edit.bottom;

import android.content.DialogInterface;

import com.taobao.tixel.pifoundation.arch.QPSession;

final class DismissTracker implements DialogInterface.OnDismissListener {

    public static final DismissTracker INSTANCE = new DismissTracker();

    DismissTracker() {
    }

    @Override
    public final void onDismiss(DialogInterface p1) {
        QPSession.removeExtra("good_goto");
    }

}
