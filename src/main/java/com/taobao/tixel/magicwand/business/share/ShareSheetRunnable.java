/*
 * Runnable that calls ToastDialog.dismiss on the sheet it holds, so the dismissal can be posted.
 */
package com.taobao.tixel.magicwand.business.share;

final class ShareSheetRunnable implements Runnable {
    final ToastDialog sheet;

    ShareSheetRunnable(ToastDialog sheet) {
        this.sheet = sheet;
    }

    @Override
    public final void run() {
        ToastDialog.dismiss(sheet);
    }
}
