/*
 * Task that asks the TNodeView to render its content when run.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

class RenderRunnable implements Runnable {
    final TNodeView view;

    RenderRunnable(final TNodeView view) {
        this.view = view;
    }

    public void run() {
        view.renderContent();
    }
}
