/*
 * When rendering finishes, stores the container's engine on the fragment as detailEngine and hands
 * its view to showView. A null container is ignored, leaving both untouched.
 */
package com.taobao.tixel.pibusiness.comment.dialog;

import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;

class EngineLoadListener implements RenderManager.RenderCallback {
    final BaseCmtFragment fragment;

    EngineLoadListener(BaseCmtFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRenderComplete(LayoutNode container) {
        if (container != null) {
            fragment.detailEngine = container.getEngine();
            fragment.showView(container.getView());
        }
    }
}
