/*
 * Click handler for an add-to-cart button tied to one item id on a DWNativeContentTagComponent. On
 * click it commits a tracking event through the context's UT adapter, then asks the event adapter
 * to add the item to the cart.
 */
package com.taobao.avplayer.component.client;

import android.text.TextUtils;
import android.view.View;

import com.taobao.avplayer.playercontrol.hiv.HivTrackUtils;

import java.util.HashMap;
import java.util.Map;

class AddCartClickListener implements View.OnClickListener {
    final DWNativeContentTagComponent component;
    final String itemId;
    AddCartClickListener(DWNativeContentTagComponent component, String itemId){
        this.component = component;
        this.itemId = itemId;
    }
    @Override
    public void onClick(View view) {
        // Both the tracking and the add-cart call are skipped when there is no event adapter, or
        // when the item id is null or empty.
        if (component.dwContext.getDWEventAdapter() != null && !TextUtils.isEmpty(itemId)) {
            Map<String, String> eventAddCartMap = new HashMap<String, String>();
            eventAddCartMap.put("itemId", itemId);
            Map<String, String> _params = HivTrackUtils.buildParams(component.dwContext, null);
            // Tracking is committed before addCart. The cart payload itself carries only the
            // itemId key.
            component.dwContext.mUTAdapter.commit("DWVideo", "Button", "fullTagAddinCart", component.dwContext.getUTParams(), _params);
            component.dwContext.getDWEventAdapter().addCart(component.dwContext, null, eventAddCartMap);
        }
    }
}
