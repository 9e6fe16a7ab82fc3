/*
 * Applies the view's cached width and height as the size of the renderer's root node.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

/**
 * 设置根节点尺寸的任务
 */

class LayoutRunnable implements Runnable {
    final TNodeView view;

    LayoutRunnable(final TNodeView view) {
        this.view = view;
    }

    public void run() {
        view.renderer.getRootNode().setSize(view.cachedWidth, view.cachedHeight);
    }
}
