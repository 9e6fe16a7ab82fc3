/*
 * Declares a source of JSON info built from a context, with a readiness check.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface JsonInfoProvider {
    JSONObject buildInfo(Context context);
    boolean isReady();
}
