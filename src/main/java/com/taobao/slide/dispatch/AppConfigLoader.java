/*
 * Turns each config response string into an AppDO by parsing it as JSON with fastjson, while the
 * inherited ConfigLoader is built from the context, address and ttId.
 */
package com.taobao.slide.dispatch;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.slide.model.AppDO;
import com.taobao.slide.net.ConfigLoader;

class AppConfigLoader extends ConfigLoader {

    final UpdateManager owner;

    AppConfigLoader(UpdateManager owner, Context context, String urlAddress, String ttId) {

        super(context, urlAddress, ttId);
        this.owner = owner;
    }

    @Override
    protected Object parse(String result) {

        // The base contract returns Object, so this override only forwards to the typed parseApp.
        return parseApp(result);
    }

    protected AppDO parseApp(String result) {

        return JSON.parseObject(result, AppDO.class);
    }

}
