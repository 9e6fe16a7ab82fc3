/*
 * Wraps a home config module as the banner list item with view type 3, after the base constructor
 * has parsed its card actions.
 */
package com.taobao.tixel.magicwand.business.main.home.bean;

import com.taobao.tixel.magicwand.common.network.home.pojo.HomeConfigResponseData;

public class HomeBannerBean extends HomeBaseModuleBean {
    public HomeBannerBean(HomeConfigResponseData.HomeModule module) {
        super(module);
        mType = 3;
    }
}
