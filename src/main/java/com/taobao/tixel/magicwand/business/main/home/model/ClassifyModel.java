/*
 * Wraps a home module as a feed row of view type 5, which HomeAdapter draws as a ClassifyItem.
 */
package com.taobao.tixel.magicwand.business.main.home.model;

import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;

public class ClassifyModel extends ModuleModel {

    public ClassifyModel(HomeConfigResponseData.HomeModule module) {
        super(module);
        mType = 5;
    }
}
