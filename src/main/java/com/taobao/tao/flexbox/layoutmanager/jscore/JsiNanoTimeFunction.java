/*
 * JSI callback that answers each call with the bridge callback's _nanotime value, wrapped in a new
 * value object; its arguments are ignored.
 */
package com.taobao.tao.flexbox.layoutmanager.jscore;

class JsiNanoTimeFunction extends com.alibaba.jsi.standard.js.h {
    final JSIImpl jsiImpl;
    final TNodeJSCore.AC timer;

    JsiNanoTimeFunction(JSIImpl jsi, TNodeJSCore.AC timer) {
        jsiImpl = jsi;
        this.timer = timer;
    }

    @Override
    public com.alibaba.jsi.standard.js.w a(com.alibaba.jsi.standard.js.a args) {
        return new com.alibaba.jsi.standard.js.m(timer._nanotime());
    }
}
