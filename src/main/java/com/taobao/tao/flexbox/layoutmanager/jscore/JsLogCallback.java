/*
 * JSI callback that lets script log through the core; it returns null in every case.
 */
package com.taobao.tao.flexbox.layoutmanager.jscore;

class JsLogCallback extends com.alibaba.jsi.standard.js.h {
    final JSIImpl jsiImpl;
    final TNodeJSCore core;

    JsLogCallback(JSIImpl jsiImpl, TNodeJSCore tnodeJsCore) {
        this.jsiImpl = jsiImpl;
        this.core = tnodeJsCore;
    }

    @Override
    public com.alibaba.jsi.standard.js.w a(com.alibaba.jsi.standard.js.a args) {
        // When args.vB() exceeds 1, it converts the values at positions 0 and 1 through JSIImpl
        // into an int level and a message, maps the level with toLogLevel, logs, and deletes both
        // values; otherwise it does nothing.
        if (args.vB() > 1) {
            com.alibaba.jsi.standard.js.w arg0 = args.bN(0);
            com.alibaba.jsi.standard.js.w arg1 = args.bN(1);
            int ll = jsiImpl.convertInt(arg0);
            String msg = jsiImpl.convertToString(arg1, jsiImpl.jsContext);
            core.log(TNodeJSCore.toLogLevel(ll), msg);
            arg0.delete();
            arg1.delete();
        }
        return null;
    }
}
