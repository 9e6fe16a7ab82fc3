/*
 * Dismisses the dialog held by the given DraftZipCallback when run.
 */
package com.taobao.tixel.magicwand.business.settings;

final class DismissDialogRunnable implements Runnable {

    DismissDialogRunnable(DraftZipCallback dialogHolder) {

        this.dialogHolder = dialogHolder;

    }

    @Override
    public final void run() {

        dialogHolder.dialog.dismiss();

    }

    final DraftZipCallback dialogHolder;

}
