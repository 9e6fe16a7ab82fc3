/*
 * Runnable that picks a core's script engine: QuickJS is forced when JSI is unavailable, QuickJS
 * is prepared when chosen, and the chosen implementation is logged.
 */
package com.taobao.tao.flexbox.layoutmanager.jscore;

import com.taobao.tao.flexbox.layoutmanager.log.Logger;

class CoreImplSelector implements Runnable {
    final TNodeJSCore core;

    CoreImplSelector(TNodeJSCore core) {
        this.core = core;
    }

    @Override
    public void run() {
        if (!TNodeJSCore.isJsiAvailable()) {
            core.useQuickJs = true;
        }
        if (core.useQuickJs) {
            TNodeJSCore.prepareQuickJs();
        }
        Logger.i("TNodeJS", "jsCore Impl " + (core.useQuickJs ? "QuickJS" : "JSI"));
    }
}
