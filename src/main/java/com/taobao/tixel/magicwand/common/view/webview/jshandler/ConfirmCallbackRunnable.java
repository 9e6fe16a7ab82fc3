/*
 * When run, serializes a fastjson object with "confirm" set to true into a JSON string,
 * {"confirm":true}, and passes that string to aL on the stored h.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler;

import android.taobao.windvane.jsbridge.h;

import com.alibaba.fastjson.JSONObject;

final class ConfirmCallbackRunnable implements Runnable {
    final h callback;

    ConfirmCallbackRunnable(h callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        h callback = this.callback;
        JSONObject result = new JSONObject();
        result.put("confirm", true);
        callback.aL(result.toJSONString());
    }
}
