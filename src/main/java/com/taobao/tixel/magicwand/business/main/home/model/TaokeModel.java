/*
 * Wraps a home module as a feed row of view type 6, which HomeAdapter draws as a TaokeItem.
 */
package com.taobao.tixel.magicwand.business.main.home.model;

import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;

public class TaokeModel extends ModuleModel {

    public TaokeModel(HomeConfigResponseData.HomeModule module) {
        super(module);
        mType = 6;

    }
}
