/*
 * Holds the QuickJsCore and bridge callback that initJSContext wraps into the `_c` function.
 */
package com.taobao.tao.flexbox.layoutmanager.jscore;

class CallFunction extends com.taobao.hyengine.hyquickjs.a.a.e {
    final QuickJsCore owner;
    final TNodeJSCore.AC ac;

    CallFunction(QuickJsCore core, TNodeJSCore.AC ac) {
        owner = core;
        this.ac = ac;
    }
}
