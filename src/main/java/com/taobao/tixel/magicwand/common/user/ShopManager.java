/*
 * Caches the shop name and logo in preferences, keyed by login user id. fetchShopData fills them
 * through ShopInfoListener. The getters return the saved values, or the login nick and head
 * picture when nothing has been stored for this user.
 */
package com.taobao.tixel.magicwand.common.user;

import android.text.TextUtils;

import com.taobao.login4android.Login;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.network.shop.ShopDataGetResponse;
import com.taobao.tixel.magicwand.common.network.shop.ShopDataRequest;
import com.taobao.tixel.util.storage.PrefsHelper;

public class ShopManager {

    static void saveShopName(String shopName){
        PrefsHelper.putString(MagicWandApplication.getContext(), "shop_name_" + Login.getUserId(), shopName);
    }

    static void saveShopLogo(String shopLogo){
        if(!TextUtils.isEmpty(shopLogo)){
            shopLogo = shopLogo.replace("https:https:","https:");
        }
        PrefsHelper.putString(MagicWandApplication.getContext(), "shop_logo_" + Login.getUserId(), shopLogo);
    }

    public static void fetchShopData() {
        ShopDataRequest request = new ShopDataRequest();
        RemoteBusiness business = RemoteBusiness.build(request);
        business.registeListener(new ShopInfoListener());
        business.startRequest(ShopDataGetResponse.class);
    }

    public static String getShopLogo(){
        // The login head picture is the default when no shop logo has been saved for this user.
        String logo = Login.getHeadPicLink();
        return PrefsHelper.getString(MagicWandApplication.getContext(), "shop_logo_" + Login.getUserId(), logo);
    }

    public static String getShopName(){
        // The login display nick is the default when no shop name has been saved for this user.
        String name = Login.getDisplayNick();
        return PrefsHelper.getString(MagicWandApplication.getContext(), "shop_name_" + Login.getUserId(), name);
    }

}
