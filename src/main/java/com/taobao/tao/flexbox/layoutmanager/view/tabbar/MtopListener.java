/*
 * Handles the CspTabBar config request. On success it stores the body's "data" object on the bar
 * and takes the layout name and optional animation flag from data.config. It then reports
 * onLoaded(false), merges the config, url and query into the render options, and fetches the
 * layout. Business errors and system errors both show the error view with the response.
 */
package com.taobao.tao.flexbox.layoutmanager.view.tabbar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

class MtopListener implements IRemoteBaseListener {
    final CspTabBar cspTabBar;

    MtopListener(CspTabBar cspTabBar) {
        this.cspTabBar = cspTabBar;
    }

    @Override
    public void onError(int errorCode, MtopResponse response, Object handler) {
        cspTabBar.showError(response);
    }

    @Override
    public void onSuccess(int statusCode, MtopResponse response, BaseOutDo outDo, Object handler) {
        String jsonStr = new String(response.getBytedata());
        // For example, {"data":{"config":{"layout":"home","animation":true}}} sets pageName to
        // "home" and gradient to true. data.config must be present.
        cspTabBar.data = JSON.parseObject(jsonStr).getJSONObject("data");
        JSONObject config = cspTabBar.data.getJSONObject("config");
        cspTabBar.pageName = config.getString("layout");
        Boolean anim = config.getBoolean("animation");
        // A missing animation key keeps the current gradient value.
        if (anim != null) {
            cspTabBar.gradient = anim;
        }

        if (cspTabBar.callback != null) {
            cspTabBar.callback.onLoaded(false);
        }
        cspTabBar.options.putAll(config);
        // These are put after the config is merged, so url and query replace any config keys with
        // the same names.
        cspTabBar.options.put("url", cspTabBar.url);
        cspTabBar.options.put("query", cspTabBar.queryParams);

        cspTabBar.fetchLayout();
    }

    @Override
    public void onSystemError(int statusCode, MtopResponse response, Object handler) {
        cspTabBar.showError(response);
    }
}
