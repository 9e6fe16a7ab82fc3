/*
 * Bridge plugin that answers the page action "getApp" with the app info taken from the SlideConfig
 * singleton; any other action is declined by returning false.
 */
package com.taobao.slide.jsbridge;

import android.taobao.windvane.jsbridge.a_2;
import android.taobao.windvane.jsbridge.h;
import android.taobao.windvane.jsbridge.v;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.slide.api.SlideConfig;

public class SlideJsPlugin extends a_2 {

    /**
     * 给页面返回AppInfo信息
     */
    private void sendAppInfo(String param, h callback) {

        try {
            JSONObject object = SlideConfig.getInstance().getAppInfo();
            // A null app info returns without calling either callback method.
            if (object != null) {
                v result = new v();
                result.e("value", object);
                callback.a(result);
            }
        } catch (JSONException e) {
            v result = new v();
            result.s("msg", "HY_ERROR_EXECUTE");
            callback.b(result);
        }
    }

    @Override
    protected boolean execute(String action, String param, h callback) {
        if ("getApp".equals(action)) {
            sendAppInfo(param, callback);
            return true;
        }

        return false;
    }

}
