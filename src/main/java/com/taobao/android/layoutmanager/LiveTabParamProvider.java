/*
 * Replaces a notification's parameters with a new object holding only the boolean livetab. The
 * other incoming keys are dropped.
 */
package com.taobao.android.layoutmanager;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.module.notify.NotifyCenter;

final class LiveTabParamProvider implements NotifyCenter.ActionTransformer {
    @Override
    public JSONObject transform(JSONObject params) {
        params = params == null ? new JSONObject() : params;
        JSONObject livetab = new JSONObject();
        // TextUtils.equals treats a missing selectStatus (null) as unequal, so livetab becomes
        // false.
        livetab.put("livetab", TextUtils.equals(params.getString("selectStatus"), "onPageSelected"));
        return livetab;
    }
}
