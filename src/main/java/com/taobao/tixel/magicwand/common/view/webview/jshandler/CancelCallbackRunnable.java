/*
 * When run, serializes a fastjson object with "confirm" set to false into a JSON string,
 * {"confirm":false}, and passes that string to aL on the stored h.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler;

import android.taobao.windvane.jsbridge.h;

import com.alibaba.fastjson.JSONObject;

final class CancelCallbackRunnable implements Runnable {
    final h callback;

    CancelCallbackRunnable(h callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        h callback = this.callback;
        JSONObject result = new JSONObject();
        result.put("confirm", false);
        callback.aL(result.toJSONString());
    }
}
