package com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.base;

import com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;

/**
 * Another name for {@link CommonNavigatorAdapter}.
 */
public abstract class NavigatorAdapter extends CommonNavigatorAdapter {
}
