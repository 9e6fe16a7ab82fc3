/*
 * Checks whether the home tab is selected while the live tab controller reports its select status,
 * then forwards to the next handler in the chain.
 */
package com.taobao.android.layoutmanager.poplayer;

import com.alibaba.fastjson.JSONObject;
import com.taobao.live.timemove.homepage.LiveTabController;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tao.navigation.Navigation;
import com.taobao.tao.navigation.TBFragmentTabHost;

class HomeLiveTabHandler extends GGPopPlaceholderManager.StatusHandler {

    final GGPopPlaceholderManager manager;

    HomeLiveTabHandler(GGPopPlaceholderManager manager) {
        manager.super();
        this.manager = manager;
    }

    @Override
    protected void handle(EngineHost.DispatchEvent event, JSONObject json, boolean largeIconMode) {
        TBFragmentTabHost fragmentTabHost = Navigation.getFragmentTabHost();
        boolean selectTabIsHome = fragmentTabHost != null && fragmentTabHost.getCurrentTab() == 0;
        // Only tab index 0 together with selectStatus() true counts. A missing tab host counts as
        // not selected, so homeLiveTabStatus is true and largeIconMode passes through unchanged.
        boolean showLiveDialog = selectTabIsHome && LiveTabController.selectStatus();
        if (!showLiveDialog) {
            json.put("homeLiveTabStatus", true);
            next.handle(event, json, largeIconMode);
        } else {
            // In this case the key is false and largeIconMode is forced false for the rest of the
            // chain.
            json.put("homeLiveTabStatus", false);
            next.handle(event, json, false);
        }
    }
}
