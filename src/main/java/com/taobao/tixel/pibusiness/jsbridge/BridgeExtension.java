/*
 * Bridge handler that routes every call, with its action name, raw parameter string and result
 * handle, to JsBridgeDispatcher.dispatch and returns that boolean.
 */
package com.taobao.tixel.pibusiness.jsbridge;

import android.taobao.windvane.jsbridge.h;

import org.json.JSONException;

public class BridgeExtension extends android.taobao.windvane.jsbridge.a_2 {

    @Override
    public boolean execute(String action, String params, h result) throws JSONException {
        return JsBridgeDispatcher.dispatch(action, params, result);
    }

}
