/*
 * Records how the subscriber handling a danmaku send finished: each outcome writes the "result"
 * key into the given map and logs that map with the sent message under the DWInstanceModule tag.
 */
package com.taobao.avplayer.component.weex.module;

import android.util.Log;

import com.taobao.avplayer.event.DWEventCallback;
import com.taobao.avplayer.event.DWEventResult;
import com.taobao.avplayer.event.DWEventSubscriber;

import java.util.Map;

/** The outcome of a weex sendDanma call; the call has no weex callback, so it is logged. */
class DanmaResultCallback implements DWEventCallback {
    final DWInstanceModule module;
    final Map<String, String> result;
    final String msg;

    DanmaResultCallback(DWInstanceModule module, Map<String, String> result, String msg) {
        this.module = module;
        this.result = result;
        this.msg = msg;
    }

    @Override
    public void onEventComplete(DWEventResult eventResult, DWEventSubscriber sender) {
        // The map is written in place rather than copied, so whoever passed it in also sees the
        // outcome.
        result.put("result", "success");
        Log.d("DWInstanceModule", "sendDanma " + msg + " " + result);
    }

    @Override
    public void onEventException(DWEventSubscriber sender) {
        result.put("result", "failure");
        Log.d("DWInstanceModule", "sendDanma " + msg + " " + result);
    }
}
