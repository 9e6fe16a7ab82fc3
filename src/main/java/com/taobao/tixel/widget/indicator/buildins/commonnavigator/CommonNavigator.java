package com.taobao.tixel.widget.indicator.buildins.commonnavigator;

import android.content.Context;

/**
 * The title row of the app pages; see {@link com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.CommonNavigator}.
 */
public class CommonNavigator extends com.taobao.tixel.piuikit.widget.indicator.buildins.commonnavigator.CommonNavigator {

    public CommonNavigator(Context context) {
        super(context);
    }
}
