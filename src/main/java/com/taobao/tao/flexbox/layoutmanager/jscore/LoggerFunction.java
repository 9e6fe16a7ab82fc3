/*
 * Holds the QuickJsCore and TNodeJSCore that initJSContext wraps into the `_logger` function.
 */
package com.taobao.tao.flexbox.layoutmanager.jscore;

class LoggerFunction extends com.taobao.hyengine.hyquickjs.a.a.e {
    final QuickJsCore owner;
    final TNodeJSCore core;

    LoggerFunction(QuickJsCore owner, TNodeJSCore core) {
        this.owner = owner;
        this.core = core;
    }
}
