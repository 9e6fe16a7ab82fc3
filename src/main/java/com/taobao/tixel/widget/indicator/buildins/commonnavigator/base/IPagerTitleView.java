package com.taobao.tixel.widget.indicator.buildins.commonnavigator.base;

/**
 * Another name for {@link com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView}.
 */
public interface IPagerTitleView extends com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView {
}
