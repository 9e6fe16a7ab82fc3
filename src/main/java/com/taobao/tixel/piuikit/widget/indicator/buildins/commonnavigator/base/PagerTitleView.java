package com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.base;

import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Another name for {@link IPagerTitleView}.
 */
public interface PagerTitleView extends IPagerTitleView {
}
