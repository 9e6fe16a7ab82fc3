/*
 * Runnable that registers a named JS module source with a core's engine. It first tries the
 * engine's applyModule with the source turned into a module script. If that returns false, it
 * falls back to calling the script-side `$.register` with arguments built from the name and the
 * source.
 */
package com.taobao.tao.flexbox.layoutmanager.jscore;

import androidx.core.os.TraceCompat;

import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tao.flexbox.layoutmanager.log.Logger;

class ModuleRegistrar implements Runnable {
    final TNodeJSCore core;

    final String moduleName;

    final String moduleSource;

    ModuleRegistrar(TNodeJSCore core, String moduleName, String moduleSource) {
        this.core = core;
        this.moduleName = moduleName;
        this.moduleSource = moduleSource;
    }

    @Override
    public void run() {
        try {
            Logger.i("register JS Module opt");
            TraceCompat.beginSection("register JS Module opt");
            if (!core.jsEngine.applyModule(moduleName, EngineHost.toModuleScript(moduleSource))) {
                Logger.i("register JS Module normal");
                core.callJs("$.register", EngineHost.toRegisterArgs(moduleName, moduleSource));
            }
            TraceCompat.endSection();
        } catch (Throwable e) {
            // The trace section is closed on the failure path too; the throwable is printed and
            // swallowed, so the caller never sees the failure.
            TraceCompat.endSection();
            e.printStackTrace();
        }
    }
}
