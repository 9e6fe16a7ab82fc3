package com.taobao.tixel.widget.indicator.buildins.commonnavigator.base;

/**
 * Another name for {@link com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerIndicator}.
 */
public interface IPagerIndicator extends com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerIndicator {
}
