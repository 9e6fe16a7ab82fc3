/*
 * Runnable that destroys a core's script engine and then marks the core as destroyed.
 */
package com.taobao.tao.flexbox.layoutmanager.jscore;

class CoreDestroyer implements Runnable {
    final TNodeJSCore core;

    CoreDestroyer(TNodeJSCore core) {
        this.core = core;
    }

    @Override
    public void run() {
        core.jsEngine.destroy();
        core.isDestroy = true;
    }
}
