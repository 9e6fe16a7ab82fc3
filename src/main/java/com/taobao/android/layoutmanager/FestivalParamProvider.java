/*
 * Merges the festival adapter's configuration map into a notification's parameters. A null input
 * becomes an empty object, and the parameters come back unchanged when no festival adapter is
 * registered.
 */
package com.taobao.android.layoutmanager;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IFestival;
import com.taobao.tao.flexbox.layoutmanager.module.notify.NotifyCenter;

final class FestivalParamProvider implements NotifyCenter.ActionTransformer {
    @Override
    public JSONObject transform(JSONObject params) {
        if (params == null) {
            params = new JSONObject();
        }
        IFestival festivalAdapter = AdapterHub.getInstance().getFestivalAdapter();
        if (festivalAdapter != null) {
            // putAll writes into the caller's object, so festival keys overwrite any same-named
            // keys already in params.
            params.putAll(festivalAdapter.getFestivalConfig().toMap());
        }
        return params;
    }
}
