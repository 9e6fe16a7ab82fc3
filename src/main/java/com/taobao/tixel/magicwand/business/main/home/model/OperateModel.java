/*
 * Wraps a home module as a feed row of view type 2, which HomeAdapter draws as an OperateItem.
 */
package com.taobao.tixel.magicwand.business.main.home.model;

import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;

public class OperateModel extends ModuleModel {

    public OperateModel(HomeConfigResponseData.HomeModule module) {
        super(module);
        mType = 2;
    }
}
