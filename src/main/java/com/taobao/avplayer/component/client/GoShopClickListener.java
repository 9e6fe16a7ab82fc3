/*
 * Click handler for the back cover's go-shop button. It opens the shop URL through the event
 * adapter and commits a fullCoverGoShop event carrying the seller id.
 */
package com.taobao.avplayer.component.client;

import android.view.View;

import com.taobao.avplayer.interactivelifecycle.hiv.request.ContentDetailData;
import com.taobao.avplayer.playercontrol.hiv.HivTrackUtils;

import java.util.Map;

class GoShopClickListener implements View.OnClickListener {
    final DWNativeBackCoverComponent component;
    final ContentDetailData contentData;

    GoShopClickListener(DWNativeBackCoverComponent component, ContentDetailData contentDetailData){
        this.component = component;
        contentData = contentDetailData;
    }
    @Override
    public void onClick(View view) {
        // Without a context or an event adapter, the URL is not opened and no event is sent.
        if (component.dwContext == null || component.dwContext.getDWEventAdapter() == null) {
            return;
        }
        // shopInfo needs no check here because the button is created only when shopInfo and its
        // shopUrl are present.
        component.dwContext.getDWEventAdapter().openUrl(contentData.shopInfo.shopUrl);
        Map<String, String> _params = HivTrackUtils.buildParams(component.dwContext, contentData);
        _params.put("seller_id", contentData.shopInfo.sellerId);
        HivTrackUtils.commitEvent(component.dwContext, "fullCoverGoShop", _params);
    }
}
