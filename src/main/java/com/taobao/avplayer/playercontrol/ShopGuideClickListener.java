/*
 * When the shop guide is clicked, opens the controller's interact URL through the event adapter,
 * then records a videoShowInteract button event tagged with shop and guide. If the adapter or the
 * URL is null, nothing happens.
 */
package com.taobao.avplayer.playercontrol;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

class ShopGuideClickListener implements View.OnClickListener {
    final InteractController panel;

    ShopGuideClickListener(InteractController panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        if (panel.dwContext.getDWEventAdapter() != null && panel.interactUrl != null) {
            panel.dwContext.getDWEventAdapter().openUrl(panel.interactUrl);
            Map<String, String> map = new HashMap<>();
            map.put("interact_object_type", "shop");
            map.put("actionResult", "guide");
            panel.trackEvent("DWVideo", "Button", "videoShowInteract", panel.dwContext.getUTParams(), map);
        }
    }
}
