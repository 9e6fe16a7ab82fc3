/*
 * Wraps a home module as a feed row of view type 3, which HomeAdapter draws as a BannerItem.
 */
package com.taobao.tixel.magicwand.business.main.home.model;

import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;

public class BannerModel extends ModuleModel {

    public BannerModel(HomeConfigResponseData.HomeModule module) {
        super(module);
        mType = 3;
    }
}
