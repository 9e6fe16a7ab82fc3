/*
 * Heads the status chain that GGPopPlaceholderManager builds. It writes whether the festival
 * adapter reports an active matching festival, then passes the JSON on, clearing the large-icon
 * flag when there is none.
 */
package com.taobao.android.layoutmanager.poplayer;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.IFestival;

class FestivalHandler extends GGPopPlaceholderManager.StatusHandler {

    final GGPopPlaceholderManager manager;

    FestivalHandler(GGPopPlaceholderManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    protected void handle(EngineHost.DispatchEvent event, JSONObject json, boolean largeIconMode) {
        IFestival festivalAdapter = AdapterHub.getInstance().getFestivalAdapter();
        IFestival.FestivalInfo festivalInfo;
        Boolean festivalStatus;
        // Festival is on only when an adapter exists, its mode is 1 and its code equals the fixed
        // string. Any other case also turns largeIconMode off for every later handler in the
        // chain.
        if (festivalAdapter != null && (festivalInfo = festivalAdapter.getFestivalInfo()).mode == 1
                && TextUtils.equals(festivalInfo.festivalCode, "202110zcj")) {
            festivalStatus = true;
        } else {
            largeIconMode = false;
            festivalStatus = false;
        }
        json.put("festivalStatus", festivalStatus);
        next.handle(event, json, largeIconMode);
    }
}
