/*
 * Runnable that asks a layout node's view for a new layout, skipping nodes that have no view.
 */
package com.taobao.tao.flexbox.layoutmanager.module;

import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;

final class RequestLayoutTask implements Runnable {
    final LayoutNode node;

    RequestLayoutTask(LayoutNode dc1) {
        this.node = dc1;
    }

    @Override
    public void run() {
        // The view is checked when the task runs, not when it is created.
        if (node.getView() != null) {
            LayoutUtils.requestLayout(node.getView());
        }
    }
}
