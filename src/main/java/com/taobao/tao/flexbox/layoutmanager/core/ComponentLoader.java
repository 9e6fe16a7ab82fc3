/*
 * Renders a node tree's DSL map through the tree's own engine, which becomes the render owner, and
 * wraps the caller's callback so completion is dropped for a finishing activity.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.content.Context;

public class ComponentLoader {
    public void load(Context context, RenderManager.RenderParams params, LayoutNode nodeTree, RenderManager.RenderCallback callback) {
        params.owner = nodeTree.getEngine();
        nodeTree.getEngine().renderWithMap(params, nodeTree.nodeData.dslMap, new EngineLoadCallback(this, context, callback));
    }
}
