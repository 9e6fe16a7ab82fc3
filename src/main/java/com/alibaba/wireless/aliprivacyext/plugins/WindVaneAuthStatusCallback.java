/*
 * Adapts an AuthResultCallback to WindVane for status queries. Both outcomes convert the map with
 * toWindVaneResult, with success going to handler.a and failure to handler.b; a null handler drops
 * the result.
 */
package com.alibaba.wireless.aliprivacyext.plugins;

import android.taobao.windvane.jsbridge.h;

import java.util.Map;

/**
 * 查询权限状态调用返回
 */
class WindVaneAuthStatusCallback implements AuthResultCallback {

    final WindVaneAuthPlugin plugin;
    final h handler;

    WindVaneAuthStatusCallback(WindVaneAuthPlugin plugin, h handler) {
        this.plugin = plugin;
        this.handler = handler;
    }

    @Override
    public void onSuccess(Map<String, Object> data) {
        if (handler != null) {
            handler.a(plugin.toWindVaneResult(data));
        }
    }

    @Override
    public void onFailure(Map<String, Object> data) {
        if (handler != null) {
            handler.b(plugin.toWindVaneResult(data));
        }
    }
}
