/*
 * When run, builds a v holding errorMsg under "msg", adds "state" only when that field is
 * non-empty, and passes it to b on the h given at construction.
 */
package com.taobao.tixel.magicwand.common.view.webview.errors;

import android.taobao.windvane.jsbridge.h;
import android.taobao.windvane.jsbridge.v;
import android.text.TextUtils;

public class ErrorReporter implements Runnable{
    h callbackContext;
    String errorMsg;
    String state;

    public ErrorReporter(h callbackContext,String errorMsg){
        this.callbackContext = callbackContext;
        this.errorMsg = errorMsg;
    }

    @Override
    public void run() {
        v errInfo = new v();
        errInfo.s("msg",errorMsg);
        // TextUtils.isEmpty treats both null and "" as empty, so in either case the "state" key is
        // left out entirely.
        if(!TextUtils.isEmpty(state)) errInfo.s("state",state);
        callbackContext.b(errInfo);
    }
}
