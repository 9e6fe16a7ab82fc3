/*
 * Contract for running one bridge action, given its name, parameter string and result handle.
 */
package com.taobao.tixel.pibusiness.jsbridge.action;

import android.taobao.windvane.jsbridge.h;

import org.json.JSONException;

public interface BridgeAction {

    void onExecute(String action, String params, h result) throws JSONException;
}
