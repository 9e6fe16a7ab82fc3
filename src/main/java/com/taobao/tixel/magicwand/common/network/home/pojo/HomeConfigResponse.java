/*
 * mtopsdk response wrapper whose getData narrows the result to HomeConfigResponseData, the list of
 * home modules.
 */
package com.taobao.tixel.magicwand.common.network.home.pojo;

import mtopsdk.mtop.domain.BaseOutDo;

public class HomeConfigResponse extends BaseOutDo {
    private HomeConfigResponseData data;

    @Override
    public HomeConfigResponseData getData() {
        return this.data;
    }

    public void setData(HomeConfigResponseData data) {
        this.data = data;
    }
}
