package com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs;

/**
 * The tab indicator of the app pages; see {@link com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.abs.IPagerIndicator}.
 */
public interface IPagerIndicator extends com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.abs.IPagerIndicator {
}
