/*
 * Holds the QuickJsCore and TNodeJSCore that initJSContext wraps into the `_log` function.
 */
package com.taobao.tao.flexbox.layoutmanager.jscore;

class LogFunction extends com.taobao.hyengine.hyquickjs.a.a.e {
    final QuickJsCore owner;
    final TNodeJSCore core;

    LogFunction(QuickJsCore owner, TNodeJSCore core) {
        super();
        this.owner = owner;
        this.core = core;
    }
}
