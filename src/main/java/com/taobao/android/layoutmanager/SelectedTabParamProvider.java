/*
 * Replaces a notification's parameters with a new object holding only selectedTabIndex. fastjson's
 * getIntValue gives 0 when the key is missing, including for null input.
 */
package com.taobao.android.layoutmanager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.module.notify.NotifyCenter;

final class SelectedTabParamProvider implements NotifyCenter.ActionTransformer {
    @Override
    public JSONObject transform(JSONObject params) {
        params = params == null ? new JSONObject() : params;
        JSONObject livetab = new JSONObject();
        livetab.put("selectedTabIndex", params.getIntValue("selectedTabIndex"));
        return livetab;
    }
}
