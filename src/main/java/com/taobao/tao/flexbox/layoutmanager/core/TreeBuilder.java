package com.taobao.tao.flexbox.layoutmanager.core;

import android.content.Context;

import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;

/**
 * Builds a page's node tree from its resolved description, and lays it out and renders it.
 */
final class TreeBuilder {
    private TreeBuilder() {
    }

    /** Creates the child nodes of node and of its descendants. */
    static void build(LayoutNode node) {
        for (PathResolver childData : node.getNodeData().getChildren()) {
            LayoutNode child = node.createChild(childData);
            node.children.add(child);
            build(child);
        }
    }

    /** Drops the old children (and their views) and builds them again. */
    static void rebuild(LayoutNode node) {
        for (LayoutNode child : node.children) {
            child.detach();
        }
        node.children.clear();
        build(node);
        node.markLayoutDirty(true);
        node.markRenderDirty();
    }

    static void layoutAndRender(LayoutNode root) {
        RenderManager.RenderParams params = root.getNodeContext();
        int width = params.getWidth();
        int height = params.getHeight();
        root.layoutAt(width > 0 ? width : Float.NaN, height > 0 ? height : Float.NaN);
        Context context = params.getContext() != null ? params.getContext() : root.getContext();
        root.renderWith(context);
    }

    static void postLayoutAndRender(final LayoutNode root, final RenderManager.RenderCallback callback) {
        LayoutUtils.postOnMain(new Runnable() {
            @Override
            public void run() {
                layoutAndRender(root);
                if (callback != null) {
                    callback.onRenderComplete(root);
                }
            }
        });
    }
}
