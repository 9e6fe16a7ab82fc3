/*
 * Fetches the current user's shop name and logo over an MTOP request and caches them in
 * preferences under keys suffixed with the user id. A response with no data or an empty shop name
 * changes nothing and sends no broadcast. Otherwise both values are saved and a local broadcast
 * announces them. Readers fall back to the login display nick and head picture link while nothing
 * is cached for the user.
 */
package com.taobao.tixel.magicwand.common.user;

import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.login4android.Login;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.network.shop.ShopDataGetResponse;
import com.taobao.tixel.magicwand.common.network.shop.ShopDataRequest;
import com.taobao.tixel.util.sp.PreferencesUtils;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

public class ShopInfoHelper {

	public static void requestShopInfo() {
		ShopDataRequest request = new ShopDataRequest();
		RemoteBusiness business = RemoteBusiness.build(request);
		business.registeListener(new IRemoteBaseListener() {
			// Failures are only logged; cached values stay as they were and no broadcast is sent.
			@Override
			public void onError(int i, MtopResponse mtopResponse, Object o) {
				Log.e("ShopInfoBusiness", "onError " + (mtopResponse != null ? mtopResponse.getRetMsg() : " response empty"));
			}

			@Override
			public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
				Log.e("ShopInfoBusiness", "onSystemError " + (mtopResponse != null ? mtopResponse.getRetMsg() : " response empty"));
			}

			@Override
			public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
				if (baseOutDo instanceof ShopDataGetResponse) {
					ShopDataGetResponse response = (ShopDataGetResponse) baseOutDo;
					// An empty name is treated as no shop data, so an existing cached name and
					// logo are kept rather than overwritten.
					if (response.getData() == null || TextUtils.isEmpty(response.getData().getShopName())) {
						return;
					}
					saveShopLogo(response.getData().getShopLogo());
					saveShopName(response.getData().getShopName());
					Intent intent = new Intent("action.get.shop.info.success");
					// Sent only after both values are saved, so receivers calling getShopName and
					// getShopLogo get the new values.
					LocalBroadcastManager.getInstance(MagicWandApplication.getContext()).sendBroadcast(intent);
				}
			}
		});
		business.startRequest(ShopDataGetResponse.class);
	}

	public static String getShopName() {
		String shopName = Login.getDisplayNick();
		shopName = PreferencesUtils.getString(MagicWandApplication.getContext(),
				"shop_name_" + Login.getUserId(), shopName);
		return shopName;
	}

	public static String getShopLogo() {
		String shopLogo = Login.getHeadPicLink();
		shopLogo = PreferencesUtils.getString(MagicWandApplication.getContext(),
				"shop_logo_" + Login.getUserId(), shopLogo);
		return shopLogo;
	}

	private static void saveShopName(String shopName) {
		PreferencesUtils.putString(MagicWandApplication.getContext(),
				"shop_name_" + Login.getUserId(), shopName);
	}

	private static void saveShopLogo(String shopLogo) {
		PreferencesUtils.putString(MagicWandApplication.getContext(),
				"shop_logo_" + Login.getUserId(), shopLogo);
	}
}
