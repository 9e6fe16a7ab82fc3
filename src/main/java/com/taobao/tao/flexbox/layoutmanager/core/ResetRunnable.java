/*
 * Removes all child views of the TNodeView, then shows its placeholder again.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

class ResetRunnable implements Runnable {
    final TNodeView view;

    ResetRunnable(final TNodeView view) {
        this.view = view;
    }

    public void run() {
        view.removeAllViews();
        view.showPlaceholder();
    }
}
