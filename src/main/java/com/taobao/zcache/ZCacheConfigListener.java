/*
 * Refreshes ZCache globals on config updates, only for the ZCache namespace; the data map is
 * ignored.
 */
package com.taobao.zcache;

import com.taobao.orange.s;

import java.util.Map;

final class ZCacheConfigListener implements s {

    @Override
    public void onConfigUpdate(String namespace, Map<String, String> data) {
        if ("ZCache".equals(namespace)) {
            ZCacheGlobals.refreshConfig();
        }
    }
}
