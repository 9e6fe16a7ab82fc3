/*
 * Relays a finished render to the caller's callback unless the context is an activity that is
 * finishing.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.app.Activity;
import android.content.Context;

class EngineLoadCallback implements RenderManager.RenderCallback {

    final ComponentLoader owner;
    final Context context;
    final RenderManager.RenderCallback callback;

    EngineLoadCallback(ComponentLoader owner, Context context, RenderManager.RenderCallback callback) {
        this.owner = owner;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onRenderComplete(LayoutNode nodeTree) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // Results for a finishing activity are dropped, so the caller's callback never runs in
            // that case.
            if (activity.isFinishing()) return;
        }
        callback.onRenderComplete(nodeTree);
    }
}
