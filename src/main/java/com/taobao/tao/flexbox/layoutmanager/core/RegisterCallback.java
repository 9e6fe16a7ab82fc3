package com.taobao.tao.flexbox.layoutmanager.core;

import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.log.Logger;

import java.lang.reflect.Method;

/**
 * Runs one "register" entry of a page's configuration (a public static no-argument method of the
 * named class), then lets the render go on; the shared flag lets only the first entry do that.
 */
class RegisterCallback implements LayoutUtils.ClassCallback {
    final RenderManager engine;
    final boolean[] registered;
    final RenderManager.ConfigFallback callback;

    RegisterCallback(RenderManager engine, boolean[] registered, RenderManager.ConfigFallback callback) {
        this.engine = engine;
        this.registered = registered;
        this.callback = callback;
    }

    @Override
    public void onClassResolved(Class cls, String member) {
        if (cls != null && member != null) {
            try {
                Method m = cls.getMethod(member);
                m.invoke(null);
            } catch (Exception e) {
                Logger.e("TNode", "register " + cls.getName() + "." + member + " failed: " + e);
            }
        }
        if (!registered[0]) {
            registered[0] = true;
            callback.onConfigMissing();
        }
    }
}
