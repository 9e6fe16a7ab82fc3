package com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs;

/**
 * The tab title of the app pages; see {@link com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView}.
 */
public interface IPagerTitleView extends com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView {
}
