/*
 * Wraps a home config module as the list item with view type 5, after the base constructor has
 * parsed its card actions.
 */
package com.taobao.tixel.magicwand.business.main.home.bean;

import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;

public class HomeClassifyBean extends HomeBaseModuleBean {
    public HomeClassifyBean(HomeConfigResponseData.HomeModule module) {
        super(module);
        mType = 5;
    }
}
