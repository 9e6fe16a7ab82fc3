/*
 * Render callback that stores the rendered node on the PreloadRunnable's owner as pageStructure,
 * then reports the outcome to the owner's viewSetter if one is set.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;

class ViewSetListener implements RenderManager.RenderCallback {
    final PreloadRunnable preloadRunnable;

    ViewSetListener(PreloadRunnable preloadRunnable) {
        super();
        this.preloadRunnable = preloadRunnable;
    }

    @Override
    public void onRenderComplete(LayoutNode node) {
        // Stored before any check, so a null result also replaces an earlier structure, and the
        // node is kept even when no viewSetter is set.
        preloadRunnable.owner.pageStructure = node;
        if (preloadRunnable.owner.viewSetter == null) {
            return;
        }
        // A null node is reported as a failed render.
        if (node == null) {
            preloadRunnable.owner.viewSetter.onRenderFailed();
            return;
        }
        preloadRunnable.owner.viewSetter.onRenderSuccess(node);
    }
}
