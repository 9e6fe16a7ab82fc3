/*
 * Adapter that turns a text-loading result into a module response for the stored dispatch event:
 * loaded text is passed on as is, and a failure is answered with null.
 */
package com.taobao.tao.flexbox.layoutmanager.module;

import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost.DispatchEvent;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost.ModuleCallback;
import com.taobao.tao.flexbox.layoutmanager.ac.JsBundleLoader.TextCallback;

final class CallbackForwarder implements TextCallback {
    final ModuleCallback callback;
    final DispatchEvent bridge;

    CallbackForwarder(ModuleCallback d1, DispatchEvent c1) {
        this.callback = d1;
        this.bridge = c1;
    }

    @Override
    public void onFailure() {
        // With no callback, both outcomes are dropped without error.
        if (this.callback != null) {
            this.callback.respond(this.bridge, null);
        }
    }

    @Override
    public void onText(String text) {
        if (this.callback != null) {
            this.callback.respond(this.bridge, text);
        }
    }
}
