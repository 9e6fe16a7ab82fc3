/*
 * Wraps a home config module as the list item with view type 2, after the base constructor has
 * parsed its card actions.
 */
package com.taobao.tixel.magicwand.business.main.home.bean;

import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;

public class HomeOperateBean extends HomeBaseModuleBean {
    public HomeOperateBean(HomeConfigResponseData.HomeModule module) {
        super(module);
        mType = 2;
    }
}
