package com.taobao.tixel.widget.indicator.buildins.commonnavigator.base;

/**
 * Another name for {@link com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter}.
 */
public abstract class CommonNavigatorAdapter extends com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter {
}
