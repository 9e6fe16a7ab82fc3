/*
 * Wraps a home config module as the list item with view type 6, once the base constructor has
 * parsed its actions.
 */
package com.taobao.tixel.magicwand.business.main.home.bean;

import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;

public class HomeTaokeBean  extends HomeBaseModuleBean {
    public HomeTaokeBean(HomeConfigResponseData.HomeModule module) {
        super(module);
        mType = 6;
    }
}
