/*
 * Holds the QuickJsCore and bridge callback that initJSContext wraps into the `_nanotime`
 * function.
 */
package com.taobao.tao.flexbox.layoutmanager.jscore;

class QuickJsNanoTimeFunction extends com.taobao.hyengine.hyquickjs.a.a.e {
    final QuickJsCore owner;
    final TNodeJSCore.AC ac;

    QuickJsNanoTimeFunction(QuickJsCore quickJsCore, TNodeJSCore.AC ac) {
        owner = quickJsCore;
        this.ac = ac;
    }

}
