/*
 * Typed mtop response for the shop info call: getData narrows BaseOutDo's payload to ShopData, so
 * callers read the shop name and logo without casting.
 */
package com.taobao.tixel.magicwand.common.network.shop;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.IMTOPDataObject;

public class ShopDataGetResponse extends BaseOutDo {
    private ShopData data;

    @Override
    public ShopData getData() {
        return this.data;
    }

    public void setData(ShopData data) {
        this.data = data;
    }

    /**
     * Payload with the shop name and logo; either stays null when not set.
     */
    public static class ShopData implements IMTOPDataObject {
        private String shopName;
        private String shopLogo;

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getShopLogo() {
            return shopLogo;
        }

        public void setShopLogo(String shopLogo) {
            this.shopLogo = shopLogo;
        }
    }
}
