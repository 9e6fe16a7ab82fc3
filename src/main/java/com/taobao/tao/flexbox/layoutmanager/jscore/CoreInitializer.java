/*
 * Runnable that builds a core's script engine and reports how long setup took. It first installs a
 * bridge callback that forwards `_c(method, params)` to the core's callJs. It then creates
 * QuickJsCore or JSIImpl according to useQuickJs, so that flag must already be settled. Finally it
 * initializes the engine with the host's JS handler and loads the core script into a new context.
 */
package com.taobao.tao.flexbox.layoutmanager.jscore;

import android.content.Context;

import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tao.flexbox.layoutmanager.core.PerfReporter;

class CoreInitializer implements Runnable {
    final TNodeJSCore core;
    final EngineHost engineHost;
    final Context context;
    final TNodeJSCore nativeCore;
    final long startNanos;

    CoreInitializer(TNodeJSCore core, EngineHost engineHost, Context context,
            TNodeJSCore nativeCore, long startNanos) {
        this.core = core;
        this.engineHost = engineHost;
        this.context = context;
        this.nativeCore = nativeCore;
        this.startNanos = startNanos;
    }

    @Override
    public void run() {
        core.ac = new TNodeJSCore.AC() {
            public void _c(String method, String params) {
                core.callJs(method, params);
            }
        };
        core.jsEngine = core.useQuickJs ? new QuickJsCore() : new JSIImpl(core);
        // initJSCore must come before initJSContext; for QuickJsCore it creates the shared runtime
        // that the context is opened from.
        core.jsEngine.initJSCore(engineHost, engineHost.getEngine().getJSHandler());
        core.jsEngine.initJSContext(context, nativeCore, TNodeJSCore.coreJs, core.ac, core.getContextName(engineHost.getEngine()));
        // Duration is measured from startNanos, which the constructor's caller supplied, so it
        // covers the span since that captured start and not just this method.
        PerfReporter.report(engineHost.getEngine(), null, (System.nanoTime() - startNanos), core.useQuickJs ? "QuickJSCore" : "JSICore", true);
    }
}
