/*
 * Marks the view's delay as elapsed and shows the placeholder once, unless loading has already
 * been started elsewhere.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

class DelayedShowRunnable implements Runnable {
    final TNodeView view;

    DelayedShowRunnable(final TNodeView view) {
        this.view = view;
    }

    public void run() {
        view.delayElapsed = true;
        if (!view.loadStarted) {
            view.loadStarted = true;
            view.showPlaceholder();
        }
    }
}
