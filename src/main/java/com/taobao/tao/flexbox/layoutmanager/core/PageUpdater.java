package com.taobao.tao.flexbox.layoutmanager.core;

import com.taobao.tao.flexbox.layoutmanager.log.Logger;

/**
 * Carries out one render request: the page takes the request's data (when it has some), its nodes
 * are built again from the page description, laid out and rendered, and the request's callbacks
 * are told.
 */
class PageUpdater implements Runnable {
    final RenderManager.RenderRequest request;

    PageUpdater(RenderManager.RenderRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        LayoutNode page = request.page != null ? request.page.getRoot() : null;
        if (page == null || request.owner.isDestroyed()) {
            if (request.renderCallback != null) {
                request.renderCallback.onRenderComplete(null);
            }
            return;
        }
        try {
            if (request.initialData != null) {
                page.getNodeData().setItem(request.initialData);
            }
            TreeBuilder.rebuild(page);
            TreeBuilder.layoutAndRender(page);
        } catch (RuntimeException e) {
            Logger.e("TNode", "render request failed: " + e);
            if (request.renderCallback != null) {
                request.renderCallback.onRenderComplete(null);
            }
            return;
        }
        if (request.renderCallback != null) {
            request.renderCallback.onRenderComplete(page);
        }
        if (request.callback != null) {
            request.callback.respond(request.extra);
        }
    }
}
