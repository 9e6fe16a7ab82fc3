package com.taobao.tixel.widget.indicator.buildins.commonnavigator.abs;

import android.content.Context;

/**
 * Supplies a CommonNavigator of the app pages with its titles and indicator.
 */
public abstract class CommonNavigatorAdapter extends com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.abs.CommonNavigatorAdapter {

    @Override
    public abstract IPagerTitleView getTitleView(Context context, int index);

    @Override
    public abstract IPagerIndicator getIndicator(Context context);
}
