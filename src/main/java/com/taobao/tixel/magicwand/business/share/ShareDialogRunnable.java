/*
 * Wraps SharePresenter.showLongPic for one presenter so the call can be posted and run later.
 */
package com.taobao.tixel.magicwand.business.share;

final class ShareDialogRunnable implements Runnable {
    final SharePresenter dialog;

    ShareDialogRunnable(SharePresenter dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        SharePresenter.showLongPic(dialog);
    }
}
