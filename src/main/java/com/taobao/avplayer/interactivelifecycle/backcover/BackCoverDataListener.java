/*
 * Handles the reply to the interactive data query by storing the Weex back cover page address on
 * the manager's context. In the "taowa" scene, a fixed fallback address is stored if the query
 * fails or its data cannot be parsed.
 */
package com.taobao.avplayer.interactivelifecycle.backcover;

import android.util.Log;

import com.taobao.avplayer.common.IDWNetworkListener;
import com.taobao.avplayer.core.model.DWResponse;
import com.taobao.avplayer.core.protocol.DWInteractiveVideoObject;

class BackCoverDataListener implements IDWNetworkListener {
    final DWBackCoverManager manager;

    BackCoverDataListener(DWBackCoverManager dwBackCoverManager) {
        manager = dwBackCoverManager;
    }


    @Override
    public void onError(DWResponse dwResponse) {
        // Only the "taowa" scene gets the fallback; other scenes keep any address the context
        // already holds.
        if ("taowa".equals(manager.context.mScene)) {
            manager.context.setBackCoverWXUrl("https://market.shop.example/app/mtb/app-dwc-taowa/result?wh_weex=true");
        }
        Log.d("TAG", dwResponse.toString());
    }

    @Override
    public void onSuccess(DWResponse dwResponse) {
        // Building the model or reading the address can throw, and the catch applies the same
        // scene fallback as onError.
        try {
            DWInteractiveVideoObject dwModel = new DWInteractiveVideoObject(dwResponse.data);
            manager.context.setBackCoverWXUrl(dwModel.getBackCoverWXUrl());
        } catch (Exception t) {
            if ("taowa".equals(manager.context.mScene)) {
                manager.context.setBackCoverWXUrl("https://market.shop.example/app/mtb/app-dwc-taowa/result?wh_weex=true");
            }
            t.printStackTrace();
        }
    }
}
