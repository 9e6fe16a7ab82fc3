package com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.base;

import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.abs.IPagerIndicator;

/**
 * Another name for {@link IPagerIndicator}.
 */
public interface PagerIndicator extends IPagerIndicator {
}
