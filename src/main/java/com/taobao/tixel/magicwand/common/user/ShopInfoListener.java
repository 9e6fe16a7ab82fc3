/*
 * Handles the shop-data reply. When the payload carries a non-empty shop name, it saves the logo
 * and name for the current user, then sends a local broadcast so listeners can refresh. In every
 * other case nothing is stored. Errors are only logged, and no caller callback exists, so callers
 * learn of success only through the broadcast.
 */
package com.taobao.tixel.magicwand.common.user;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.network.shop.ShopDataGetResponse;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

final class ShopInfoListener implements IRemoteBaseListener {

    @Override
    public void onError(int requestType, MtopResponse mtopResponse, Object errorMessage) {
        Log.e("ShopInfoBusiness", "onError " + ( null != mtopResponse ? mtopResponse.getRetMsg() : " response empty"));
    }

    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object businessObject) {
        if(baseOutDo instanceof  ShopDataGetResponse){
            ShopDataGetResponse dataGetResponse = (ShopDataGetResponse)baseOutDo;
            // A missing data object or an empty shop name stores nothing and sends no broadcast,
            // so the getters keep their login-based fallbacks.
            if(null != dataGetResponse.getData() && !TextUtils.isEmpty(dataGetResponse.getData().getShopName())){
                ShopManager.saveShopLogo(dataGetResponse.getData().getShopLogo());
                ShopManager.saveShopName(dataGetResponse.getData().getShopName());

                // Both values are saved before the broadcast, so receivers that read ShopManager
                // see the new name and logo.
                Intent broadcast = new Intent("action.get.shop.info.success");
                LocalBroadcastManager.getInstance(MagicWandApplication.getContext()).sendBroadcast(broadcast);
            }
        }
    }

    @Override
    public void onSystemError(int requestType, MtopResponse mtopResponse, Object errorMessage) {
        Log.e("ShopInfoBusiness", "onSystemError " + ( null != mtopResponse ? mtopResponse.getRetMsg() : " response empty"));
    }
}
