/*
 * Calls hide() on a FeedToastView when run, for example when posted with a delay.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

class ToastHideRunnable implements Runnable {
    final FeedToastView toastView;

    ToastHideRunnable(FeedToastView toastView) {
        this.toastView = toastView;
    }

    @Override
    public void run() {
        this.toastView.hide();
    }
}
