/*
 * Records the selected main tab index and clears largeIconMode when tab index 1 is selected,
 * before forwarding to the next handler.
 */
package com.taobao.android.layoutmanager.poplayer;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tao.navigation.Navigation;
import com.taobao.tao.navigation.TBFragmentTabHost;

class MainTabHandler extends GGPopPlaceholderManager.StatusHandler {

    final GGPopPlaceholderManager manager;

    MainTabHandler(GGPopPlaceholderManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    protected void handle(EngineHost.DispatchEvent event, JSONObject json, boolean largeIconMode) {
        TBFragmentTabHost fragmentTabHost = Navigation.getFragmentTabHost();
        boolean selectTabIsMain = fragmentTabHost != null && fragmentTabHost.getCurrentTab() == 1;
        // With no tab host, the mainTabStatus key is left out of the JSON entirely.
        if (fragmentTabHost != null) {
            json.put("mainTabStatus", fragmentTabHost.getCurrentTab());
        }
        if (!selectTabIsMain) {
            next.handle(event, json, largeIconMode);
        } else {
            // When tab 1 is selected, later handlers see largeIconMode as false.
            next.handle(event, json, false);
        }
    }
}
